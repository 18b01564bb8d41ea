/*
 * Signs a user in to Parse with the email and password fields. The sign-in button runs
 * verifyUserInput, which copies both fields into members and rejects empty ones, then
 * sendSignInRequest shows a progress dialog, hides the keyboard and logs in in the background. On
 * success the username is saved in shared preferences, which SplashActivity checks on later
 * launches, and the drawer screen opens; on failure the server's message is shown. The
 * forgot-password text opens the reset screen.
 */
package com.ralnoro.petfinder;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.ralnoro.petfinder.utils.Utility;

public class SignInActivity extends ActionBarActivity implements View.OnClickListener{

    private EditText   emailEt;
    private EditText   passwordEt;
    private Button     signInBtn;
    private TextView   forgotTv;

    /**
     * Set by verifyUserInput just before each login request and read by that request.
     */
    private String     userName = null;
    private String     password = null;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.signin_activity_title));
        }
        emailEt  = (EditText) findViewById(R.id.email_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        signInBtn  = (Button) findViewById(R.id.signin_btn);
        forgotTv   = (TextView) findViewById(R.id.forgot_password_btn);
        signInBtn.setOnClickListener(this);
        forgotTv.setOnClickListener(this);
        // Created once and shown or hidden for each sign-in attempt.
        progressDialog = Utility.createProgressDialog(SignInActivity.this, getResources().getString(R.string.signin_dialog_message));
    }

    private boolean verifyUserInput(){
        boolean success = true;
        userName = emailEt.getText().toString();
        password = passwordEt.getText().toString();
        // The email is checked first, so when both fields are empty only the email message
        // appears; the password message shows only when an email is present and the password is
        // empty.
        if(userName.length() == 0){
            success = false;
            Utility.showOkDialog(SignInActivity.this, getResources().getString(R.string.signin_email_null_message), null);
        }else if(password.length() == 0){
            success = false;
            Utility.showOkDialog(SignInActivity.this, getResources().getString(R.string.signin_password_null_message), null);
        }
        return success;
    }

    private ParseUser createSignInParseObject(){
        ParseUser user = new ParseUser();
        user.setUsername(userName);
        user.setPassword(password);
        return user;
    }

    private void sendSignInRequest(){
        Utility.showProgressDialog(SignInActivity.this, progressDialog);
        Utility.hideKeyboard(SignInActivity.this, passwordEt);
        ParseUser parseUser = createSignInParseObject();
        // The email text is passed as the Parse username, so accounts are looked up by that value.
        ParseUser.logInInBackground(userName, password, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException e) {
                // The dialog is hidden before the outcome is handled, so it never stays over the
                // error dialog or the next screen.
                Utility.hideProgressDialog(SignInActivity.this, progressDialog);
                if (e != null) {
                    Utility.showOkDialog(SignInActivity.this, e.getMessage(), null);
                }else {
                    // Storing the username is what lets SplashActivity skip straight to the drawer
                    // screen on the next launch.
                    Utility.saveUserInSharedPreferences(SignInActivity.this, user.getUsername());
                    Utility.launchDrawerActivity(SignInActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the sign-in case sends a request only after both fields pass
        // validation.
        switch (v.getId()){
            case R.id.signin_btn:
                if(verifyUserInput()){
                    sendSignInRequest();
                }
                break;
            case R.id.forgot_password_btn:
                Utility.launchForgotPasswordActivity(SignInActivity.this);
                break;
            case R.id.signup_btn:
                Utility.launchSignUpActivity(SignInActivity.this);
                break;
        }
    }
}
