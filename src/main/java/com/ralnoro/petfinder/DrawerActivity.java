/*
 * Hosts the signed-in main screen: a toolbar with a navigation drawer whose six entries either
 * swap fragments in one shared content frame or open another activity. onCreate first forwards a
 * notification launch to NotificationActivity, then subscribes the current user to a per-user push
 * channel, builds the toolbar, drawer toggle and list, and finally shows position 1. Drawer clicks
 * and that first call both go through selectItem, which closes the drawer and pops one back-stack
 * entry before changing content. The back button pops one entry the same way and falls back to the
 * default behavior only when the stack is empty.
 */
package com.ralnoro.petfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.ralnoro.petfinder.adapters.DrawerAdapter;
import com.ralnoro.petfinder.fragments.AccountFragment;
import com.ralnoro.petfinder.fragments.FoundPetsNearMe;
import com.ralnoro.petfinder.fragments.HomeFragment;
import com.ralnoro.petfinder.fragments.LostPetsNearMe;
import com.ralnoro.petfinder.model.DrawerItem;

import java.util.ArrayList;

public class DrawerActivity extends ActionBarActivity {

    private Toolbar mToolbar;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private DrawerAdapter mDrawerAdapter;
    private ListView mDrawerList;

    /**
     * Created along with the activity and reused each time position 1 is chosen, so repeated
     * selections put the same fragment instance back into the content frame.
     */
    private AccountFragment accountFragment;

    public DrawerActivity() {
        this.accountFragment = new AccountFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // A notification launch carries a row id; it is forwarded to NotificationActivity with the
        // pet type once, not again when this activity is recreated, and this activity still
        // finishes its own setup underneath.
        if(savedInstanceState == null && getIntent().hasExtra("com.ralnoro.petfinder.key.notification.row.id.extra")) {
            Intent intent = new Intent(DrawerActivity.this, NotificationActivity.class);
            intent.putExtra("com.ralnoro.petfinder.key.notification.row.id.extra", getIntent().getStringExtra("com.ralnoro.petfinder.key.notification.row.id.extra"));
            intent.putExtra("com.ralnoro.petfinder.key.notification.pet.type.extra", getIntent().getStringExtra("com.ralnoro.petfinder.key.notification.pet.type.extra"));
            startActivity(intent);
            overridePendingTransition(0,0);
        }
        // The channel name is a fixed prefix joined with the current user's object id, so each
        // signed-in user gets their own channel. getCurrentUser() is used without a check, so a
        // logged-in user must exist by the time this activity opens. Both outcomes of the
        // subscription are only logged.
        ParsePush.subscribeInBackground("spotspotapp" + ParseUser.getCurrentUser().getObjectId(),new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e == null){
                    Log.e("DrawerActivity", "Successfully Subscribed to the Broadcast Channel");
                }else{
                    Log.e("DrawerActivity", "Failed to Subscribe for Push "+e.getMessage());
                }
            }
        });
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before the getSupportActionBar() calls
        // below, which otherwise have no action bar to return.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setIcon(R.drawable.ic_navigation_app_icon);
        getSupportActionBar().setTitle("");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The adapter shows getDrawerList() in order, so a row's position in the list is the
        // position that selectItem switches on.
        mDrawerAdapter = new DrawerAdapter(this, getDrawerList());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(mDrawerAdapter);
        // The toggle ties the drawer's open and close state to the toolbar's navigation icon.
        // syncState() runs after the listener and home-button settings so that the icon matches
        // the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerToggle.syncState();
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Start on the account screen
        selectItem(1);
    }

    /**
     * Positions follow the order of getDrawerList(): 0 home, 1 the shared account fragment, 2 a
     * new AccountFragment, 3 opens RegisterPetActivity, 4 lost pets near me, 5 found pets near me.
     * Any other position only closes the drawer and pops the back stack. Fragment cases replace
     * whatever the content frame holds.
     */
    public void selectItem(int position) {
        mDrawerLayout.closeDrawer(mDrawerList);
        removeBackStack();
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, accountFragment).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AccountFragment()).commit();
                break;
            case 3:
                // The content frame is left as it is. RegisterPetActivity requires this extra, and
                // because the value is not "register" it gets the found-pet title and stores the
                // found-pet fields.
                Intent intent = new Intent(DrawerActivity.this, RegisterPetActivity.class);
                intent.putExtra("com.ralnoro.petfinder.register.type.pet", "found");
                startActivity(intent);
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new LostPetsNearMe()).commit();
                break;
            case 5:
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FoundPetsNearMe()).commit();
                break;
        }
    }

    /**
     * The order of additions fixes each item's position, so reordering here changes which screen
     * each selectItem case opens.
     */
    private ArrayList<DrawerItem> getDrawerList() {
        ArrayList<DrawerItem> mDrawerItemList = new ArrayList<DrawerItem>();
        mDrawerItemList.add(new DrawerItem(R.drawable.ic_home, getResources().getString(R.string.item_home)));
        mDrawerItemList.add(new DrawerItem(R.drawable.ic_user, getResources().getString(R.string.item_account)));
        mDrawerItemList.add(new DrawerItem(R.drawable.ic_alert, getResources().getString(R.string.item_alert)));
        mDrawerItemList.add(new DrawerItem(R.drawable.ic_report, getResources().getString(R.string.item_report)));
        mDrawerItemList.add(new DrawerItem(R.drawable.ic_pet, getResources().getString(R.string.item_lost_pets)));
        mDrawerItemList.add(new DrawerItem(R.drawable.ic_location, getResources().getString(R.string.item_fount_pets)));
        return mDrawerItemList;
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Back undoes one fragment back-stack entry if there is one; only an empty stack lets the
     * activity handle back itself.
     */
    @Override
    public void onBackPressed() {
        if (!removeBackStack()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only if an entry was popped. The pop is immediate, so a fragment replace that
     * follows in selectItem works on the state after the pop rather than racing a pending pop.
     */
    private boolean removeBackStack() {
        boolean popped = false;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            popped = true;
        }
        return popped;
    }
}
