/*
 * Serves two modes, chosen by a fragment argument: signing up a new Parse user, or editing and
 * signing out the current one. In sign-up mode the form is validated, a location fix is requested
 * from GPS and network, and the first fix stores a geo point and fires the sign-up. Success then
 * stores the username in preferences and opens the drawer. In edit mode the form is prefilled from
 * the current user and saved back onto that user. Success clears the stored user and selects
 * drawer item 1. Sign-out clears preferences, logs out and opens the decision screen.
 */
package com.ralnoro.petfinder.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.ralnoro.petfinder.DrawerActivity;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.utils.Utility;

public class UserInformationFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * 0 means sign-up and 1 means edit. It is set in onCreate, before onCreateView reads it to
     * pick a layout.
     */
    private int type = 0;
    private EditText userNameEt, passwordEt, emailEt, phoneEt, addressEt, cityEt, stateEt, zipEt;
    private String userName = null, password = null, email = null, phone = null, address = null, city = null, state = null, zip = null;
    private Button signUpBtn, signoutBtn, editBtn;
    private EditText usernameTv;
    private ParseGeoPoint point;
    private ProgressDialog progressDialog;
    private LocationListener locationListener;
    private LocationManager locationManager;
    private ProgressDialog userLocationProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold this key, or this throws. Any value other than
        // the sign-up string selects edit mode.
        if (getArguments().getString("com.ralnoro.petfinder.userinfo").equals("com.ralnoro.petfinder.type.signup")) {
            type = 0;
        }
        else {
            type = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the sign-up layout has an email field, and only the edit layout has the edit and
        // sign-out buttons. Each mode binds just its own views.
        if (type == 0) {
            rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
            emailEt = (EditText) rootView.findViewById(R.id.email_et);
            signUpBtn = (Button) rootView.findViewById(R.id.signup_btn);
            signUpBtn.setOnClickListener(this);

            progressDialog = Utility.createProgressDialog(getActivity(),
                    getResources().getString(R.string.signup_dialog_message));
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_edit_user_info, container, false);
            usernameTv = (EditText) rootView.findViewById(R.id.username_et);
            editBtn = (Button) rootView.findViewById(R.id.edit_btn);
            signoutBtn = (Button) rootView.findViewById(R.id.signout_btn);

            editBtn.setOnClickListener(this);
            signoutBtn.setOnClickListener(this);

            progressDialog = Utility.createProgressDialog(getActivity(),
                                getResources().getString(R.string.editing_user_dialog_message));
        }
        userLocationProgressDialog = Utility.createProgressDialog(getActivity(),
                getResources().getString(R.string.user_location_dialog_message));

        // In edit mode this finds the same username_et view already bound to usernameTv, so the
        // two fields point to one view.
        userNameEt = (EditText) rootView.findViewById(R.id.username_et);
        phoneEt = (EditText) rootView.findViewById(R.id.phone_et);
        passwordEt = (EditText) rootView.findViewById(R.id.password_et);
        addressEt = (EditText) rootView.findViewById(R.id.address_et);
        cityEt = (EditText) rootView.findViewById(R.id.city_et);
        stateEt = (EditText) rootView.findViewById(R.id.state_et);
        zipEt = (EditText) rootView.findViewById(R.id.zip_et);

        // Prefilling must come after every field above is bound, because incorporateUserInfo
        // writes into them.
        if (type ==  1) {
            incorporateUserInfo();
        }


        // Look up the AdView as a resource and load a request.
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        // The null check lets a layout without an ad view still load.
        if (mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving while waiting for a fix stops the updates, so no sign-up is sent afterwards.
        if (locationListener != null) {
            // locationManager is always set whenever locationListener is, since getUserLocation
            // assigns the manager before creating the listener.
            locationManager.removeUpdates(locationListener);
        }
    }

    private void incorporateUserInfo()
    {
        // Requires a signed-in user. The password field is not prefilled, so the user must retype
        // it before an edit will pass validation.
        ParseUser user = ParseUser.getCurrentUser();

        usernameTv.setText(user.getString("name"));
        phoneEt.setText(user.getString("phone"));
        addressEt.setText(user.getString("address"));
        cityEt.setText(user.getString("city"));
        stateEt.setText(user.getString("state"));
        zipEt.setText(user.getString("zip"));
    }

    /**
     * Reads every field into the members used to build the request, then checks them in a fixed
     * order. Only the first failure is shown, so empty address and city fields report only the
     * address. Returns true only when all checks pass. Text is not trimmed, so a single space
     * passes an emptiness check.
     */
    private boolean verifyUserInput()
    {
        boolean typeValidated = false;

        // emailEt exists only in sign-up mode, so email is left untouched when editing.
        if (type == 0) {
            email = emailEt.getText().toString();
        }
        userName = userNameEt.getText().toString();
        phone = phoneEt.getText().toString();
        address = addressEt.getText().toString();
        password = passwordEt.getText().toString();
        city = cityEt.getText().toString();
        state = stateEt.getText().toString();
        zip = zipEt.getText().toString();

        if (type == 0 && email.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_email_null_message), null);
        }
        else if (userName.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_username_null_message), null);
        }
        else if (address.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_address_null_message), null);
        }
        else if (city.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_city_null_message), null);
        }
        else if (state.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_state_null_message), null);
        }
        else if (zip.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_zip_null_message), null);
        }
        else if (password.length() == 0) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_password_null_message), null);
        }
        else if (type == 0 && !Utility.isValidEmail(email)) {
            Utility.showOkDialog(getActivity(),
                    getResources().getString(R.string.signin_invalid_email_null_message), null);
        }
        else {
            typeValidated = true;
        }

        return typeValidated;
    }

    private ParseUser createSignUpParseObject()
    {
        // New User
        ParseUser object = new ParseUser();
        // The email serves as both the login username and the email address.
        object.setUsername(email);
        object.setPassword(password);
        object.setEmail(email);
        object.put("name", userName);
        object.put("phone", phone);
        object.put("address", address);
        object.put("city", city);
        object.put("state", state);
        object.put("zip", zip);
        // point is set by the location listener just before sendSignUpRequest, so a sign-up is
        // only sent with a fix attached.
        object.put("location", point);

        return object;
    }


    /**
     * Saves the changes on the signed-in user itself, so that it keeps the new session the server
     * hands out when the password is saved. The entered name goes into "name", not into the login
     * username.
     */
    private ParseObject createEditProfileParseObject()
    {
        // Edit User
        ParseObject object = ParseUser.getCurrentUser();
        object.put("name", userName);
        object.put("password", password);
        object.put("phone", phone);
        object.put("address", address);
        object.put("city", city);
        object.put("state", state);
        object.put("zip", zip);

        return object;
    }

    /**
     * The progress dialog stays up until the callback runs. On success the stored username is the
     * email, because createSignUpParseObject used it as the username.
     */
    private void sendSignUpRequest()
    {
        Utility.showProgressDialog(getActivity(), progressDialog);
        final ParseUser object = createSignUpParseObject();
        object.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                Utility.hideProgressDialog(getActivity(), progressDialog);

                if (e != null)
                {
                    Utility.showOkDialog(getActivity(), e.getMessage(), null);
                }
                else
                {
                    Utility.saveUserInSharedPreferences(getActivity(), object.getUsername());
                    Utility.launchDrawerActivity(getActivity());
                }
            }
        });
    }

    /**
     * Unlike sign-up, an edit is saved straight away without a location fix, and the existing
     * location field is left unchanged.
     */
    private void sendEditRequest()
    {
        Utility.showProgressDialog(getActivity(), progressDialog);
        final ParseObject object = createEditProfileParseObject();
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The dialog is hidden before the error check, so it closes on both success and
                // failure.
                Utility.hideProgressDialog(getActivity(), progressDialog);

                if (e != null)
                {
                    Utility.showOkDialog(getActivity(), e.getMessage(), null);
                }
                else if (getActivity() != null)
                {
                    // After an edit the stored user is cleared, and the host is cast to
                    // DrawerActivity, so edit mode must be hosted there; a screen left meanwhile
                    // has no host to return to.
                    Utility.saveUserInSharedPreferences(getActivity(), null);
                    ((DrawerActivity)getActivity()).selectItem(1);
                }
            }
        });
    }

    /**
     * The stored user is cleared before logging out and moving to the decision screen.
     */
    private void signOut()
    {
        Utility.saveUserInSharedPreferences(getActivity(), null);
        ParseUser.logOut();
        Utility.launchDecisionActivity(getActivity());
    }

    /**
     * Sign-up does not send a request here. It only starts the location lookup, and the request is
     * sent from the listener once a fix arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signup_btn:
                if (verifyUserInput()) {
                    getUserLocation();
                }
                break;
            case R.id.edit_btn:
                if (verifyUserInput()) {
                    sendEditRequest();
                }
                break;
            case R.id.signout_btn:
                signOut();
                break;
        }
    }

    /**
     * If GPS is off, only the settings dialog appears and no lookup starts, so the user has to tap
     * sign-up again. Both providers report to one listener every 2000 ms or every 1 m of movement.
     * Whichever provider delivers first wins.
     */
    private void getUserLocation()
    {
        if (checkLocationServicesEnabled()) {
            Utility.showProgressDialog(getActivity(), userLocationProgressDialog);

            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Utility.hideProgressDialog(getActivity(), userLocationProgressDialog);
                    point = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
                    // Removing the single listener stops both providers, so a later fix from the
                    // other provider cannot send a second sign-up.
                    locationManager.removeUpdates(locationListener);
                    sendSignUpRequest();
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
            };
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1.0f, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1.0f, locationListener);
        }
    }

    /**
     * Only the GPS provider is checked, so a device with only network location enabled is still
     * refused. The method returns false at once and does not wait for the user's answer. Yes opens
     * the system location settings, and no just dismisses the dialog.
     */
    private boolean checkLocationServicesEnabled()
    {
        boolean isEnabled = true;

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gps_not_found_title);
            builder.setMessage(R.string.gps_not_found_message);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.no, null);
            builder.create().show();
            isEnabled = false;
        }

        return isEnabled;
    }
}
