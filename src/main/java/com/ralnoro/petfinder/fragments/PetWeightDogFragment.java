/*
 * Handles the dog weight step of the pet flow. Each of four tappable areas writes a fixed range
 * label into the host RegisterPetActivity's petWeight field, then moves on. The next screen
 * depends on the host's petRegisterType: "register" leads to PetInfoFragment, and any other value
 * leads to PetFoundInfoFragment.
 */
package com.ralnoro.petfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;

public class PetWeightDogFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout weightOneBtn, weightTwoBtn, weightThreeBtn, weightFourBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pet_weight_dog, container, false);
        // Each id name matches the range it stores. For example, pet_weight_25_55 stores "25-55
        // LBS".
        weightOneBtn = (LinearLayout) rootView.findViewById(R.id.pet_weight_0_10);
        weightTwoBtn = (LinearLayout) rootView.findViewById(R.id.pet_weight_10_25);
        weightThreeBtn = (LinearLayout) rootView.findViewById(R.id.pet_weight_25_55);
        weightFourBtn = (LinearLayout) rootView.findViewById(R.id.pet_weight_55_150);

        weightOneBtn.setOnClickListener(this);
        weightTwoBtn.setOnClickListener(this);
        weightThreeBtn.setOnClickListener(this);
        weightFourBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Every listed id sets petWeight before navigating, so the next screen always finds a
        // weight label. Other ids do nothing.
        switch (view.getId()) {
            case R.id.pet_weight_0_10:
                ((RegisterPetActivity)getActivity()).petWeight = "0-10 LBS";
                launchPetInfoFragment();
                break;
            case R.id.pet_weight_10_25:
                ((RegisterPetActivity)getActivity()).petWeight = "10-25 LBS";
                launchPetInfoFragment();
                break;
            case R.id.pet_weight_25_55:
                ((RegisterPetActivity)getActivity()).petWeight = "25-55 LBS";
                launchPetInfoFragment();
                break;
            case R.id.pet_weight_55_150:
                ((RegisterPetActivity)getActivity()).petWeight = "55-150 LBS";
                launchPetInfoFragment();
                break;
        }
    }

    /**
     * petRegisterType must be non-null, since equals is called on it. Both branches replace the
     * container's contents without adding a back stack entry. They differ only in the fragment
     * they create.
     */
    private void launchPetInfoFragment()
    {
        if (((RegisterPetActivity)getActivity()).petRegisterType.equals("register")) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, new PetInfoFragment());
            ft.commit();
        }
        else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, new PetFoundInfoFragment());
            ft.commit();
        }
    }
}
