/*
 * Drives RegisterPetActivity through its type, gender, weight, info, photo and overview steps
 * under Robolectric, then checks the Pet object stored on the backend. The static helpers build
 * the start intent and run the steps, and each test calls them in the flow's order:
 * chooseTypeGenderWeight, then fillInfo, then takePhoto. One test reaches the register screen from
 * the drawer's pet overview to edit an existing pet. Another logs out before saving to see how a
 * save failure is shown.
 */
package com.ralnoro.petfinder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnoro.petfinder.fragments.AccountFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register my pet, my pet's overview and its edit.
 */
public class RegisterPetTest extends BackendTestBase {

    /**
     * The edit-pet extra is added only when editObjectId is non-null, so passing null starts a
     * registration of a new pet rather than an edit.
     */
    static RegisterPetActivity startRegister(String type, String editObjectId) {
        Intent intent = new Intent().putExtra("com.ralnoro.petfinder.register.type.pet", type);
        if (editObjectId != null) {
            intent.putExtra("com.ralnoro.petfinder.type.edit_pet", editObjectId);
        }
        return start(RegisterPetActivity.class, intent);
    }

    /** Type, gender and weight steps, with the weight button of the given id. */
    static void chooseTypeGenderWeight(RegisterPetActivity activity, int typeId, int genderId, int weightId) {
        // weightId is a button id, not a weight, and the label it yields depends on the type
        // clicked first: pet_weight_55_150 gives "20-50 LBS" for a cat but "55-150 LBS" for a dog.
        click(activity, typeId);
        click(activity, genderId);
        click(activity, weightId);
    }

    /** The photo step, the camera app answering with a picture, then the overview's next. */
    static void takePhoto(RegisterPetActivity activity) {
        click(activity, R.id.take_photo_btn);
        // Robolectric records the camera intent instead of launching an app, and this call removes
        // it from the queue so later checks see only newer starts.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A small solid bitmap under the "data" extra mimics the thumbnail a camera app returns
        // for ACTION_IMAGE_CAPTURE when no output file is given.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00AA00);
        // Delivers RESULT_OK to the activity's onActivityResult as if the user had accepted the
        // picture.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        click(activity, R.id.next_btn);
    }

    /**
     * All three fields are retyped on every call, so passing one empty string leaves exactly that
     * field blank for the info step's check.
     */
    private static void fillInfo(RegisterPetActivity activity, String name, String age, String breed) {
        type(activity, R.id.pet_name_et, name);
        type(activity, R.id.pet_age_et, age);
        type(activity, R.id.pet_breed_et, breed);
        click(activity, R.id.next_btn);
    }

