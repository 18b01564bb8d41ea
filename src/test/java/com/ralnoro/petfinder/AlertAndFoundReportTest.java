/*
 * Drives the lost-pet alert and the found-pet report through the app's screens, against the
 * backend that BackendTestBase talks to. Each test signs users up at chosen points and clicks
 * through the UI. It gives a GPS fix with giveLocation once the action is started, then confirms
 * the outcome dialog. It then reloads the Pet row from the backend and reads the push recorded for
 * it through recordedPush. reportUpToInfo and fillFoundInfo hold the shared report steps, so the
 * success test and the validation test reach the info step the same way.
 */
package com.ralnoro.petfinder;

import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTestHooks;
import com.parse.ParseUser;
import com.ralnoro.petfinder.fragments.AccountFragment;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lost-pet alert and its removal, the found-pet report, and the pushes that
 * sendPush records.
 */
public class AlertAndFoundReportTest extends BackendTestBase {

    @Test
    public void alertMarksPetLostAtFixAndPushesNearUsersOnlyThenRemoveAlert() throws Exception {
        // The near and far users sit 0.05 and 0.5 degrees of latitude from the fix at (20, 30);
        // the push assertions expect the first inside the alert's reach and the second outside it.
        ParseUser near = signUp(uniqueEmail("near"), 20.05, 30);
        ParseUser far = signUp(uniqueEmail("far"), 20.5, 30);
        ParseUser owner = signUp(uniqueEmail("owner"), 20, 30);
        // The pet is saved at (0, 0), so a latitude of 20 after the alert can only have come from
        // the GPS fix.
        ParseObject rex = pet(owner, "register", "Rex", 0, 0);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        // Waits for the owner's single pet row to load; clicking row 0 then opens that pet's
        // screen with the alert button.
        ListView list = accountList(drawer, 1);
        list.performItemClick(null, 0, 0);
        click(drawer, R.id.alert_btn);
        // The fix is given after the alert click, and its point is what the pet's location is
        // checked against below.
        giveLocation(20, 30);
        clickOk(waitForDialog(string(R.string.alert_success_message)));

        // The local object still holds the values it was saved with, so it is fetched again to see
        // what the app wrote.
        rex.fetch();
        assertEquals("register_lost", rex.getString("register_type"));
        assertEquals(20, rex.getParseGeoPoint("location").getLatitude(), 1e-9);
        // Polls the backend's push record until a line carries this pet's objectId.
        String push = recordedPush(rex.getObjectId());
        assertTrue(push.contains("spotspotapp" + near.getObjectId()));
        assertFalse(push.contains("spotspotapp" + far.getObjectId()));
        assertTrue(push.contains("\"pet_type\":\"lost\""));

        // Once the alert is sent, the alert button is hidden and the remove-alert button is the
        // way back.
        assertEquals(View.GONE, drawer.findViewById(R.id.alert_btn).getVisibility());
        click(drawer, R.id.remove_alert_btn);
        clickOk(waitForDialog(string(R.string.remove_alert_dialog_success_message)));
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AccountFragment);
        // Removing the alert returns the row's register_type to plain "register".
        rex.fetch();
        assertEquals("register", rex.getString("register_type"));
    }

    /**
     * Drawer position 3 starts RegisterPetActivity for a found report; the first step's type,
     * gender and weight are chosen before returning.
     */
    private static RegisterPetActivity reportUpToInfo() throws Exception {
        DrawerActivity drawer = start(DrawerActivity.class, null);
        drawer.selectItem(3);
        RegisterPetActivity activity = start(RegisterPetActivity.class, nextStarted(drawer));
        RegisterPetTest.chooseTypeGenderWeight(activity, R.id.pet_type_dog, R.id.pet_gender_female, R.id.pet_weight_10_25);
        return activity;
    }

    /**
     * Presses next after typing the three fields; when one is empty the app shows a dialog that
     * names it.
     */
    private static void fillFoundInfo(RegisterPetActivity activity, String color, String address, String notes) {
        type(activity, R.id.pet_color_et, color);
        type(activity, R.id.pet_found_address_et, address);
        type(activity, R.id.pet_notes_et, notes);
        click(activity, R.id.next_btn);
    }

    @Test
    public void foundReportSavesPetAtFixAndRecordsPush() throws Exception {
        ParseUser near = signUp(uniqueEmail("near"), -33.9, 18.4);
        // The finder shares the near user's point, and being a fresh user, owns only the row this
        // report creates.
        ParseUser finder = signUp(uniqueEmail("finder"), -33.9, 18.4);
        RegisterPetActivity activity = reportUpToInfo();
        fillFoundInfo(activity, "Black", "Park gate", "No collar");
        RegisterPetTest.takePhoto(activity);
        // The summary step repeats the typed address.
        assertEquals("Park gate", RegisterPetTest.text(activity, R.id.pet_found_address_tv));
        click(activity, R.id.send_report);
        giveLocation(-33.9, 18.4);
        clickOk(waitForDialog("Notifications send successfully."));
        assertTrue(activity.isFinishing());

        // The finder has no other pets, so the first Pet row of theirs is the report's.
        ParseObject found = new ParseQuery<ParseObject>("Pet").whereEqualTo("user", finder).getFirst();
        assertEquals("found", found.getString("register_type"));
        assertEquals("Black", found.getString("color"));
        assertEquals("No collar", found.getString("notes"));
        // "10-25 LBS" is the weight string the pet_weight_10_25 choice is stored as.
        assertEquals("10-25 LBS", found.getString("weight"));
        assertEquals(18.4, found.getParseGeoPoint("location").getLongitude(), 1e-9);
        assertTrue(found.getParseFile("photo").getData().length > 0);
        String push = recordedPush(found.getObjectId());
        assertTrue(push.contains("spotspotapp" + near.getObjectId()));
        assertTrue(push.contains("\"pet_type\":\"found\""));
    }

    @Test
    public void foundInfoNamesFirstEmptyFieldAndRefusedCloudCallShowsError() throws Exception {
        signUp(uniqueEmail("refused"), 5, 5);
        RegisterPetActivity activity = reportUpToInfo();
        fillFoundInfo(activity, "", "Park gate", "No collar");
        // Fields are checked in order color, address, notes; each round empties one, so each
        // dialog names only that field.
        waitForDialog(string(R.string.pet_color_null_message));
        fillFoundInfo(activity, "Black", "", "No collar");
        waitForDialog(string(R.string.pet_found_address_null_message));
        fillFoundInfo(activity, "Black", "Park gate", "");
        waitForDialog(string(R.string.pet_notes_null_message));
        fillFoundInfo(activity, "Black", "Park gate", "No collar");
        RegisterPetTest.takePhoto(activity);
        // Rewrites the sendPush request URL so the backend answers as for an unknown function. The
        // error dialog then names "sendPushRefused", and the activity stays open.
        ParseTestHooks.refuseCloudFunction("sendPush");
        click(activity, R.id.send_report);
        giveLocation(5, 5);
        waitForDialog("Invalid function: \"sendPushRefused\"");
        assertFalse(activity.isFinishing());
    }
}
