/*
 * Waits for one location fix, which is requested only if Utility reports GPS on. It then saves the
 * pet as register_lost at that point and, once the save succeeds, calls the sendPush cloud
 * function with the point and the pet's object id. A progress dialog stays up through the save and
 * the call. A failure at either step shows the error, and on success OK pops this fragment. The
 * pet is read from the static AccountFragment.petParseObject, so that field must be set first.
 */
package com.ralnoro.petfinder.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.utils.OkDialogClickListener;
import com.ralnoro.petfinder.utils.Utility;

import java.util.HashMap;

/**
 * Raises a lost-pet alert for AccountFragment.petParseObject: at the first location fix the pet is
 * saved as lost at that point, then the users near it are alerted.
 */
public class AlertMapFragment extends Fragment implements LocationListener {

    /**
     * Stays null when location services were off, which onDestroy checks before removing updates.
     */
    private LocationManager locationManager = null;
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utility.checkLocationServicesEnabled(getActivity())) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Both providers are asked and the first fix from either one is used.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
            // Each request asks for fixes no closer than 2000 ms and 1 metre apart; only the first
            // fix is acted on.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    // Leaving before any fix stops the updates that the first fix would have stopped.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stops both providers before any work, so later fixes do not start another save and
        // alert.
        locationManager.removeUpdates(this);
        final ParseGeoPoint point = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
        progressDialog = Utility.createProgressDialog(getActivity(), getResources().getString(R.string.generating_alert_dialog_message));
        Utility.showProgressDialog(getActivity(), progressDialog);
        // Read when the fix arrives, not at creation, so this is whichever pet was tapped last in
        // AccountFragment.
        final ParseObject pet = AccountFragment.petParseObject;
        pet.put("register_type", "register_lost");
        pet.put("location", point);
        pet.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // The alert is sent only after the save succeeds, so the id it carries names a
                    // pet already marked lost at this point.
                    sendAlert(point, pet.getObjectId());
                } else {
                    Utility.hideProgressDialog(getActivity(), progressDialog);
                    Utility.showOkDialog(getActivity(), e.getMessage(), null);
                }
            }
        });
    }

    private void sendAlert(ParseGeoPoint point, String objectId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lat", point.getLatitude());
        params.put("lng", point.getLongitude());
        params.put("alert", "Lost Pet Near You.");
        params.put("distance", "10");
        // These names match the pet_type and objectId keys that PushReceiver reads from push data.
        params.put("pet_type", "lost");
        params.put("objectId", objectId);
        ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> map, ParseException e) {
                // Hidden first on both outcomes, so the result dialog does not appear under the
                // progress dialog.
                Utility.hideProgressDialog(getActivity(), progressDialog);
                if (e != null) {
                    Utility.showOkDialog(getActivity(), e.getMessage(), null);
                } else {
                    Utility.showOkDialog(getActivity(), getResources().getString(R.string.alert_success_message), new OkDialogClickListener() {
                        @Override
                        public void onOkClick() {
                            // Pops this fragment's transaction, returning to the screen that was
                            // showing before it.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });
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
}
