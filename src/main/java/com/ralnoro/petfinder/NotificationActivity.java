/*
 * Shows the details of the pet that a push notification refers to. onCreate requires the row id
 * extra and reads the pet type extra; launchFragment then picks the lost-pet or found-pet overview
 * fragment, titles the toolbar to match, and hands the row id to the fragment as an argument.
 * DrawerActivity starts this activity with both extras when it is launched from a notification.
 */
package com.ralnoro.petfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.ralnoro.petfinder.fragments.NotificationFoundPetOverViewFragment;
import com.ralnoro.petfinder.fragments.NotificationLostPetOverViewtFragment;

public class NotificationActivity extends ActionBarActivity {
    private Toolbar mToolbar;

    private String petRowId = null;
    private String petType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificiation);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mToolbar != null){
            setSupportActionBar(mToolbar);
            mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        }
        // A missing row id throws, so the activity fails at startup instead of showing an empty
        // screen.
        if(getIntent().hasExtra("com.ralnoro.petfinder.key.notification.row.id.extra")){
            petRowId = getIntent().getStringExtra("com.ralnoro.petfinder.key.notification.row.id.extra");
            // launchFragment calls equals on this value, so the type extra must be present
            // whenever the row id is.
            petType = getIntent().getStringExtra("com.ralnoro.petfinder.key.notification.pet.type.extra");
            launchFragment(petType);
        }else{
            throw new IllegalArgumentException("please provide 'com.ralnoro.petfinder.key.notification.row.id.extra' EXTRA");
        }
    }

    /**
     * Only "lost" and "found" are recognised. Any other value leaves the container empty and the
     * title unchanged by this method.
     */
    private void launchFragment(String petType){
        if(petType.equals("lost")){
            getSupportActionBar().setTitle(getResources().getString(R.string.lost_a_pet_nearby_label));
            Fragment notificationLostPetOverViewFragment = new NotificationLostPetOverViewtFragment();
            Bundle       data                            = new Bundle();
            // The row id travels to the fragment under the same key that was used for the intent
            // extra.
            data.putString("com.ralnoro.petfinder.key.notification.row.id.extra", petRowId);
            notificationLostPetOverViewFragment.setArguments(data);
            // Added only while the container is empty; after a recreation it already holds the
            // restored fragment.
            if(getSupportFragmentManager().findFragmentById(R.id.notification_container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.notification_container, notificationLostPetOverViewFragment).commit();
            }
        }else if(petType.equals("found")){
            getSupportActionBar().setTitle(getResources().getString(R.string.found_a_lost_pet_label));
            Fragment notificationFoundPetOverViewFragment = new NotificationFoundPetOverViewFragment();
            Bundle       data                             = new Bundle();
            data.putString("com.ralnoro.petfinder.key.notification.row.id.extra", petRowId);
            notificationFoundPetOverViewFragment.setArguments(data);
            if(getSupportFragmentManager().findFragmentById(R.id.notification_container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.notification_container, notificationFoundPetOverViewFragment).commit();
            }
        }
    }

}
