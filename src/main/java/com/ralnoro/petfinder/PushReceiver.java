package com.ralnoro.petfinder;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the drawer for a tapped pet notification, handing on the pet's row id and type from the
 * push data so that the drawer shows that pet.
 */
public class PushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Intent drawerIntent = new Intent(context, DrawerActivity.class);
        // Needed because the drawer is started from a receiver's context, which has no task of its
        // own.
        drawerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            JSONObject data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            // Without objectId no extras are added and the drawer opens as usual; pet_type is
            // optional and read without throwing.
            if (data.has("objectId")) {
                drawerIntent.putExtra("com.ralnoro.petfinder.key.notification.row.id.extra", data.getString("objectId"));
                drawerIntent.putExtra("com.ralnoro.petfinder.key.notification.pet.type.extra", data.optString("pet_type"));
            }
        } catch (JSONException e) {
            // A JSONException still opens the drawer, only without the pet extras.
            e.printStackTrace();
        }
        context.startActivity(drawerIntent);
    }
}
