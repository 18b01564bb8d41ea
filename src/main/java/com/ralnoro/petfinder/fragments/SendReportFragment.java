package com.ralnoro.petfinder.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseGeoPoint;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;
import com.ralnoro.petfinder.utils.Utility;

/**
 * Last step of a found-pet report: the first location fix becomes the pet's location, and the host
 * activity saves the pet and alerts the users near it.
 */
public class SendReportFragment extends Fragment implements LocationListener {

    private LocationManager locationManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With GPS off no updates are requested and savePet is never reached from here; the
        // settings dialog is offered instead.
        if (Utility.checkLocationServicesEnabled(getActivity())) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Both providers are asked and the first fix from either one is used.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
            // Same rate as GPS: at most one update per 2000 ms and per 1 m of movement.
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
        // Stopped before saving so a later fix from the other provider cannot report the pet
        // twice.
        locationManager.removeUpdates(this);
        ((RegisterPetActivity) getActivity()).savePet(new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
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
