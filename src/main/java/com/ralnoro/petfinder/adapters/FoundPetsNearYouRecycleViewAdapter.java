package com.ralnoro.petfinder.adapters;

import android.content.Context;

import com.parse.ParseObject;

import java.util.ArrayList;

/**
 * Rows of found pets: photo, category and colour, and where the pet was found.
 */
public class FoundPetsNearYouRecycleViewAdapter extends LostPetsNearYouRecycleViewAdapter {

    public FoundPetsNearYouRecycleViewAdapter(Context context, ArrayList<ParseObject> list) {
        super(context, list);
    }

    /**
     * Category and colour take the place of the name, e.g. "Dog · Brown"; the layout and photo
     * come from the parent.
     */
    @Override
    protected String getTitle(ParseObject pet) {
        return pet.getString("category") + " · " + pet.getString("color");
    }

    @Override
    protected String getDetails(ParseObject pet) {
        // The address is shown where registered pets show category, breed and age.
        return pet.getString("address");
    }
}
