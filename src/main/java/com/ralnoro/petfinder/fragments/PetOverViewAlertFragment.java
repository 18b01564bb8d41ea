/*
 * Shows a pet from the current account and offers actions that depend on its register_type. All
 * data comes from the static AccountFragment.petParseObject, which must be set before this view is
 * created. A pet marked register_lost shows only the remove-alert button, and any other type shows
 * edit and alert. Edit starts RegisterPetActivity with the pet's object id. Alert opens
 * AlertMapFragment in the content frame on the back stack. Remove-alert saves register_type back
 * to "register" and, once the success dialog is confirmed, pops the back stack.
 */
package com.ralnoro.petfinder.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;
import com.ralnoro.petfinder.utils.OkDialogClickListener;
import com.ralnoro.petfinder.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

public class PetOverViewAlertFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button editBtn, alertBtn, removeAlertBtn;
    private CircleImageView petImageView;
    private TextView petNameTv, petAgeTv, petBreedTv, petGenderTv, petWeightTv;
    private ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pet_alert_overview, container, false);
        petImageView = (CircleImageView) rootView.findViewById(R.id.profile_icon_iv);
        editBtn = (Button) rootView.findViewById(R.id.edit_btn);
        alertBtn = (Button) rootView.findViewById(R.id.alert_btn);
        removeAlertBtn = (Button) rootView.findViewById(R.id.remove_alert_btn);
        petNameTv = (TextView) rootView.findViewById(R.id.pet_name_tv);
        petAgeTv = (TextView) rootView.findViewById(R.id.pet_age_tv);
        petBreedTv = (TextView) rootView.findViewById(R.id.pet_breed_tv);
        petGenderTv = (TextView) rootView.findViewById(R.id.pet_gender_tv);
        petWeightTv = (TextView) rootView.findViewById(R.id.pet_weight_tv);
        editBtn.setOnClickListener(this);
        alertBtn.setOnClickListener(this);
        removeAlertBtn.setOnClickListener(this);
        // equals is called on the stored value, so the row must have a register_type. For example,
        // "register_lost" hides edit and alert, while "register" hides remove-alert.
        if(AccountFragment.petParseObject.get("register_type").equals("register_lost")) {
            editBtn.setVisibility(View.GONE);
            alertBtn.setVisibility(View.GONE);
        } else {
            removeAlertBtn.setVisibility(View.GONE);
        }
        // Values are shown raw, with no label prefixes.
        petNameTv.setText(AccountFragment.petParseObject.getString("name"));
        petAgeTv.setText(AccountFragment.petParseObject.getString("age"));
        petBreedTv.setText(AccountFragment.petParseObject.getString("breed"));
        petGenderTv.setText(AccountFragment.petParseObject.getString("gender"));
        petWeightTv.setText(AccountFragment.petParseObject.getString("weight"));
        Utility.loadPetImage(AccountFragment.petParseObject,petImageView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                Intent activityIntent = new Intent(getActivity(), RegisterPetActivity.class);
                // Passes the pet's object id under the edit key and "register" as the registration
                // type.
                activityIntent.putExtra("com.ralnoro.petfinder.type.edit_pet", AccountFragment.petParseObject.getObjectId());
                activityIntent.putExtra("com.ralnoro.petfinder.register.type.pet","register");
                startActivity(activityIntent);
                break;
            case R.id.alert_btn:
                AlertMapFragment alertMapFragment = new AlertMapFragment();
                // Added to the back stack, so Back returns to this overview.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,alertMapFragment).addToBackStack(null).commit();
                break;
            case R.id.remove_alert_btn:
                updatePetRegisterType();
                break;
        }
    }

    /**
     * Builds an object from the id alone, so only register_type is put and saved. This method
     * leaves AccountFragment.petParseObject itself unchanged.
     */
    private void updatePetRegisterType() {
        // A new dialog is created on each tap.
        progressDialog = Utility.createProgressDialog(getActivity(),getResources().getString(R.string.remove_alert_dialog_message));
        Utility.showProgressDialog(getActivity(),progressDialog);
        ParseObject petParseObject = ParseObject.createWithoutData("Pet", AccountFragment.petParseObject.getObjectId());
        petParseObject.put("register_type", "register");
        petParseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The dialog is hidden before either outcome is reported.
                Utility.hideProgressDialog(getActivity(),progressDialog);
                if(e == null) {
                    Utility.showOkDialog(getActivity(),getResources().getString(R.string.remove_alert_dialog_success_message),new OkDialogClickListener() {
                        @Override
                        public void onOkClick() {
                            // The pop happens only after OK on the success dialog. On failure the
                            // user stays here and sees the error message.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }else {
                    Utility.showOkDialog(getActivity(),e.getMessage(),null);
                }
            }
        });
    }
}
