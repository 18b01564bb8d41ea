/*
 * Collects a pet's name, age and breed for registration. Next checks that each is non-empty,
 * stores the three values in public fields of the hosting RegisterPetActivity, and replaces
 * R.id.container with CameraFragment; Cancel finishes the activity. The host must be a
 * RegisterPetActivity because the hand-off casts getActivity().
 */
package com.ralnoro.petfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;
import com.ralnoro.petfinder.utils.Utility;

public class PetInfoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button nextBtn, cancelBtn;
    private EditText petNameEt, petAgeEt, petBreedEt;
    /**
     * Snapshots of the edit texts taken by verifyUserInput and passed on by launchCameraFragment.
     */
    private String petName, petAge, petBreed;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pet_info, container, false);
        nextBtn = (Button)rootView.findViewById(R.id.next_btn);
        cancelBtn = (Button)rootView.findViewById(R.id.cancel_btn);
        petNameEt = (EditText)rootView.findViewById(R.id.pet_name_et);
        petAgeEt = (EditText)rootView.findViewById(R.id.pet_age_et);
        petBreedEt = (EditText)rootView.findViewById(R.id.pet_breed_et);
        nextBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        return rootView;
    }

    /**
     * Checks name, then age, then breed, and only the first empty field's message is shown. Age is
     * checked only for non-empty text, so "" fails but "two" passes.
     */
    private boolean verifyUserInput() {
        boolean validEntry = false;
        petName = petNameEt.getText().toString();
        petAge = petAgeEt.getText().toString();
        petBreed = petBreedEt.getText().toString();
        if(petName.length() == 0){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.pet_name_null_message),null);
            return validEntry;
        }else if(petAge.length() == 0){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.pet_age_null_message),null);
            return validEntry;
        }else if(petBreed.length() == 0){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.pet_breed_null_message),null);
            return validEntry;
        }else {
            validEntry = true;
        }
        return validEntry;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn :
                if(verifyUserInput()) {
                    launchCameraFragment();
                }
                break;
            case R.id.cancel_btn :
                // Cancel ends the whole host activity.
                getActivity().finish();
                break;
        }
    }

    /**
     * Call this only after verifyUserInput succeeds; the camera step replaces this form without a
     * back stack entry.
     */
    private void launchCameraFragment() {
        ((RegisterPetActivity)getActivity()).petName = petName;
        ((RegisterPetActivity)getActivity()).petAge = petAge;
        ((RegisterPetActivity)getActivity()).petBreed = petBreed;
        CameraFragment cameraFragment = new CameraFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,cameraFragment).commit();
    }
}
