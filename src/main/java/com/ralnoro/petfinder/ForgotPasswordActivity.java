/*
 * Lets a user ask Parse to email a password-reset link. The send button runs verifyUserInput,
 * which reads the email field into a member and rejects an empty value, then
 * sendResetPasswordEmailRequest hides the keyboard, shows a progress dialog and issues the request
 * in the background. The callback hides the dialog and shows either the server's error message or
 * a confirmation whose OK button closes the activity.
 */
package com.ralnoro.petfinder;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.ralnoro.petfinder.utils.OkDialogClickListener;
import com.ralnoro.petfinder.utils.Utility;

public class ForgotPasswordActivity extends ActionBarActivity implements View.OnClickListener{

    private EditText   emailEt;
    private Button     sendEmailBtn;

    /**
     * Set by verifyUserInput and then read by the reset request, so the request must always follow
     * a successful check; it is null until the button is first pressed.
     */
    private String     email = null;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.forgot_password_activity_title));
        }
        emailEt  = (EditText) findViewById(R.id.email_et);
        sendEmailBtn = (Button) findViewById(R.id.send_email_btn);
        sendEmailBtn.setOnClickListener(this);
        // One dialog is created here and is shown and hidden for each request rather than rebuilt.
        progressDialog = Utility.createProgressDialog(ForgotPasswordActivity.this, getResources().getString(R.string.reset_password_dialog_message));
    }

    private boolean verifyUserInput(){
        boolean success = true;
        email = emailEt.getText().toString();
        // Only an empty field is rejected here; a value such as " " has length 1 and is sent to
        // the server, which decides whether it is valid.
        if(email.length() == 0){
            success = false;
            Utility.showOkDialog(ForgotPasswordActivity.this, getResources().getString(R.string.signin_email_null_message), null);
        }
        return success;
    }

    private void sendResetPasswordEmailRequest(){
        Utility.hideKeyboard(ForgotPasswordActivity.this, emailEt);
        Utility.showProgressDialog(ForgotPasswordActivity.this, progressDialog);
        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException e) {
                // The dialog is hidden before either result dialog appears, for errors and success
                // alike.
                Utility.hideProgressDialog(ForgotPasswordActivity.this, progressDialog);
                if (e != null) {
                    Utility.showOkDialog(ForgotPasswordActivity.this, e.getMessage(), null);
                }else {
                    Utility.showOkDialog(ForgotPasswordActivity.this, getResources().getString(R.string.reset_password_email_msg), new OkDialogClickListener() {
                        @Override
                        public void onOkClick() {
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; clicks from any other view fall through the switch
        // without effect.
        switch (v.getId()){
            case R.id.send_email_btn:
                if(verifyUserInput()){
                    sendResetPasswordEmailRequest();
                }
                break;
        }
    }

}
