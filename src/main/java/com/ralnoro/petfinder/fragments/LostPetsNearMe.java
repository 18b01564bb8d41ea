/*
 * Gets one location fix and lists pets whose register_type is "register_lost" within 10 km of it,
 * opening a lost-pet detail fragment when a row is tapped. onCreate checks location services,
 * builds the dialogs and adapter and subscribes to GPS and network updates. The first
 * onLocationChanged stops the updates and runs a background Parse query. Its callback replaces the
 * shared list, feeds the adapter and switches between the list and an empty-state label. The click
 * handler indexes the same list the callback fills.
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
import com.ralnoro.petfinder.adapters.LostPetsNearYouRecycleViewAdapter;
import com.ralnoro.petfinder.model.PetModel;
import com.ralnoro.petfinder.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/***
 * this class is responsible for displaying
 * a List containing a number of lost pets near the user (within 10 kilometers).
 *
 * Clicking on a pet will pass the clicked pet to NotificationLostPetOverViewtFragment class
 * where the details of the pet will be displayed.
 */

public class LostPetsNearMe extends Fragment implements LocationListener,AdapterView.OnItemClickListener {

    //UI fields
    private View rootView=null;
    /**
     * Visible only after a query returns at least one row.
     */
    private ListView listView=null;
    private TextView titleTv=null;
    /**
     * Shown in place of the list when the query returns nothing.
     */
    private TextView noRecordTv=null;

    //Params
    private LocationManager locationManager=null;
    /**
     * An empty initial list gives the adapter something to wrap before results arrive. onItemClick
     * indexes into this field, so the callback must update it together with the adapter.
     */
    private ArrayList<ParseObject> list=new ArrayList<ParseObject>();


    //adapter
    private LostPetsNearYouRecycleViewAdapter adapter=null;


    //ProgressBar
    private ProgressDialog locationDialog=null;
    /**
     * locationDialog covers the wait for a fix and progressDialog covers the Parse query. Both are
     * null if location services were off.
     */
    private ProgressDialog progressDialog=null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If location services are disabled, setup is skipped entirely: no updates are requested,
        // and locationManager and adapter remain null.
        if(Utility.checkLocationServicesEnabled(getActivity())) {
            locationDialog = Utility.createProgressDialog(getActivity(), getResources().getString(R.string.getting_location_dialog_message));
            progressDialog = Utility.createProgressDialog(getActivity(), getResources().getString(R.string.getting_lost_pets_near_you_dialog_message));
            locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
            // Both GPS and network providers report here every 2000 ms or after 1 m of movement;
            // the first fix from either starts the search.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, this);

            //trigger dialog
            Utility.showProgressDialog(getActivity(), locationDialog);
            // Starts on the empty list; the query callback replaces the data through setList.
            adapter = new LostPetsNearYouRecycleViewAdapter(getActivity(), list);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_lost_pet_listview, container, false);


        //Ui Initialisation
        listView=(ListView)rootView.findViewById(R.id.list_view);
        titleTv=(TextView)rootView.findViewById(R.id.title_tv);
        noRecordTv=(TextView)rootView.findViewById(R.id.no_record_tv);
        //Binding Data
        titleTv.setText(getResources().getString(R.string.lost_pets_nearby_label));
        // This adapter is null when onCreate skipped setup, leaving the list empty.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        //Advert
        AdView mAdView=(AdView)rootView.findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        // Requests a banner ad with default options; this is independent of the pet search.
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
        // Dropping both subscriptions means one fix triggers exactly one search, and later fixes
        // are ignored.
        locationManager.removeUpdates(this);
        // Passes the fix whose coordinates become the centre of the 10 km search.
        getLostPetsNearMe(location);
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

    private void getLostPetsNearMe(Location currentLocation){

        //internet validation
        if(!Utility.isUserConnectedWithInternet(getActivity())){
            // Without a connection the query never runs, and since updates were already removed,
            // no retry follows.
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.no_network_dialog_message),null);
        }else{
            //progress dialog
            Utility.showProgressDialog(getActivity(),progressDialog);
            ParseQuery<ParseObject> query=new ParseQuery<ParseObject>("Pet");
            // Matches only Pet rows registered with type "register_lost".
            query.whereEqualTo("register_type","register_lost");
            // Keeps rows whose "location" GeoPoint lies within 10.0 km of the current position.
            query.whereWithinKilometers("location",new ParseGeoPoint(currentLocation.getLatitude(),currentLocation.getLongitude()),10.0);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    //dismiss progress dialog
                    Utility.hideProgressDialog(getActivity(),progressDialog);
                    // A failed query shows the error message and leaves the current list and
                    // visible views unchanged.
                    if(e!=null){
                        Utility.showOkDialog(getActivity(),e.getMessage(),null);
                    }else{
                        // Assumes the returned List is an ArrayList. The field and the adapter are
                        // both replaced, so click positions map to the displayed rows.
                        LostPetsNearMe.this.list=(ArrayList<ParseObject>)list;
                        adapter.setList((ArrayList<ParseObject>)list);
                        // Zero results show the empty-state label and hide the list; any result
                        // reverses that.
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
        // Converts the tapped ParseObject into a Serializable PetModel so it can travel in the
        // argument Bundle.
        PetModel object=Utility.getPetModelFromParseObject(list.get(i));
        NotificationLostPetOverViewtFragment fragment=new NotificationLostPetOverViewtFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("object",object);
        // Passes content_frame as "parent_container" for the detail fragment to use.
        bundle.putInt("parent_container",R.id.content_frame);
        fragment.setArguments(bundle);
        // Swaps the detail fragment into content_frame without adding a back stack entry.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame,fragment)
                .commit();
    }
}
