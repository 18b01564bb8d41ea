/*
 * Tests the lost-pets and found-pets lists at drawer positions 4 and 5. Each test instance picks a
 * random point, saves users and pets around it, and opens a list through listNear. listNear gives
 * the GPS fix and waits for rows or the no-record view. The listing tests then open a row's
 * details and contact its owner through contact. The others check that leaving a list before a fix
 * removes its location listener, and the empty and GPS-off cases.
 */
package com.ralnoro.petfinder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lost and found pets near me, their details, and contacting the owner.
 */
public class PetsNearMeTest extends BackendTestBase {

    /** A point of this test alone, so that pets of earlier runs are not near it. */
    private final double lat = -60 + Math.random() * 120;
    /**
     * JUnit makes a new instance per test, so each test gets its own point. Math.random() in [0,
     * 1) puts latitude in [-60, 60) and longitude in [-170, 170); a draw of 0.5 gives (0, 0).
     */
    private final double lng = -170 + Math.random() * 340;

    /** Opens the drawer item, gives the location fix and waits for the list's answer. */
    private static ListView listNear(DrawerActivity drawer, int item, double lat, double lng) throws Exception {
        drawer.selectItem(item);
        // Idling lets the chosen fragment register its location listener before the fix, since
        // giveLocation reaches only listeners already registered.
        ShadowLooper.idleMainLooper();
        giveLocation(lat, lng);
        final ListView list = (ListView) drawer.findViewById(R.id.list_view);
        final View noRecord = drawer.findViewById(R.id.no_record_tv);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Stops on either outcome, so the empty case ends without a timeout.
                return list.getAdapter().getCount() > 0 || noRecord.getVisibility() == View.VISIBLE;
            }
        });
        return list;
    }

    /** Contacts the owner from the details shown and returns the e-mail offered. */
    private static Intent contact(DrawerActivity drawer) throws Exception {
        click(drawer, R.id.contact_btn);
        // Sending an empty body first must show the empty-body dialog before the real message is
        // typed.
        click(drawer, R.id.send_btn);
        waitForDialog(string(R.string.empty_email_body));
        type(drawer, R.id.body_et, "I think I saw your pet.");
        click(drawer, R.id.send_btn);
        // The e-mail intent is wrapped under EXTRA_INTENT of the started intent.
        return shadowOf(drawer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void lostPetsNearMeListsNearLostPetsWithPhotoAndContactsOwner() throws Exception {
        ParseUser owner = signUp(uniqueEmail("owner"), lat, lng);
        // Bella is 0.05 degrees from the point, "Far away" 0.2, and "Found one" is the wrong type,
        // so the lost list is expected to hold Bella alone.
        ParseObject bella = pet(owner, "register_lost", "Bella", lat + 0.05, lng);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ParseFile photo = new ParseFile("bella.jpg", jpeg.toByteArray());
        // The 20x20 JPEG is saved as a ParseFile and attached to Bella, so her row has a photo to
        // show.
        photo.save();
        bella.put("photo", photo);
        bella.save();
        pet(owner, "register_lost", "Far away", lat + 0.2, lng);
        pet(owner, "found", "Found one", lat, lng);
        signUp(uniqueEmail("viewer"), lat, lng);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        final ListView list = listNear(drawer, 4, lat, lng);
        assertEquals(1, list.getAdapter().getCount());
        // The photo loads asynchronously, so the row is rebuilt on each poll until its icon holds
        // a BitmapDrawable.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View row = list.getAdapter().getView(0, null, list);
                return ((ImageView) row.findViewById(R.id.profile_icon_iv)).getDrawable() instanceof BitmapDrawable;
            }
        });
        list.performItemClick(null, 0, 0);
        assertEquals("Bella", RegisterPetTest.text(drawer, R.id.pet_name_tv));

        Intent email = contact(drawer);
        assertEquals("mailto", email.getScheme());
        assertEquals(owner.getEmail(), email.getData().getSchemeSpecificPart());
        // For a lost pet the subject joins category and breed from pet(), here "Dog:Beagle".
        assertEquals("Dog:Beagle", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I think I saw your pet.", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void foundPetsNearMeListsOnlyFoundPetsAndContactsFinder() throws Exception {
        ParseUser finder = signUp(uniqueEmail("finder"), lat, lng);
        pet(finder, "found", "Found one", lat, lng + 0.05);
        pet(finder, "register_lost", "Lost one", lat, lng);
        signUp(uniqueEmail("viewer"), lat, lng);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        ListView list = listNear(drawer, 5, lat, lng);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("2 Elm St", RegisterPetTest.text(drawer, R.id.pet_found_address_tv));

        Intent email = contact(drawer);
        assertEquals(finder.getEmail(), email.getData().getSchemeSpecificPart());
        // For a found pet the subject joins category, gender and weight instead, here
        // "Dog:Male:10-25 LBS".
        assertEquals("Dog:Male:10-25 LBS", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavingPetsNearMeBeforeAFixStopsListening() throws Exception {
        signUp(uniqueEmail("leaver"), lat, lng);
        for (int item : new int[] {4, 5}) {
            // Each round gets a fresh drawer, so the listener count starts from that list alone.
            ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
            drawer.get().selectItem(item);
            ShadowLooper.idleMainLooper();
            assertFalse(locationListeners().isEmpty());
            drawer.pause().stop().destroy();
            // Destroying the screen before any fix must remove its listener.
            assertTrue(locationListeners().isEmpty());
        }
    }

    @Test
    public void noPetNearShowsNoRecordAndLocationOffAsksForSettings() throws Exception {
        signUp(uniqueEmail("alone"), lat, lng);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        ListView list = listNear(drawer, 4, lat, lng);
        // Nothing was saved near this test's point, so the list is hidden.
        assertEquals(View.GONE, list.getVisibility());

        // With GPS off, opening the found list shows the settings dialog instead of a list, and no
        // adapter is set.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        drawer.selectItem(5);
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.gps_not_found_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(((ListView) drawer.findViewById(R.id.list_view)).getAdapter());
    }
}
