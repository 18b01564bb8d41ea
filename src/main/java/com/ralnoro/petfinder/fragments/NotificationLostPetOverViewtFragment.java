/*
 * Shows a lost pet's name, age, breed, gender, weight and photo, and lets the viewer open a
 * contact form addressed to the pet's owner. onCreate picks one of two data sources from the
 * arguments. A notification row id starts a background Parse query for the Pet row. A serialized
 * PetModel arrives with a parent container id. isFromNotification records which path was taken and
 * steers onCreateView, onClick and which bind method fills the views. A contact tap replaces
 * either the notification container or the caller's container with a ContactFragment that carries
 * a title and a recipient address.
 */
package com.ralnoro.petfinder.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.model.PetModel;
import com.ralnoro.petfinder.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationLostPetOverViewtFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView petNameTv, petAgeTv, petBreedTv, petGenderTv, petWeightTv;
    private Button contactBtn;
    private CircleImageView petImageView;
    /**
     * Set only on the notification path, from the extra.
     */
    private String petRowId;
    /**
     * Assigned only in the query callback when a row matches; onClick reads null as "not loaded".
     */
    private ParseObject petObject = null;
    private ProgressDialog progressDialog = null;
    /**
     * Decided once in onCreate by which argument key is present; true means the data comes from
     * Parse rather than petModelObject.
     */
    private boolean isFromNotification = false;
    /**
     * Set only on the model path and stays null on the notification path.
     */
    private PetModel petModelObject = null;
    /**
     * Container id supplied by the caller, used only on the model path as the target of the
     * contact fragment replacement.
     */
    private int parentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, because a null bundle would throw on containsKey.
        Bundle bundle = getArguments();
        if(bundle.containsKey("com.ralnoro.petfinder.key.notification.row.id.extra")) {
            isFromNotification = true;
            petRowId = bundle.getString("com.ralnoro.petfinder.key.notification.row.id.extra");
            // The dialog is built before getPet so that getPet can show it and its callback can
            // hide it.
            progressDialog = Utility.createProgressDialog(getActivity(),getResources().getString(R.string.fetching_pet_dialog_message));
            // The fetch starts in onCreate, before the views exist, and the views are filled only
            // when the callback delivers a row.
            getPet(petRowId);
        }else {
            // Use the PetModel object passed in the arguments
            petModelObject = (PetModel) bundle.getSerializable("object");
            parentContainer = bundle.getInt("parent_container");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification_pet_lost_overview, container, false);
        petImageView = (CircleImageView) rootView.findViewById(R.id.profile_icon_iv);
        contactBtn = (Button) rootView.findViewById(R.id.contact_btn);
        petNameTv = (TextView) rootView.findViewById(R.id.pet_name_tv);
        petAgeTv = (TextView) rootView.findViewById(R.id.pet_age_tv);
        petBreedTv = (TextView) rootView.findViewById(R.id.pet_breed_tv);
        petGenderTv = (TextView) rootView.findViewById(R.id.pet_gender_tv);
        petWeightTv = (TextView) rootView.findViewById(R.id.pet_weight_tv);

        contactBtn.setOnClickListener(this);

        // On the notification path, binding waits for the query callback instead.
        if(!isFromNotification) {
            bindPetData();
        }

        // An ad request is made on both paths.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_btn:
                // petObject is only assigned when the fetch finds the pet, so a tap before that or
                // after a failed or empty fetch has no owner to contact.
                if(isFromNotification && petObject == null) {
                    break;
                }
                ContactFragment contactFragment = new ContactFragment();
                Bundle bundle = new Bundle();
                if(isFromNotification) {
                    // Title joins category and breed with a colon; for example "Dog" and "Beagle"
                    // give "Dog:Beagle".
                    bundle.putString("title", petObject.getString("category") + ":" + petObject.getString("breed"));
                    ParseUser parentUser=null;
                    try {
                        // fetchIfNeeded runs synchronously inside the click handler. On failure
                        // the error is printed and parentUser stays null, so the bundle goes out
                        // without a toAddress.
                        parentUser = petObject.getParseUser("user").fetchIfNeeded();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (parentUser != null) {
                        bundle.putString("toAddress", parentUser.getEmail());
                    }
                    contactFragment.setArguments(bundle);
                    // The notification path always targets R.id.notification_container, while the
                    // model path uses the id given in the arguments.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.notification_container, contactFragment).commit();
                }else {
                    bundle.putString("title", petModelObject.category + ":" + petModelObject.breed);
                    bundle.putString("toAddress",petModelObject.emailAddress);
                    contactFragment.setArguments(bundle);
                    // The replacement is not added to the back stack.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(parentContainer, contactFragment).commit();
                }
                break;
        }
    }

    /**
     * With no connection, only a dialog is shown and no query runs, so petObject stays null and
     * the contact button does nothing.
     */
    private void getPet(String petRowId) {
        if(!Utility.isUserConnectedWithInternet(getActivity())) {
            Utility.showOkDialog(getActivity(), getResources().getString(R.string.no_network_dialog_message),null);
        }else {
            Utility.showProgressDialog(getActivity(),progressDialog);
            ParseQuery<ParseObject> query = new ParseQuery<>("Pet");
            // The id lookup matches one row, or none when the pet is gone; then nothing is shown.
            query.whereEqualTo("objectId", petRowId);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // The dialog is hidden first, whatever the outcome.
                    Utility.hideProgressDialog(getActivity(),progressDialog);
                    if (e != null) {
                        // On a query error the message is shown and the views keep their empty
                        // state.
                        Utility.showOkDialog(getActivity(),e.getMessage(),null);
                    } else if (!objects.isEmpty()) {
                        // Assigning the value for petObject for future references
                        petObject = objects.get(0);
                        bindPetNotificationData();
                    }
                }
            });
        }
    }

    private void bindPetNotificationData() {
        // Labels are added in code, so an age value of "3" shows as "Age: 3"; the name has no
        // label.
        petNameTv.setText(petObject.getString("name"));
        petAgeTv.setText("Age: "+petObject.getString("age"));
        petBreedTv.setText("Breed: "+petObject.getString("breed"));
        petGenderTv.setText("Gender: "+petObject.getString("gender"));
        petWeightTv.setText("Weight: "+petObject.getString("weight"));
        Utility.loadPetImage(petObject,petImageView);
    }

    /**
     * Reads the same fields as bindPetNotificationData but from PetModel. It is called only from
     * onCreateView on the model path, after the views are found.
     */
    private void bindPetData() {
        petNameTv.setText(petModelObject.petName);
        petAgeTv.setText("Age: "+petModelObject.age);
        petBreedTv.setText("Breed: "+petModelObject.breed);
        petGenderTv.setText("Gender: "+petModelObject.gender);
        petWeightTv.setText("Weight: "+petModelObject.weight);
        Utility.loadPetImage(petModelObject,petImageView);
    }
}
