/*
 * Shows a summary of the pet data collected by the host RegisterPetActivity: name, age, breed,
 * gender and weight, plus a photo loaded through Utility from a file name kept in shared
 * preferences. The fragment reads and calls the host's public fields and methods directly, so it
 * must be hosted by RegisterPetActivity, or the casts fail. Clicks go back to the host: edit
 * restarts the flow at the pet type step, save calls savePet(null), cancel finishes the activity,
 * and next swaps the overview buttons for the registration ones.
 */
package com.ralnoro.petfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;
import com.ralnoro.petfinder.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

public class PetOverViewFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView petNameTv, petBreedTv, petAgeTv, petGenderTv, petWeightTv;
    private CircleImageView petImageView;
    private Button editBtn, saveBtn, nextBtn, cancelBtn, alertBtn;
    private LinearLayout registerTypeButtonArea, petOverviewButtonArea;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pet_overview, container, false);
        petImageView = (CircleImageView) rootView.findViewById(R.id.profile_icon_iv);
        editBtn = (Button) rootView.findViewById(R.id.edit_btn);
        saveBtn = (Button) rootView.findViewById(R.id.save_btn);
        nextBtn = (Button) rootView.findViewById(R.id.next_btn);
        cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        alertBtn = (Button) rootView.findViewById(R.id.alert_btn);

        petNameTv = (TextView) rootView.findViewById(R.id.pet_name_tv);
        petAgeTv = (TextView) rootView.findViewById(R.id.pet_age_tv);
        petBreedTv = (TextView) rootView.findViewById(R.id.pet_breed_tv);
        petGenderTv = (TextView) rootView.findViewById(R.id.pet_gender_tv);
        petWeightTv = (TextView) rootView.findViewById(R.id.pet_weight_tv);
        registerTypeButtonArea = (LinearLayout) rootView.findViewById(R.id.register_button_area);
        petOverviewButtonArea = (LinearLayout) rootView.findViewById(R.id.pet_overview_button_area);

        editBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // The host's fields are copied once, when the view is created, so values the host changes
        // later appear only when this view is built again.
        petNameTv.setText(((RegisterPetActivity)getActivity()).petName);
        petAgeTv.setText(((RegisterPetActivity)getActivity()).petAge);
        petBreedTv.setText(((RegisterPetActivity)getActivity()).petBreed);
        petGenderTv.setText(((RegisterPetActivity)getActivity()).petGender);
        petWeightTv.setText(((RegisterPetActivity)getActivity()).petWeight);

        // The photo's file name comes from shared preferences rather than from the host's fields.
        petImageView.setImageBitmap(
                Utility.rotateBitmap(Utility.getFileNameFromSharedPreferences(getActivity()), true));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_btn:
                ((RegisterPetActivity)getActivity()).launchPetTypeFragment();
                break;

            case R.id.save_btn:
                ((RegisterPetActivity)getActivity()).savePet(null);
                break;

            case R.id.cancel_btn:
                getActivity().finish();
                break;

            // Next hides the overview buttons and shows the registration area, where only one
            // action button is made visible.
            case R.id.next_btn:
                ((RegisterPetActivity)getActivity()).setBackground(false);
                petOverviewButtonArea.setVisibility(View.GONE);
                registerTypeButtonArea.setVisibility(View.VISIBLE);
                // petRegisterType must be non-null here, since equals is called on it. "register"
                // reveals the save button; any other value reveals the alert button.
                if (((RegisterPetActivity)getActivity()).petRegisterType.equals("register")) {
                    saveBtn.setVisibility(View.VISIBLE);
                }
                else {
                    alertBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
