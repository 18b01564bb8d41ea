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

/***
 * this class is responsible for displaying
 * the details of a pet.
 * pet details like address , weight, gender
 * notes and his photo.
 * this class is also responsible of
 * navigating user to contact fragment.
 */
public class NotificationFoundPetOverViewFragment extends Fragment implements View.OnClickListener {


    //UI fields
    private View rootView=null;
    private TextView  petFoundAddressTv=null;
    private TextView petFoundNotesTv=null;
    private TextView petGenderTv=null;
    private TextView petWeightTv=null;
    private Button contactBtn=null;
    private CircleImageView petImageView=null;

    //Own object
    private ParseObject petObject=null;
    private ProgressDialog progressDialog=null;

    //a flag meant to be set
    //if this class is invoked
    //from a notification and cleared otherwise.
    private boolean isFromNotification=false;

    /***
     * the only case this param will be valid is if this
     * class is invoked from a notification;
     * in that case petRowId variable will keep the pet object id passed
     * by the invocator.
     */
    private String petRowId=null;

    /***
     * parent container is a integer that indicates which
     * id is the parent's container.
     * we are going to use that parent container to
     * replace the current container with the contact
     * fragment.
     */
    private int parentContainer;

    /***
     * this is the pet passed by the parent class
     * which is FoundPetsNearMe
     */
    private PetModel petModelObject=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // The presence of the notification row-id key alone selects the notification path; the
        // other path needs "object" and "parent_container".
        if(bundle.containsKey("com.ralnoro.petfinder.key.notification.row.id.extra")) {
            isFromNotification=true;
            petRowId=bundle.getString("com.ralnoro.petfinder.key.notification.row.id.extra");
            progressDialog= Utility.createProgressDialog(getActivity(),getResources().getString(R.string.fetching_pet_dialog_message));
            // The fetch starts before the view exists; its callback writes to the text views, so
            // the view must be created by the time results arrive.
            getPet(petRowId);
        }else {
            petModelObject = (PetModel) bundle.getSerializable("object");
            parentContainer= bundle.getInt("parent_container");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification_found_pet_overview, container, false);


        petImageView=(CircleImageView)rootView.findViewById(R.id.profile_icon_iv);
        contactBtn=(Button)rootView.findViewById(R.id.contact_btn);
        petFoundAddressTv=(TextView)rootView.findViewById(R.id.pet_found_address_tv);
        petFoundNotesTv=(TextView)rootView.findViewById(R.id.pet_found_notes_tv);
        petGenderTv=(TextView)rootView.findViewById(R.id.pet_gender_tv);
        petWeightTv=(TextView)rootView.findViewById(R.id.pet_weight_tv);
        contactBtn.setOnClickListener(this);

        // On the notification path the views are filled later by the fetch callback, not here.
        if(!isFromNotification){
            bindPetData();
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.contact_btn:
                // The notification path reads the fetched petObject; until the fetch finds the
                // pet it is null and there is no owner to contact.
                if(isFromNotification && petObject==null) {
                    break;
                }
                ContactFragment fragment=new ContactFragment();
                Bundle bundle=new Bundle();
                if(isFromNotification) {
                    // Subject format is category:gender:weight, e.g. "Dog:Male:12".
                    bundle.putString("title", petObject.getString("category") + ":" + petObject.getString("gender") + ":" + petObject.getString("weight"));

                    ParseUser user = null;
                    try {
                        // fetchIfNeeded runs on the calling thread, here the UI thread; on failure
                        // user stays null and no toAddress is passed.
                        user = petObject.getParseUser("user").fetchIfNeeded();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (user != null) {
                        bundle.putString("toAddress", user.getEmail());
                    }
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.notification_container, fragment)
                            .commit();
                }else{
                    //if the flag is not valid we use
                    //petModelObject which is member object type
                    // and is bound at oncreate method.
                    bundle.putString("title", petModelObject.category + ":" + petModelObject.gender + ":" + petModelObject.weight);
                    bundle.putString("toAddress",petModelObject.emailAddress);
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                                  .replace(parentContainer,fragment)
                                  .commit();
                }
                break;
        }
    }


    /***
     * this method will be invoked
     * when the parent is a notification activity.
     * this method will get the pet
     * based on the object id passed.
     * @param petRowId
     */

    private void getPet(String petRowId){

        //internet validation
        if(!Utility.isUserConnectedWithInternet(getActivity())){
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.no_network_dialog_message),null);
        }else{
            //progress dialog
            Utility.showProgressDialog(getActivity(),progressDialog);
            ParseQuery<ParseObject> query=new ParseQuery<ParseObject>("Pet");
            query.whereEqualTo("objectId",petRowId);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    //dismiss progress dialog
                    Utility.hideProgressDialog(getActivity(),progressDialog);
                    if(e!=null){
                        Utility.showOkDialog(getActivity(),e.getMessage(),null);
                    }else if(!list.isEmpty()){
                        petObject=list.get(0);
                        bindPetNotificationData();
                    }
                }
            });
        }
    }

    /***
     * this method is responsible of
     * assigning data to the different
     * fields of the view because in this case the data are passed from
     * a notification and are fetched as a ParseObject.
     */
    private void bindPetNotificationData(){
        // Labels are prefixed here, while bindPetData shows the raw values without labels.
        petFoundAddressTv.setText("Address: " + petObject.getString("address"));
        petFoundNotesTv.setText("Notes: " + petObject.getString("notes"));
        petGenderTv.setText("Gender: " + petObject.getString("gender"));
        petWeightTv.setText("Weight: "+petObject.getString("weight"));
        Utility.loadPetImage(petObject,petImageView);
    }

    /***
     * this method is invoked when the
     * flag is set to false.
     * meaning the data is passed by the
     * parent and are available thru the serializable
     * PetModel class.
     */
    private void bindPetData(){
        petFoundAddressTv.setText(petModelObject.address);
        petFoundNotesTv.setText(petModelObject.notes);
        petGenderTv.setText(petModelObject.gender);
        petWeightTv.setText(petModelObject.weight);
        Utility.loadPetImage(petModelObject,petImageView);
    }
}
