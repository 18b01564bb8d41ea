/*
 * Runs every app test under Robolectric and gives static helpers that create backend data through
 * the Parse SDK, start activities, drive views and wait for asynchronous answers. Each wait goes
 * through waitUntil. It polls a condition, idling the main looper between polls so Parse callbacks
 * posted there can run, and fails after 20 seconds with the last dialog's message. Locations come
 * from the shadowed LocationManager: giveLocation hands a GPS fix to the listeners registered at
 * that moment. After each test resetParse clears Parse's static state so the next test's
 * Application can initialise it again.
 */
package com.ralnoro.petfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseTestHooks;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend started by stubs/parse-server/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    /**
     * Every signed-up user gets this password, so screens that ask for it again, such as the
     * profile edit, are given the same value.
     */
    static final String PASSWORD = "secret";

    @After
    public void resetParse() {
        // Without this, Parse's static state from one test would stop the next test's Application
        // from initialising it.
        ParseTestHooks.reset();
    }

    static String uniqueEmail(String name) {
        // The nanoTime suffix keeps each email, which is also the username, distinct across tests
        // and runs against a backend that keeps its data.
        return name + System.nanoTime() + "@example.com";
    }

    /** Signs up and signs in a user whose location is the given point. */
    static ParseUser signUp(String email, double lat, double lng) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(PASSWORD);
        user.setEmail(email);
        user.put("name", "Owner");
        // The user's point decides whether the alert tests expect that user among a push's
        // recipients.
        user.put("location", new ParseGeoPoint(lat, lng));
        user.signUp();
        return user;
    }

    /** A Pet row of the owner, saved as the app saves one. */
    static ParseObject pet(ParseUser owner, String registerType, String name, double lat, double lng) throws ParseException {
        // These fixed values are the ones tests assert on, for example the subject "Dog:Beagle",
        // the address "2 Elm St" and the weight "10-25 LBS".
        ParseObject pet = new ParseObject("Pet");
        pet.put("name", name);
        pet.put("category", "Dog");
        pet.put("breed", "Beagle");
        pet.put("age", "3");
        pet.put("gender", "Male");
        pet.put("weight", "10-25 LBS");
        pet.put("color", "Brown");
        pet.put("address", "2 Elm St");
        pet.put("notes", "Friendly");
        pet.put("register_type", registerType);
        pet.put("location", new ParseGeoPoint(lat, lng));
        // The owner pointer is what the account list and per-user queries filter on.
        pet.put("user", owner);
        pet.save();
        return pet;
    }

    /** The push that the backend recorded for the pet. */
    static String recordedPush(final String petObjectId) throws Exception {
        // A one-element array lets the anonymous Callable hand its result out.
        final String[] push = new String[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The whole file is reread on each poll. When several lines match, the last one
                // read wins, so a later push for the same pet replaces an earlier one.
                for (String line : Files.readAllLines(Paths.get("stubs/parse-server/records/push.jsonl"))) {
                    if (line.contains("\"objectId\":\"" + petObjectId + "\"")) {
                        push[0] = line;
                    }
                }
                return push[0] != null;
            }
        });
        return push[0];
    }

    /** Parse answers on the main looper: idles it until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 20000 ms from the first call.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The latest dialog's message is often the app's own error, so it goes into the
                // failure.
                throw new AssertionError("timed out; last dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage()));
            }
            // Runs tasks posted to the main looper, then sleeps briefly so background work can
            // finish between polls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the given one starts. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity takes the intent off Robolectric's queue, so a second
                // call returns the next one or null.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume to a visible state.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Waits for a dialog with a message other than a progress message, and returns it. */
    static AlertDialog waitForDialog(final String message) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Matches the exact message of the latest dialog only, so progress dialogs with
                // other text are passed over. A dialog shown after the expected one hides it.
                return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so work posted by the button's listener runs before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }

    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** Waits until the account screen lists that many pets. */
    static ListView accountList(DrawerActivity drawer, final int rows) throws Exception {
        final ListView list = (ListView) drawer.findViewById(R.id.list_view);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Counts rows through the list's adapter, so the wait ends at the exact count.
                return list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // Idling before the click lets pending fragment changes put the view in place; idling
        // after runs what the click posted.
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The listeners still waiting for location updates. */
    static List<LocationListener> locationListeners() {
        // PetsNearMeTest checks this list empties when a screen is destroyed before a fix.
        return shadowOf(locationManager()).getLocationUpdateListeners();
    }

    /** The device's location fix, from GPS. */
    static void giveLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time so the fix counts as fresh.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        // simulateLocation reaches only listeners registered now; idling runs their handlers.
        ShadowLooper.idleMainLooper();
    }
}