    static String text(Activity activity, int id) {
        // Runs pending main-thread work first, so a text set by a posted update is read in its new
        // state.
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registerCatThroughAllStepsSavesPetWithPhoto() throws Exception {
        ParseUser user = signUp(uniqueEmail("register"), 1, 1);
        RegisterPetActivity activity = startRegister("register", null);
        chooseTypeGenderWeight(activity, R.id.pet_type_cat, R.id.pet_gender_female, R.id.pet_weight_0_10);
        fillInfo(activity, "Misty", "2", "Siamese");
        takePhoto(activity);
        assertEquals("Misty", text(activity, R.id.pet_name_tv));
        // The cat's pet_weight_0_10 button shows as "0-5 LBS" on the overview.
        assertEquals("0-5 LBS", text(activity, R.id.pet_weight_tv));
        // A non-null drawable shows the bitmap from takePhoto reached the overview's icon.
        assertNotNull(((ImageView) activity.findViewById(R.id.profile_icon_iv)).getDrawable());
        click(activity, R.id.save_btn);
        clickOk(waitForDialog(string(R.string.save_pet_success_msg)));
        assertTrue(activity.isFinishing());

        // getFirst throws if no Pet matches, so this line also fails the test when nothing was
        // saved for the user.
        ParseObject pet = new ParseQuery<ParseObject>("Pet").whereEqualTo("user", user).getFirst();
        assertEquals("Misty", pet.getString("name"));
        assertEquals("Cat", pet.getString("category"));
        assertEquals("Female", pet.getString("gender"));
        assertEquals("Siamese", pet.getString("breed"));
        assertEquals("register", pet.getString("register_type"));
        // getData downloads the file, so a non-empty result shows the picture's bytes were
        // uploaded.
        assertTrue(pet.getParseFile("photo").getData().length > 0);
    }

    @Test
    public void overviewOfOwnPetEditsThatSamePet() throws Exception {
        ParseUser user = signUp(uniqueEmail("edit"), 1, 1);
        // The overview later expects breed "Beagle", so that value comes from this helper.
        final ParseObject rex = pet(user, "register", "Rex", 1, 1);
        DrawerActivity drawer = start(DrawerActivity.class, null);
        ListView list = accountList(drawer, 1);
        // With a null view, row 0 is clicked; Rex is the user's only pet.
        list.performItemClick(null, 0, 0);
        assertEquals("Rex", text(drawer, R.id.pet_name_tv));
        assertEquals("Beagle", text(drawer, R.id.pet_breed_tv));
        click(drawer, R.id.edit_btn);
        // The intent the Edit button started is reused as-is, so the register screen gets exactly
        // the objectId the overview passed.
        Intent edit = shadowOf(drawer).getNextStartedActivity();
        assertEquals(rex.getObjectId(), edit.getStringExtra("com.ralnoro.petfinder.type.edit_pet"));

        RegisterPetActivity activity = start(RegisterPetActivity.class, edit);
        chooseTypeGenderWeight(activity, R.id.pet_type_dog, R.id.pet_gender_male, R.id.pet_weight_25_55);
        fillInfo(activity, "Rex", "4", "Basset");
        takePhoto(activity);
        click(activity, R.id.save_btn);
        waitForDialog(string(R.string.save_pet_success_msg));

        // A count of 1 proves the save updated Rex instead of adding a second Pet.
        assertEquals(1, new ParseQuery<ParseObject>("Pet").whereEqualTo("user", user).count());
        // Reloads Rex from the server; without it the local object would still hold the old breed
        // and age.
        rex.fetch();
        assertEquals("Basset", rex.getString("breed"));
        assertEquals("4", rex.getString("age"));
        assertEquals("25-55 LBS", rex.getString("weight"));
        // The fragment's static selected pet must still be the same object after the edit.
        assertEquals(AccountFragment.petParseObject.getObjectId(), rex.getObjectId());
    }

    @Test
    public void infoStepNamesFirstEmptyFieldAndCatWeightsDifferFromDog() throws Exception {
        signUp(uniqueEmail("info"), 1, 1);
        RegisterPetActivity activity = startRegister("register", null);
        chooseTypeGenderWeight(activity, R.id.pet_type_cat, R.id.pet_gender_male, R.id.pet_weight_55_150);
        // petWeight is read from the activity right after the weight click: a cat with the 55-150
        // button is stored as "20-50 LBS".
        assertEquals("20-50 LBS", activity.petWeight);
        fillInfo(activity, "", "2", "Siamese");
        // Name, age and breed are each blanked in turn, and each gives its own dialog.
        waitForDialog(string(R.string.pet_name_null_message));
        fillInfo(activity, "Misty", "", "Siamese");
        waitForDialog(string(R.string.pet_age_null_message));
        fillInfo(activity, "Misty", "2", "");
        waitForDialog(string(R.string.pet_breed_null_message));

        // A fresh activity is needed to choose a different type; the same button id then yields
        // the dog label.
        activity = startRegister("register", null);
        chooseTypeGenderWeight(activity, R.id.pet_type_dog, R.id.pet_gender_male, R.id.pet_weight_55_150);
        assertEquals("55-150 LBS", activity.petWeight);
    }

    @Test
    public void saveFailureShowsTheErrorAndKeepsTheScreen() throws Exception {
        signUp(uniqueEmail("fail"), 1, 1);
        RegisterPetActivity activity = startRegister("register", null);
        chooseTypeGenderWeight(activity, R.id.pet_type_cat, R.id.pet_gender_male, R.id.pet_weight_0_10);
        fillInfo(activity, "Misty", "2", "Siamese");
        takePhoto(activity);
        // Logging out after the photo step but before saving makes the backend refuse the photo
        // upload, and its message is shown as given.
        ParseUser.logOut();
        click(activity, R.id.save_btn);
        waitForDialog("File upload by public is disabled.");
        // After a failed save the screen stays open, so the user can retry.
        assertFalse(activity.isFinishing());
    }
}
