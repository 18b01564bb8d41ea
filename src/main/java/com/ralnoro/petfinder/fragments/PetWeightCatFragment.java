/*
 * Handles the cat weight step of the pet flow. Each of four tappable areas writes a fixed range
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

public class PetWeightCatFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout weightOneBtn, weightTwoBtn, weightThreeBtn, weightFourBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pet_weight_cat, container, false);
        // These ids have the same names as in the dog layout, and the names follow the dog ranges,
        // not the cat ranges stored below.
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
        switch (view.getId()) {
            // The id pet_weight_0_10 stores "0-5 LBS" here. The stored label, not the id, is what
            // the overview later shows.
            case R.id.pet_weight_0_10:
                ((RegisterPetActivity)getActivity()).petWeight = "0-5 LBS";
                launchPetInfoFragment();
                break;
            case R.id.pet_weight_10_25:
                ((RegisterPetActivity)getActivity()).petWeight = "5-10 LBS";
                launchPetInfoFragment();
                break;
            case R.id.pet_weight_25_55:
                ((RegisterPetActivity)getActivity()).petWeight = "10-20 LBS";
                launchPetInfoFragment();
                break;
            case R.id.pet_weight_55_150:
                ((RegisterPetActivity)getActivity()).petWeight = "20-50 LBS";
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
