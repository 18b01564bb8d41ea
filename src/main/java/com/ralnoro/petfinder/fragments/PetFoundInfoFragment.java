/*
 * Collects a found pet's color, the address where it was found, and notes. Next checks that all
 * three are non-empty, copies them into public fields of the hosting RegisterPetActivity, and
 * replaces R.id.container with CameraFragment; Cancel finishes the activity. The host must be a
 * RegisterPetActivity, since the values are handed over by casting getActivity().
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

public class PetFoundInfoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button nextBtn, cancelBtn;
    private EditText petColorEt, petFoundAddressEt, petNotesEt;
    /**
     * Refreshed from the edit texts by verifyUserInput on each Next tap and read by
     * launchCameraFragment, so they hold what was typed at that moment.
     */
    private String petColor, petAddress, petNotes;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_found_pet_info, container, false);
        nextBtn = (Button)rootView.findViewById(R.id.next_btn);
        cancelBtn = (Button)rootView.findViewById(R.id.cancel_btn);
        petColorEt = (EditText)rootView.findViewById(R.id.pet_color_et);
        petFoundAddressEt = (EditText)rootView.findViewById(R.id.pet_found_address_et);
        petNotesEt = (EditText)rootView.findViewById(R.id.pet_notes_et);
        nextBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        return rootView;
    }

    /**
     * Checks color, then address, then notes, and stops at the first empty one with that field's
     * message only. For example, empty color and notes show just the color message.
     * Whitespace-only text has nonzero length and passes.
     */
    private boolean verifyUserInput() {
        boolean validEntry = false;
        petColor = petColorEt.getText().toString();
        petAddress = petFoundAddressEt.getText().toString();
        petNotes = petNotesEt.getText().toString();
        if(petColor.length() == 0){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.pet_color_null_message),null);
            return validEntry;
        }else if(petAddress.length() == 0){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.pet_found_address_null_message),null);
            return validEntry;
        }else if(petNotes.length() == 0){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.pet_notes_null_message),null);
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
                // Cancel ends the whole host activity, not just this step.
                getActivity().finish();
                break;
        }
    }

    /**
     * Call this only after verifyUserInput has returned true, so the copied fields hold checked
     * values. The replacement is not added to the back stack.
     */
    private void launchCameraFragment() {
        ((RegisterPetActivity)getActivity()).petColor = petColor;
        ((RegisterPetActivity)getActivity()).petAddress = petAddress;
        ((RegisterPetActivity)getActivity()).petNotes = petNotes;
        CameraFragment cameraFragment = new CameraFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,cameraFragment).commit();
    }
}
