/*
 * Shows a summary of a found-pet report from values the hosting RegisterPetActivity already holds:
 * address, notes, gender, weight and the captured photo. onCreateView reads those public fields
 * directly, so they must be set before this fragment is shown. Next switches the screen to a
 * second state by hiding the overview button area and showing the register-type area and the send
 * button. Send then replaces R.id.container with SendReportFragment. Edit asks the activity to
 * launch its pet type fragment, and Cancel finishes the activity.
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

public class PetFoundOverViewFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * sendReport gets its listener here but is made visible by the Next handler.
     */
    private Button editBtn, nextBtn, cancelBtn, sendReport;
    private CircleImageView petImageView;
    private TextView petFoundAddressTv, petFoundNotesTv, petWeightTv, petGenderTv;
    private LinearLayout registerTypeButtonArea, petOverviewButtonArea;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_found_pet_overview, container, false);
        petImageView = (CircleImageView) rootView.findViewById(R.id.profile_icon_iv);
        editBtn = (Button) rootView.findViewById(R.id.edit_btn);
        nextBtn = (Button) rootView.findViewById(R.id.next_btn);
        cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        sendReport = (Button) rootView.findViewById(R.id.send_report);
        petFoundAddressTv = (TextView) rootView.findViewById(R.id.pet_found_address_tv);
        petFoundNotesTv = (TextView) rootView.findViewById(R.id.pet_found_notes_tv);
        petGenderTv = (TextView) rootView.findViewById(R.id.pet_gender_tv);
        petWeightTv = (TextView) rootView.findViewById(R.id.pet_weight_tv);
        registerTypeButtonArea = (LinearLayout)rootView.findViewById(R.id.register_button_area);
        petOverviewButtonArea = (LinearLayout)rootView.findViewById(R.id.pet_overview_button_area);
        editBtn.setOnClickListener(this);
        sendReport.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // These host fields are read once, so later changes in the activity don't show until the
        // view is recreated.
        petFoundAddressTv.setText(((RegisterPetActivity)getActivity()).petAddress);
        petFoundNotesTv.setText(((RegisterPetActivity)getActivity()).petNotes);
        petGenderTv.setText(((RegisterPetActivity)getActivity()).petGender);
        petWeightTv.setText(((RegisterPetActivity)getActivity()).petWeight);
        // The photo's file name comes from shared preferences through Utility, and rotateBitmap
        // produces the bitmap that is displayed.
        petImageView.setImageBitmap(Utility.rotateBitmap(Utility.getFileNameFromSharedPreferences(getActivity()),true));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn :
                ((RegisterPetActivity)getActivity()).launchPetTypeFragment();
                break;
            case R.id.next_btn :
                ((RegisterPetActivity)getActivity()).setBackground(false);
                petOverviewButtonArea.setVisibility(View.GONE);
                registerTypeButtonArea.setVisibility(View.VISIBLE);
                sendReport.setVisibility(View.VISIBLE);
                break;
            case R.id.send_report :
                // The replacement is not added to the back stack.
                SendReportFragment sendReportFragment = new SendReportFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,sendReportFragment).commit();
                break;
            case R.id.cancel_btn :
                getActivity().finish();
                break;
        }
    }
}
