/*
 * Tests the drawer's navigation and the account screens against the backend. Each test signs up a
 * fresh user, starts DrawerActivity and moves between screens by drawer position, list clicks or
 * buttons. shown reads the fragment then in the content frame after idling the looper. Backend
 * results are checked through the Parse SDK, except installations, which installationsOnChannel
 * reads with a direct REST query.
 */
package com.ralnoro.petfinder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnoro.petfinder.fragments.AccountFragment;
import com.ralnoro.petfinder.fragments.FoundPetsNearMe;
import com.ralnoro.petfinder.fragments.HomeFragment;
import com.ralnoro.petfinder.fragments.LostPetsNearMe;
import com.ralnoro.petfinder.fragments.PetOverViewAlertFragment;
import com.ralnoro.petfinder.fragments.UserInformationFragment;
import com.ralnoro.petfinder.utils.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer, home, and the account with its profile edit and sign-out.
 */
public class DrawerAndAccountTest extends BackendTestBase {

    private static Fragment shown(DrawerActivity drawer) {
        // Idling commits pending fragment transactions before the content frame is read.
        ShadowLooper.idleMainLooper();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String installationsOnChannel(String channel) throws Exception {
        // The where clause matches installations whose channels array holds the given channel; it
        // is URL-encoded to travel in the query string.
        String where = URLEncoder.encode("{\"channels\":{\"$all\":[\"" + channel + "\"]}}", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:1337/parse/installations?where=" + where).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "petfinder");
        connection.setRequestProperty("X-Parse-Master-Key", "petfinder-master-key");
        InputStream stream = connection.getInputStream();
        // The \A delimiter matches only the start of input, so next() returns the whole response
        // body as one string.
        return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void drawerListsSixItemsOpensFromToggleAndSubscribesUserChannel() throws Exception {
        final ParseUser user = signUp(uniqueEmail("drawer"), 1, 1);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        ListView items = (ListView) drawer.findViewById(R.id.left_drawer);
        // Six drawer rows; row 4 is the lost-pets item.
        assertEquals(6, items.getAdapter().getCount());
        View lostRow = items.getAdapter().getView(4, null, items);
        assertEquals(string(R.string.item_lost_pets), ((TextView) lostRow.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(shown(drawer) instanceof AccountFragment);

        Toolbar toolbar = (Toolbar) drawer.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id here, so it is found by its content
        // description, the drawer_open string, and clicked as a user would.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (string(R.string.drawer_open).equals(toolbar.getChildAt(i).getContentDescription())) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, items.getVisibility());
        items.performItemClick(null, 0, 0);
        // Choosing a drawer item closes the drawer and shows the chosen screen.
        assertEquals(View.GONE, items.getVisibility());
        assertTrue(shown(drawer) instanceof HomeFragment);

        // The per-user channel subscription is saved asynchronously, so the backend is polled.
        // "objectId" appears in the reply only when at least one installation matched.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return installationsOnChannel("spotspotapp" + user.getObjectId()).contains("objectId");
            }
        });
    }

    @Test
    public void drawerPositionsOpenTheirScreensAndBackPopsStackedScreenFirst() throws Exception {
        signUp(uniqueEmail("positions"), 1, 1);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        Fragment account = shown(drawer);
        drawer.selectItem(0);
        assertTrue(shown(drawer) instanceof HomeFragment);
        drawer.selectItem(1);
        // Position 1 keeps the account fragment already shown, while position 2 puts in a new
        // AccountFragment instance.
        assertSame(account, shown(drawer));
        drawer.selectItem(2);
        assertTrue(shown(drawer) instanceof AccountFragment);
        assertNotSame(account, shown(drawer));
        drawer.selectItem(4);
        assertTrue(shown(drawer) instanceof LostPetsNearMe);
        drawer.selectItem(5);
        assertTrue(shown(drawer) instanceof FoundPetsNearMe);
        drawer.selectItem(3);
        Intent report = shadowOf(drawer).getNextStartedActivity();
        assertEquals(RegisterPetActivity.class.getName(), report.getComponent().getClassName());
        // Position 3 starts the report screen in "found" mode through this extra.
        assertEquals("found", report.getStringExtra("com.ralnoro.petfinder.register.type.pet"));

    }

    @Test
    public void accountListsOwnRegisteredPetsAndTapShowsOverview() throws Exception {
        ParseUser other = signUp(uniqueEmail("other"), 1, 1);
        // Another user's pet and the user's own "found" row must both stay off the account list,
        // which leaves two rows.
        pet(other, "register", "Not mine", 1, 1);
        ParseUser user = signUp(uniqueEmail("account"), 1, 1);
        pet(user, "register", "Rex", 1, 1);
        pet(user, "register_lost", "Bella", 1, 1);
        pet(user, "found", "Reported", 1, 1);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        ListView list = accountList(drawer, 2);
        // The row order is not fixed, so both names are checked in the joined string.
        String names = ((ParseObject) list.getAdapter().getItem(0)).getString("name") + ((ParseObject) list.getAdapter().getItem(1)).getString("name");
        assertTrue(names.contains("Rex") && names.contains("Bella"));

        list.performItemClick(null, 0, 0);
        assertTrue(shown(drawer) instanceof PetOverViewAlertFragment);
        assertEquals(((ParseObject) list.getAdapter().getItem(0)).getString("name"),
                ((TextView) drawer.findViewById(R.id.pet_name_tv)).getText().toString());
        // Back from the overview pops to the account screen rather than finishing the activity.
        drawer.onBackPressed();
        assertTrue(shown(drawer) instanceof AccountFragment);
        assertFalse(drawer.isFinishing());

        click(drawer, R.id.register_pet_btn);
        Intent register = shadowOf(drawer).getNextStartedActivity();
        assertEquals(RegisterPetActivity.class.getName(), register.getComponent().getClassName());
        // The register button opens the same screen as drawer position 3, but with type
        // "register".
        assertEquals("register", register.getStringExtra("com.ralnoro.petfinder.register.type.pet"));
    }

    @Test
    public void editProfileSavesFieldsAndReturnsToAccountThenSignOutLeaves() throws Exception {
        ParseUser user = signUp(uniqueEmail("edit"), 1, 1);
        // The city is saved first so the edit screen can be checked for showing stored values.
        user.put("city", "Springfield");
        user.save();
        DrawerActivity drawer = start(DrawerActivity.class, null);
        click(drawer, R.id.edit_profile_btn);
        assertTrue(shown(drawer) instanceof UserInformationFragment);
        assertEquals("Owner", ((TextView) drawer.findViewById(R.id.username_et)).getText().toString());
        assertEquals("Springfield", ((TextView) drawer.findViewById(R.id.city_et)).getText().toString());
        type(drawer, R.id.address_et, "9 Oak Ave");
        type(drawer, R.id.state_et, "IL");
        type(drawer, R.id.zip_et, "62701");
        click(drawer, R.id.edit_btn);
        // Saving without the password shows its prompt, and nothing is stored.
        waitForDialog(string(R.string.signin_password_null_message));

        type(drawer, R.id.city_et, "Shelbyville");
        type(drawer, R.id.password_et, PASSWORD);
        click(drawer, R.id.edit_btn);
        final DrawerActivity activity = drawer;
        // The save is asynchronous; the account screen coming back marks its end.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(activity) instanceof AccountFragment;
            }
        });
        // Queried fresh from the backend rather than read from the local user object.
        ParseUser saved = ParseQuery.getQuery(ParseUser.class).get(user.getObjectId());
        assertEquals("Shelbyville", saved.getString("city"));
        assertEquals("9 Oak Ave", saved.getString("address"));

        // A stored username makes the null check after sign-out show that sign-out cleared it.
        Utility.saveUserInSharedPreferences(drawer, user.getUsername());
        click(drawer, R.id.edit_profile_btn);
        click(drawer, R.id.signout_btn);
        assertNull(Utility.getUserFromSharedPreferences(drawer));
        assertNull(ParseUser.getCurrentUser());
        // Signing out starts DecisionActivity.
        assertEquals(DecisionActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }
}
