/*
 * Handles the first step of the pet flow, where the user picks cat or dog. The choice is written
 * as "Cat" or "Dog" into the host RegisterPetActivity's petType field. The container's contents
 * are then replaced by PetGenderTypeFragment.
 */
package com.ralnoro.petfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;

public class PetTypeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageButton catBtn, dogBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pet_type, container, false);
        catBtn = (ImageButton) rootView.findViewById(R.id.pet_type_cat);
        dogBtn = (ImageButton) rootView.findViewById(R.id.pet_type_dog);

        catBtn.setOnClickListener(this);
        dogBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through the switch, leaving petType unchanged and
        // staying on this screen.
        switch (view.getId()) {
            case R.id.pet_type_cat:
                ((RegisterPetActivity)getActivity()).petType = "Cat";
                launchGenderFragment();
                break;
            case R.id.pet_type_dog:
                ((RegisterPetActivity)getActivity()).petType = "Dog";
                launchGenderFragment();
                break;
        }
    }

    /**
     * No back stack entry is added, so this replacement cannot be undone with Back.
     */
    private void launchGenderFragment()
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, new PetGenderTypeFragment());
        ft.commit();
    }
}
