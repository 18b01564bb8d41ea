/*
 * Tests how the app opens a pet push. pushFor calls the sendPush cloud function directly and takes
 * the data part of the push the backend recorded, so the payload has the shape the app sends. open
 * broadcasts that data as the Parse SDK's push-open intent and builds DrawerActivity from the
 * activity the receiver starts; the drawer in turn starts NotificationActivity. The tests then
 * start NotificationActivity themselves from that intent and check the details, the lost or found
 * title, the contact e-mail, rotation, and a row id the backend no longer has.
 */
package com.ralnoro.petfinder;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a pet notification.
 */
public class NotificationTest extends BackendTestBase {

    /** The push data the backend records when the app alerts about the pet. */
    private static String pushFor(ParseObject pet, String petType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The point matches the one the tests sign users up at.
        params.put("lat", 40.0);
        params.put("lng", -3.7);
        params.put("alert", "Pet Near You.");
        params.put("distance", "10");
        params.put("pet_type", petType);
        params.put("objectId", pet.getObjectId());
        ParseCloud.callFunction("sendPush", params);
        // The recorded line is the whole push; only its "data" object is what a device receives.
        return new JSONObject(recordedPush(pet.getObjectId())).getJSONObject("data").toString();
    }

    /** Opens the push as the Parse SDK hands it to the app, and returns the drawer it starts. */
    private static ActivityController<DrawerActivity> open(String pushData) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside the app, and the JSON travels under the SDK's
        // push-data key.
        app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN).setPackage(app.getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, pushData));
        ShadowLooper.idleMainLooper();
        // The controller is returned, not the activity, so the rotation test can recreate it.
        return Robolectric.buildActivity(DrawerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void openedLostPetPushShowsThatPetAndContactsOwner() throws Exception {
        ParseUser owner = signUp(uniqueEmail("owner"), 40, -3.7);
        ParseObject bella = pet(owner, "register_lost", "Bella", 40, -3.7);
        String push = pushFor(bella, "lost");
        // A second sign-up makes another user current, so the push is opened by someone other than
        // the owner.
        signUp(uniqueEmail("reader"), 40, -3.7);
        DrawerActivity drawer = open(push).get();
        NotificationActivity notification = start(NotificationActivity.class, shadowOf(drawer).getNextStartedActivity());
        waitForText(notification, R.id.pet_name_tv, "Bella");
        assertEquals("Breed: Beagle", RegisterPetTest.text(notification, R.id.pet_breed_tv));

        click(notification, R.id.contact_btn);
        type(notification, R.id.body_et, "Seen her.");
        click(notification, R.id.send_btn);
        // The started intent wraps the e-mail intent under EXTRA_INTENT.
        Intent email = shadowOf(notification).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI the scheme-specific part is the recipient's address.
        assertEquals(owner.getEmail(), email.getData().getSchemeSpecificPart());
        assertEquals("Dog:Beagle", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void openedFoundPetPushShowsFoundDetailsAndPushWithoutRowIdOpensOnlyDrawer() throws Exception {
        ParseUser finder = signUp(uniqueEmail("finder"), 40, -3.7);
        String push = pushFor(pet(finder, "found", "Found", 40, -3.7), "found");
        DrawerActivity drawer = open(push).get();
        NotificationActivity notification = start(NotificationActivity.class, shadowOf(drawer).getNextStartedActivity());
        waitForText(notification, R.id.pet_found_address_tv, "Address: 2 Elm St");
        assertEquals(string(R.string.found_a_lost_pet_label), notification.getActionBar().getTitle().toString());

        // Data with no objectId opens the drawer without a row id extra, and the drawer starts
        // nothing further.
        drawer = open(new JSONObject().put("alert", "Found Pet Near You.").toString()).get();
        assertFalse(drawer.getIntent().hasExtra("com.ralnoro.petfinder.key.notification.row.id.extra"));
        assertEquals(null, shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void rotationNeitherReopensNorStacksTheNotifiedPet() throws Exception {
        ParseUser owner = signUp(uniqueEmail("owner"), 40, -3.7);
        ActivityController<DrawerActivity> drawer = open(pushFor(pet(owner, "register_lost", "Bella", 40, -3.7), "lost"));
        Intent shown = shadowOf(drawer.get()).getNextStartedActivity();
        // recreate stands for a rotation. The recreated drawer must not start the pet screen
        // again, so no new intent is queued.
        drawer.recreate();
        assertNull(shadowOf(drawer.get()).getNextStartedActivity());

        ActivityController<NotificationActivity> notification = Robolectric.buildActivity(NotificationActivity.class, shown).setup();
        waitForText(notification.get(), R.id.pet_name_tv, "Bella");
        notification.recreate();
        waitForText(notification.get(), R.id.pet_name_tv, "Bella");
        // After recreating, the details are shown once in the container, not added a second time.
        assertEquals(1, ((ViewGroup) notification.get().findViewById(R.id.notification_container)).getChildCount());
        assertEquals(string(R.string.lost_a_pet_nearby_label), notification.get().getActionBar().getTitle().toString());
    }

    @Test
    public void pushOfAPetThatIsGoneShowsNoOwnerToContact() throws Exception {
        signUp(uniqueEmail("reader"), 40, -3.7);
        for (String petType : new String[] {"lost", "found"}) {
            // The extras point at a row id the backend has no Pet for, once for each pet type.
            NotificationActivity notification = start(NotificationActivity.class, new Intent()
                    .putExtra("com.ralnoro.petfinder.key.notification.row.id.extra", "goneRowId")
                    .putExtra("com.ralnoro.petfinder.key.notification.pet.type.extra", petType));
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Waits until the latest dialog, shown while loading, is dismissed.
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            click(notification, R.id.contact_btn);
            // With no owner loaded, the contact button opens no e-mail form.
            assertNull(notification.findViewById(R.id.body_et));
        }
    }
}
