package com.ralnoro.petfinder;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts Parse once for the whole app, with the server, application id and client key from the
 * app's resources.
 */
public class PetFinderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so every Parse call in the app finds the client
        // already set up.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
