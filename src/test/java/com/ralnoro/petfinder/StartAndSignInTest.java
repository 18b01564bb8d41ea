/*
 * Tests the launcher's routing, sign-up, sign-in and forgotten-password screens against the test
 * backend. Each test starts the first screen itself, then starts every next screen from the intent
 * the previous one fired, taken with nextStarted. Two pieces of shared state decide the flow: the
 * email stored through Utility in shared preferences, which picks the splash's route, and the
 * current Parse session, cleared with logOut before sign-in tests so the screen must create one.
 */
package com.ralnoro.petfinder;

import android.content.Intent;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnoro.petfinder.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, sign up, sign in, forgot password.
 */
public class StartAndSignInTest extends BackendTestBase {

    /**
     * A new splash is started on each call, so the route reflects the stored user at that moment.
     * Nothing is started at 500 ms, but something is at 1000 ms, so the splash's delay falls
     * between those two times.
     */
    private static String splashRoute() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensDecisionWithoutStoredUserAndDrawerWithOne() {
        assertEquals(DecisionActivity.class.getName(), splashRoute());
        // With an email stored, the same route leads to DrawerActivity instead of
        // DecisionActivity.
        Utility.saveUserInSharedPreferences(RuntimeEnvironment.getApplication(), "someone@example.com");
        assertEquals(DrawerActivity.class.getName(), splashRoute());
    }

    /**
     * Fills all eight fields; email and city are parameters so tests can blank or spoil just
     * those.
     */
    private static void fillSignUp(SignUpActivity activity, String email, String city) {
        type(activity, R.id.email_et, email);
        type(activity, R.id.username_et, "Ann");
        type(activity, R.id.phone_et, "555 0100");
        type(activity, R.id.address_et, "1 Main St");
        type(activity, R.id.city_et, city);
        type(activity, R.id.state_et, "CA");
        type(activity, R.id.zip_et, "90001");
        type(activity, R.id.password_et, PASSWORD);
    }

    @Test
    public void signUpFromDecisionScreenReachesDrawerWithUserSaved() throws Exception {
        DecisionActivity decision = start(DecisionActivity.class, null);
        click(decision, R.id.signup_btn);
        SignUpActivity signUp = start(SignUpActivity.class, nextStarted(decision));
        String email = uniqueEmail("signup");
        fillSignUp(signUp, email, "Springfield");
        click(signUp, R.id.signup_btn);
        // The location is given only after the button press, because sign-up waits on a location
        // listener (see the next test) before it opens the drawer.
        giveLocation(34.05, -118.25);

        assertEquals(DrawerActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertEquals(email, Utility.getUserFromSharedPreferences(signUp));
        ParseUser saved = ParseQuery.getQuery(ParseUser.class).whereEqualTo("email", email).getFirst();
        assertEquals("Ann", saved.getString("name"));
        // The latitude given above is stored as the user's geopoint, so it must match to within
        // 1e-9.
        assertEquals(34.05, saved.getParseGeoPoint("location").getLatitude(), 1e-9);
    }

    @Test
    public void signUpLeftWhileWaitingForLocationStopsListening() {
        // Keeps the controller so the test can drive pause, stop and destroy itself.
        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class).setup();
        fillSignUp(signUp.get(), uniqueEmail("left"), "Springfield");
        click(signUp.get(), R.id.signup_btn);
        // With no location given yet, a listener is still registered after the press.
        assertFalse(locationListeners().isEmpty());
        signUp.pause().stop().destroy();
        // Destroying the screen must remove that listener; otherwise it would outlive the
        // activity.
        assertTrue(locationListeners().isEmpty());
    }

    @Test
    public void signUpNamesFirstEmptyFieldThenRejectsInvalidEmail() throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class, null);
        // A valid email and an empty city isolate the city check.
        fillSignUp(signUp, "ann@example.com", "");
        click(signUp, R.id.signup_btn);
        waitForDialog(string(R.string.signin_city_null_message));
        // With email and city both empty, the email message shows, so email is checked before
        // city.
        fillSignUp(signUp, "", "");
        click(signUp, R.id.signup_btn);
        waitForDialog(string(R.string.signin_email_null_message));
        // A malformed email with every other field filled gives the invalid-email message.
        fillSignUp(signUp, "not-an-email", "Springfield");
        click(signUp, R.id.signup_btn);
        waitForDialog(string(R.string.signin_invalid_email_null_message));
    }

    @Test
    public void signInOpensDrawerAndStoresUser() throws Exception {
        String email = uniqueEmail("signin");
        signUp(email, 1, 1);
        // Clears the session the signUp helper leaves, so success below comes from this sign-in.
        ParseUser.logOut();
        DecisionActivity decision = start(DecisionActivity.class, null);
        click(decision, R.id.signin_btn);
        SignInActivity signIn = start(SignInActivity.class, nextStarted(decision));
        type(signIn, R.id.email_et, email);
        type(signIn, R.id.password_et, PASSWORD);
        click(signIn, R.id.signin_btn);

        assertEquals(DrawerActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        assertEquals(email, Utility.getUserFromSharedPreferences(signIn));
        // The account's username equals its email.
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void signInChecksEmptyFieldsAndShowsWrongPasswordError() throws Exception {
        String email = uniqueEmail("wrong");
        signUp(email, 1, 1);
        ParseUser.logOut();
        SignInActivity signIn = start(SignInActivity.class, null);
        // With both fields empty, the email message comes first.
        click(signIn, R.id.signin_btn);
        waitForDialog(string(R.string.signin_email_null_message));
        type(signIn, R.id.email_et, email);
        click(signIn, R.id.signin_btn);
        waitForDialog(string(R.string.signin_password_null_message));
        type(signIn, R.id.password_et, "not-the-password");
        click(signIn, R.id.signin_btn);
        // The backend's error text is shown unchanged, and no next screen is started.
        waitForDialog("Invalid username/password.");
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordLinkSendsResetMailForTheEmail() throws Exception {
        final String email = uniqueEmail("forgot");
        signUp(email, 1, 1);
        ParseUser.logOut();
        SignInActivity signIn = start(SignInActivity.class, null);
        click(signIn, R.id.forgot_password_btn);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted(signIn));
        type(forgot, R.id.email_et, email);
        click(forgot, R.id.send_email_btn);

        clickOk(waitForDialog(string(R.string.reset_password_email_msg)));
        // Pressing OK on the confirmation closes the screen.
        assertTrue(forgot.isFinishing());
        // The stub server may write its mail record after the dialog appears, so the file is
        // polled rather than read once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The path is relative to the working directory. The match needs the exact
                // "to":"<email>" pair with no spaces.
                return new String(Files.readAllBytes(Paths.get("stubs/parse-server/records/mail.jsonl")), StandardCharsets.UTF_8)
                        .contains("\"to\":\"" + email + "\"");
            }
        });
    }
}
