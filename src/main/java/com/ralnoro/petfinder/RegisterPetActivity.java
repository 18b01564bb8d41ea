/*
 * Runs the screens for registering a pet, reporting a found pet and editing an existing Pet
 * record. The public fields hold the values collected during the flow; launchPetTypeFragment
 * clears them and shows PetTypeFragment, and setBackground switches the container's background.
 * savePet uploads the stored photo, then writes the Pet object, and when it is given a location it
 * goes on to the sendPush cloud function through sendAlert. Each background step starts only from
 * the success branch of the step before it, with one progress dialog kept up across the chain and
 * hidden by whichever step ends it.
 */
package com.ralnoro.petfinder;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.LinearLayout;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.ralnoro.petfinder.fragments.PetTypeFragment;
import com.ralnoro.petfinder.utils.OkDialogClickListener;
import com.ralnoro.petfinder.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class RegisterPetActivity extends ActionBarActivity {

    private LinearLayout parentLayout;

    /**
     * Set when the edit extra is present; savePet then updates the Pet object with editObjectId
     * instead of creating a new one.
     */
    public boolean isInEditMode = false;
    public String  editObjectId = null;

    /**
     * "register" stores name, age and breed and uses the register title. Any other value, such as
     * the "found" sent from the drawer, stores color, address, notes and location instead.
     */
    public String  petRegisterType;
    public String  petType;
    public String  petAddress;
    public String  petName;
    public String  petGender;
    public String  petAge;
    public String  petColor;
    public String  petWeight;
    public String  petBreed;
    public String  petNotes;

    private ProgressDialog progressDialog = null;

    /**
     * Shared by savePet and sendAlert; sendAlert reads the object's id only after the save
     * callback has succeeded.
     */
    private ParseObject    object         = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pet);
        if(getIntent().getStringExtra("com.ralnoro.petfinder.type.edit_pet") != null){
            isInEditMode = true;
            editObjectId = getIntent().getStringExtra("com.ralnoro.petfinder.type.edit_pet");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        parentLayout = (LinearLayout) findViewById(R.id.container);
        // The register-type extra is required, and a missing one throws during onCreate.
        if(getIntent().hasExtra("com.ralnoro.petfinder.register.type.pet")){
            petRegisterType = getIntent().getStringExtra("com.ralnoro.petfinder.register.type.pet");
        }else{
            throw new IllegalArgumentException("Please provide Extra com.ralnoro.petfinder.register.type.pet");
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            if(petRegisterType.equals("register")){
                getSupportActionBar().setTitle(getResources().getString(R.string.register_my_pet_label));
            }else{
                getSupportActionBar().setTitle(getResources().getString(R.string.found_a_lost_pet_label));
            }

        }

        // On recreation the fragment manager restores the container itself, so the type fragment
        // is launched only on first creation. The pet fields are not kept in the bundle and start
        // as null in the new instance.
        if(savedInstanceState == null){
            launchPetTypeFragment();
        }
    }

    /**
     * Clears every collected pet field but leaves petRegisterType and the edit state alone, so the
     * flow restarts in the same mode. The replace is not added to the back stack.
     */
    public void launchPetTypeFragment(){
        setBackground(true);
        petNotes   = null;
        petAddress = null;
        petColor   = null;
        petBreed   = null;
        petName    = null;
        petWeight  = null;
        petType    = null;
        petAge     = null;
        petGender  = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new PetTypeFragment()).commit();
    }

    /**
     * The dialog message reflects the path taken: editing an existing pet, a new pet with a point
     * (an alert will follow), or a new pet without one.
     */
    public void savePet(final ParseGeoPoint point) {
        if(isInEditMode){
            object = ParseObject.createWithoutData("Pet", editObjectId);
            progressDialog = Utility.createProgressDialog(RegisterPetActivity.this, getResources().getString(R.string.editing_pet_dialog_message));
        }else{
            object = new ParseObject("Pet");
            if(point != null) {
                progressDialog = Utility.createProgressDialog(RegisterPetActivity.this, getResources().getString(R.string.generating_alert_dialog_message));
            }else{
                progressDialog = Utility.createProgressDialog(RegisterPetActivity.this, getResources().getString(R.string.save_pet_dialog_message));
            }
        }
        Utility.showProgressDialog(RegisterPetActivity.this, progressDialog);
        // The mode-specific fields are set before the photo upload; the fields common to both
        // modes are added only after the upload succeeds.
        if(petRegisterType.equals("register")){
            object.put("name", petName);
            object.put("age", petAge);
            object.put("breed", petBreed);
        }else{
            object.put("color", petColor);
            object.put("address", petAddress);
            object.put("notes", petNotes);
            object.put("location", point);
        }
        // The photo's file name comes from shared preferences. The image is rotated, compressed in
        // memory to JPEG at quality 90 and uploaded as "pet.jpg", and the resulting file is
        // attached to the object in the callback.
        String        fileNameFromSharedPreferences = Utility.getFileNameFromSharedPreferences(RegisterPetActivity.this);
        final Bitmap  bmp                           = Utility.rotateBitmap(fileNameFromSharedPreferences, true);
        ByteArrayOutputStream stream                = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] image = stream.toByteArray();
        final ParseFile file = new ParseFile("pet.jpg", image);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Log.e("saveInBackground", e == null ? "Done" : "Not Done " + e.getMessage());
                if (e == null) {
                    object.put("photo", file);
                    object.put("gender", petGender);
                    object.put("weight", petWeight);
                    object.put("user", ParseUser.getCurrentUser());
                    object.put("category", petType);
                    object.put("register_type", petRegisterType);
                    // The Pet object is saved only after its photo file has been saved, so the
                    // stored record always points to an uploaded photo.
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            String objectId = object.getObjectId();
                            if (e == null) {
                                // Without a point the progress dialog is hidden before the
                                // success dialog; with one, sendAlert hides it after the cloud
                                // call.
                                if (point == null) {
                                    Utility.hideProgressDialog(RegisterPetActivity.this, progressDialog);
                                    Utility.showOkDialog(RegisterPetActivity.this, getResources().getString(R.string.save_pet_success_msg), new OkDialogClickListener() {
                                        @Override
                                        public void onOkClick() {
                                            finish();
                                        }
                                    });
                                } else {
                                    // Any non-null point leads here, in edit mode as well, and the
                                    // progress dialog stays up until the cloud function answers.
                                    sendAlert(point);
                                }
                            } else {
                                Utility.hideProgressDialog(RegisterPetActivity.this, progressDialog);
                                Utility.showOkDialog(RegisterPetActivity.this, e.getMessage(), null);
                            }
                        }
                    });
                } else {
                    Utility.hideProgressDialog(RegisterPetActivity.this, progressDialog);
                    Utility.showOkDialog(RegisterPetActivity.this, e.getMessage(), null);
                }
            }
        });

    }

    private void sendAlert(ParseGeoPoint point) {
        // The cloud function receives the point's latitude and longitude, a fixed alert text, the
        // distance as the string "10", the pet type "found" and the id of the object that was just
        // saved.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lat", point.getLatitude());
        params.put("lng", point.getLongitude());
        params.put("alert", "Found Pet Near You.");
        params.put("distance", "10");
        params.put("pet_type", "found");
        params.put("objectId", object.getObjectId());
        ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> map, ParseException e) {
                // The dialog is hidden first, whichever way the cloud call ends.
                Utility.hideProgressDialog(RegisterPetActivity.this, progressDialog);
                if (e == null) {
                    // Success requires the result map to hold a "success" value of true; only then
                    // does OK close the activity, while false keeps the user on this screen.
                    if((Boolean)map.get("success")){
                        Utility.showOkDialog(RegisterPetActivity.this, "Notifications send successfully.", new OkDialogClickListener() {
                            @Override
                            public void onOkClick() {
                                finish();
                            }
                        });
                    }else{
                        Utility.showOkDialog(RegisterPetActivity.this, "Sorry! Sending Notifications failed.", null);
                    }

                }else{
                    Utility.showOkDialog(RegisterPetActivity.this, e.getMessage(), null);
                }
            }
        });
    }

    /**
     * true applies the pet background image. false clears the background with setBackground on API
     * 16 and later and with the older setBackgroundDrawable on earlier versions.
     */
    public void setBackground(boolean shouldSet) {
        if(shouldSet){
            parentLayout.setBackgroundResource(R.drawable.ic_pet_background);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                parentLayout.setBackground(null);
            } else {
                parentLayout.setBackgroundDrawable(null);
            }
        }
    }


}
