/*
 * Two buttons write Male or Female into petGender on the host RegisterPetActivity. The fragment
 * then replaces itself with PetWeightCatFragment when petType is Cat, and with
 * PetWeightDogFragment for any other type.
 */
package com.ralnoro.petfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;

/**
 * Gender step of the pet flow: records male or female on the host activity, then moves on to the
 * weight step for the chosen type.
 */
public class PetGenderTypeFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pet_gender, container, false);
        rootView.findViewById(R.id.pet_gender_male).setOnClickListener(this);
        rootView.findViewById(R.id.pet_gender_female).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The cast requires this fragment to live in RegisterPetActivity, which carries the flow's
        // answers between steps.
        RegisterPetActivity activity = (RegisterPetActivity) getActivity();
        switch (view.getId()) {
            case R.id.pet_gender_male:
                activity.petGender = "Male";
                break;
            case R.id.pet_gender_female:
                activity.petGender = "Female";
                break;
        }
        // equals is called on petType, so an earlier step must have set it; only the exact string
        // Cat picks the cat weight step.
        Fragment weightFragment = activity.petType.equals("Cat") ? new PetWeightCatFragment() : new PetWeightDogFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, weightFragment).commit();
    }
}
