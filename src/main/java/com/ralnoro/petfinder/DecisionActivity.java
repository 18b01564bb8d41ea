/*
 * Entry screen with two buttons: sign-in starts SignInActivity directly, while sign-up goes
 * through Utility.launchSignUpActivity, which starts SignUpActivity on top of this one.
 */
package com.ralnoro.petfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.ralnoro.petfinder.utils.Utility;

/**
 * Shown when nobody is signed in: leads to sign-in or sign-up.
 */
public class DecisionActivity extends ActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.signin_btn).setOnClickListener(this);
        findViewById(R.id.signup_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.signin_btn:
                startActivity(new Intent(DecisionActivity.this, SignInActivity.class));
                break;
            case R.id.signup_btn:
                Utility.launchSignUpActivity(DecisionActivity.this);
                break;
        }
    }
}
