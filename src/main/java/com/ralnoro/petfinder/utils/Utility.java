/*
 * Static helpers with no instance state. What they store lives in one private SharedPreferences
 * file that holds the signed-in user and the path of the last pet photo. The dialog helpers wrap
 * ProgressDialog and AlertDialog, and the launch helpers start the app's screens. The pet helpers
 * copy Parse rows into PetModel and load photos from their URLs on a background task, then set
 * them on the UI thread.
 */
package com.ralnoro.petfinder.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.ralnoro.petfinder.DecisionActivity;
import com.ralnoro.petfinder.DrawerActivity;
import com.ralnoro.petfinder.ForgotPasswordActivity;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.SignUpActivity;
import com.ralnoro.petfinder.model.PetModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Helpers shared by the screens: dialogs, the stored user and photo, navigation, checks and pet
 * images.
 */
public class Utility {

    /**
     * One file name for both stored keys; every reader and writer here opens it in private mode.
     */
    private static final String PREFERENCES = "com.ralnoro.petfinder.preferences";
    private static final String KEY_USER = "user";
    private static final String KEY_PHOTO_FILE = "photo_file";

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so only hideProgressDialog closes it, and each caller must hide it on
        // every path.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showProgressDialog(Activity activity, ProgressDialog progressDialog) {
        // Skipped when the activity is gone or finishing, since a dialog cannot be shown on a
        // window that is going away, and skipped when already showing, so repeated calls are
        // harmless.
        if (activity != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void hideProgressDialog(Activity activity, ProgressDialog progressDialog) {
        // A null dialog, or one that is not showing, is left as is, so this may be called on any
        // path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void showOkDialog(Context context, String message, final OkDialogClickListener listener) {
        // The dialog closes on OK in any case; a given listener runs after the tap, and with null
        // OK only dismisses.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onOkClick();
                        }
                    }
                })
                .show();
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened; the edit text only supplies the window
        // token.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A null user clears the stored one.
     */
    public static void saveUserInSharedPreferences(Context context, String user) {
        // apply writes to disk in the background but updates memory at once, so a read right after
        // sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_USER, user).apply();
    }

    public static String getUserFromSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_USER, null);
    }

    public static void saveFileNameInSharedPreferences(Context context, String fileName) {
        // Holds an absolute path, such as the one CameraFragment writes for pet_photo.jpg.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_PHOTO_FILE, fileName).apply();
    }

    public static String getFileNameFromSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_PHOTO_FILE, null);
    }

    /**
     * The drawer and decision screens start a fresh task, as they follow sign-in, sign-up and
     * sign-out.
     */
    public static void launchDrawerActivity(Activity activity) {
        Intent intent = new Intent(activity, DrawerActivity.class);
        // NEW_TASK with CLEAR_TASK drops every earlier activity, so Back from the drawer leaves
        // the app instead of returning to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void launchDecisionActivity(Activity activity) {
        Intent intent = new Intent(activity, DecisionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void launchForgotPasswordActivity(Activity activity) {
        // Plain launches: these screens stack on the caller, so Back returns to it.
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }

    public static void launchSignUpActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SignUpActivity.class));
    }

    /**
     * Decodes the photo file; when upright is set, the picture is turned as its EXIF orientation
     * says.
     */
    public static Bitmap rotateBitmap(String fileName, boolean upright) {
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        // A file that cannot be decoded gives null, which is returned as is; with upright false
        // the EXIF data is never read.
        if (bitmap == null || !upright) {
            return bitmap;
        }
        int degrees = 0;
        try {
            // Only 90, 180 and 270 turn the picture; the normal value, the flips and the
            // transposes leave degrees at 0.
            switch (new ExifInterface(fileName).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is only logged; degrees stays 0 and the decoded bitmap
            // comes back unturned.
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 turn swaps width and height, so a 640x480 photo tagged ROTATE_90 comes back
        // 480x640; filtering smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * True when GPS is on; otherwise offers the location settings and returns false.
     */
    public static boolean checkLocationServicesEnabled(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS counts here; when it is off, the dialog is shown and false returned even if
        // network location is on.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.gps_not_found_title);
        builder.setMessage(R.string.gps_not_found_message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes opens the system location settings; the caller gets no callback when the
                // user comes back.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
        // False is returned at once, before the user answers the dialog.
        return false;
    }

    public static boolean isUserConnectedWithInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null info and so false; a network that exists but is not
        // connected also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // Null is rejected before matching; the platform pattern must match the whole string, so
        // surrounding spaces fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Copies a Pet row; the owner is fetched for the e-mail address, which stays null when that
     * fails.
     */
    public static PetModel getPetModelFromParseObject(ParseObject object) {
        PetModel pet = new PetModel();
        pet.petName = object.getString("name");
        pet.category = object.getString("category");
        pet.gender = object.getString("gender");
        pet.weight = object.getString("weight");
        pet.age = object.getString("age");
        pet.breed = object.getString("breed");
        pet.address = object.getString("address");
        pet.notes = object.getString("notes");
        // A pet without a photo leaves photoUrl null, and loadPetImage(PetModel) then skips it.
        ParseFile photo = object.getParseFile("photo");
        if (photo != null) {
            pet.photoUrl = photo.getUrl();
        }
        ParseUser owner = object.getParseUser("user");
        if (owner != null) {
            try {
                // fetchIfNeeded goes to the server only when just a pointer is held, and it blocks
                // the calling thread while it does.
                pet.emailAddress = owner.fetchIfNeeded().getEmail();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return pet;
    }

    public static void loadPetImage(ParseObject object, CircleImageView imageView) {
        ParseFile photo = object.getParseFile("photo");
        // With no photo nothing is loaded, and the view keeps whatever image it had, such as the
        // adapter's placeholder.
        if (photo != null) {
            loadImage(photo.getUrl(), imageView);
        }
    }

    public static void loadPetImage(PetModel pet, CircleImageView imageView) {
        if (pet.photoUrl != null) {
            loadImage(pet.photoUrl, imageView);
        }
    }

    /**
     * Downloads and decodes off the main thread, then shows the picture on it.
     */
    private static void loadImage(final String url, final CircleImageView imageView) {
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // Runs on a background executor, because Android refuses network access on the
                // main thread.
                InputStream stream = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            }
        }).continueWith(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) {
                // A failed download or decode leaves the result null, so the view keeps its
                // current image; this continuation runs on the UI thread, where views may be
                // touched.
                if (task.getResult() != null) {
                    imageView.setImageBitmap(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
