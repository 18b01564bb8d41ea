/*
 * Shows a splash layout for one second, then routes on the user stored in shared preferences: with
 * no stored user it opens the decision screen, otherwise the drawer screen. The delayed runnable
 * is posted in onCreate and removed in onDestroy.
 */
package com.ralnoro.petfinder;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.ralnoro.petfinder.utils.Utility;

public class SplashActivity extends ActionBarActivity {

    private Handler handler;
    /**
     * The delay in milliseconds, set to 1000 in the constructor, so the splash shows for one
     * second.
     */
    private final int SPLASH_TIME_IN_MILISECONDS;

    public SplashActivity() {
        this.SPLASH_TIME_IN_MILISECONDS = 1000;
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The callback is removed if the activity is closed early, so it cannot launch the next
        // screen after the user has left.
        handler.postDelayed(runnable, SPLASH_TIME_IN_MILISECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String user = Utility.getUserFromSharedPreferences(SplashActivity.this);
            // A null value means no sign-in has been saved, which routes to the decision screen
            // instead of the drawer.
            if(user == null){
                Utility.launchDecisionActivity(SplashActivity.this);
            }else{
                Utility.launchDrawerActivity(SplashActivity.this);
            }
        }
    };
}
