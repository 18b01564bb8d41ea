/*
 * Sets up a toolbar with a white title and places a UserInformationFragment in the container,
 * telling it through its arguments to sign up a new user rather than edit one.
 */
package com.ralnoro.petfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.ralnoro.petfinder.fragments.UserInformationFragment;

/**
 * Hosts UserInformationFragment in sign-up mode.
 */
public class SignUpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(getResources().getString(R.string.signup_activity_title));
        // On recreation the fragment manager restores the fragment already added, so adding one
        // here again would put a second copy in the container.
        if (savedInstanceState == null) {
            Fragment fragment = new UserInformationFragment();
            Bundle data = new Bundle();
            data.putString("com.ralnoro.petfinder.userinfo", "com.ralnoro.petfinder.type.signup");
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
