/*
 * Gets one location fix and lists pets registered as "found" within 10 km of it, opening a detail
 * screen when one is tapped. onCreate checks that location services are on, creates the two
 * progress dialogs and the adapter, and subscribes to GPS and network updates. The first
 * onLocationChanged hides the location dialog, unsubscribes and starts a background Parse query.
 * Its callback replaces the shared list, hands it to the adapter and switches between the list and
 * an empty-state label. onItemClick reads the same list field, so tapped positions index the
 * latest results.
 */
package com.ralnoro.petfinder.fragments;

import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.adapters.FoundPetsNearYouRecycleViewAdapter;
import com.ralnoro.petfinder.model.PetModel;
import com.ralnoro.petfinder.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/***
 * This class is responsible of
 * displaying a list containing the found pets
 * near the user (within 10 kilometers).
 * clicking on each list element will navigate
 * to NotificationFoundPetOverViewFragment class that will show the details
 * of a pet.
 */
public class FoundPetsNearMe extends Fragment implements LocationListener,AdapterView.OnItemClickListener {


    //UI fields
    private View rootView=null;
    /**
     * Shown when results exist and hidden by the query callback when the result is empty.
     */
    private ListView listView=null;
    private TextView titleTv=null;
    /**
     * Shown instead of listView when the query returns no rows.
     */
    private TextView noRecordTv=null;
    //Params
    private LocationManager locationManager=null;
    /**
     * Starts empty so the adapter has a list before any query runs; the callback swaps in the
     * result, and onItemClick indexes into it, so it must stay in step with the adapter's list.
     */
    private ArrayList<ParseObject> list=new ArrayList<ParseObject>();


    //adapter
    private FoundPetsNearYouRecycleViewAdapter adapter=null;

    //ProgressBar
    private ProgressDialog locationDialog=null;
    /**
     * Two separate dialogs: one covers the wait for a location fix, the other the Parse query.
     * Both are created only when location services are on.
     */
    private ProgressDialog progressDialog=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When location services are off, nothing below runs: locationManager and adapter stay
        // null, no updates are requested and the list stays empty.
        if(Utility.checkLocationServicesEnabled(getActivity())) {
            locationDialog = Utility.createProgressDialog(getActivity(), getResources().getString(R.string.getting_location_dialog_message));
            progressDialog = Utility.createProgressDialog(getActivity(), getResources().getString(R.string.getting_found_pets_near_you_dialog_message));
            locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
            // Updates come at most every 2000 ms and after 1 m of movement. Both providers report
            // to this same listener, so whichever fix arrives first drives the query.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, this);

            //trigger dialog
            Utility.showProgressDialog(getActivity(), locationDialog);
            // The adapter wraps the initial empty list; results reach it later through setList.
            adapter = new FoundPetsNearYouRecycleViewAdapter(getActivity(),list);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_found_pet_listview, container, false);


        //Ui Initialisation
        listView=(ListView)rootView.findViewById(R.id.list_view);
        titleTv=(TextView)rootView.findViewById(R.id.title_tv);
        noRecordTv=(TextView)rootView.findViewById(R.id.no_record_tv);
        //Binding Data
        titleTv.setText(getResources().getString(R.string.found_pets_nearby_label));
        // This adapter is null if onCreate skipped setup because location services were off.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        //Advert
        AdView mAdView=(AdView)rootView.findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        // Loads a banner ad with a default AdRequest; this has no bearing on the pet query.
        mAdView.loadAd(adRequest);

        return rootView;
    }

    // Leaving before any fix stops the updates that the first fix would have stopped.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationManager!=null){
            locationManager.removeUpdates(this);
        }
    }

    // Location Update ----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onLocationChanged(Location location) {
        Utility.hideProgressDialog(getActivity(),locationDialog);
        // Unsubscribing from both providers here means later fixes do not start more queries, so
        // only the first fix is used.
        locationManager.removeUpdates(this);
        // The query is centred on this first fix's latitude and longitude.
        getFoundPetsNearMe(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    private void getFoundPetsNearMe(Location currentLocation){

        //internet validation
        if(!Utility.isUserConnectedWithInternet(getActivity())){
            // With no connection, the query is skipped. Updates were already removed in
            // onLocationChanged, so no new fix will retry it.
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.no_network_dialog_message),null);
        }else{
            //progress dialog
            Utility.showProgressDialog(getActivity(),progressDialog);
            ParseQuery<ParseObject> query=new ParseQuery<ParseObject>("Pet");
            // Only Pet rows whose register_type equals "found" match.
            query.whereEqualTo("register_type","found");
            // Filters on the "location" GeoPoint column, keeping rows within 10.0 km of the
            // current fix.
            query.whereWithinKilometers("location",new ParseGeoPoint(currentLocation.getLatitude(),currentLocation.getLongitude()),10.0);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    //dismiss progress dialog
                    Utility.hideProgressDialog(getActivity(),progressDialog);
                    // On error the server message is shown and the list and the visible views are
                    // left as they were.
                    if(e!=null){
                        Utility.showOkDialog(getActivity(),e.getMessage(),null);
                    }else{
                        // The cast relies on the result being an ArrayList. Updating this field as
                        // well as the adapter keeps onItemClick positions matched to the rows on
                        // screen.
                        FoundPetsNearMe.this.list=(ArrayList<ParseObject>)list;
                        adapter.setList((ArrayList<ParseObject>)list);
                        // An empty result shows the "no record" label and hides the list;
                        // otherwise the list is shown and the label hidden.
                        if(list.size()==0){
                            noRecordTv.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else{
                            noRecordTv.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
    // Location Update ----------------------------------------------------------------------------------------------------------------------


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the tapped row position in list. The ParseObject is converted to a PetModel so it
        // can go into the Bundle as a Serializable.
        PetModel object=Utility.getPetModelFromParseObject(list.get(i));
        NotificationFoundPetOverViewFragment fragment=new NotificationFoundPetOverViewFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("object",object);
        // NotificationFoundPetOverViewFragment reads "parent_container" as the container to
        // replace with ContactFragment when Contact is tapped.
        bundle.putInt("parent_container",R.id.content_frame);
        fragment.setArguments(bundle);
        // This fragment is replaced in content_frame by the detail view. No back stack entry is
        // added.
        getActivity().getSupportFragmentManager().beginTransaction()
                                                 .replace(R.id.content_frame,fragment)
                                                 .commit();
    }
}
