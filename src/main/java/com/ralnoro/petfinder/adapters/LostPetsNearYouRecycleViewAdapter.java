/*
 * Binds Parse Pet rows to pet_list_item rows. Each row first gets a placeholder pet icon, then its
 * photo is loaded in the background, and its two text lines come from getTitle and getDetails,
 * which subclasses override to show other fields. setList swaps in a new list and redraws.
 */
package com.ralnoro.petfinder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.parse.ParseObject;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.utils.Utility;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of registered pets: photo, name, and category, breed and age.
 */
public class LostPetsNearYouRecycleViewAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ParseObject> list;

    public LostPetsNearYouRecycleViewAdapter(Context context, ArrayList<ParseObject> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the reference rather than copying into the old list, so the caller's previous list
     * is left untouched.
     */
    public void setList(ArrayList<ParseObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ParseObject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pet_list_item, parent, false);
        }
        ParseObject pet = list.get(position);
        CircleImageView photo = (CircleImageView) convertView.findViewById(R.id.profile_icon_iv);
        // Reset to the placeholder first because a recycled row still shows the previous pet's
        // photo; a pet with no photo keeps the placeholder.
        photo.setImageResource(R.drawable.ic_pet);
        Utility.loadPetImage(pet, photo);
        ((TextView) convertView.findViewById(R.id.title_tv)).setText(getTitle(pet));
        ((TextView) convertView.findViewById(R.id.details_tv)).setText(getDetails(pet));
        return convertView;
    }

    protected String getTitle(ParseObject pet) {
        return pet.getString("name");
    }

    protected String getDetails(ParseObject pet) {
        // Joins three fields with a middle dot, for example Dog · Beagle · 3; a missing field
        // shows as the text null.
        return pet.getString("category") + " · " + pet.getString("breed") + " · " + pet.getString("age");
    }
}
