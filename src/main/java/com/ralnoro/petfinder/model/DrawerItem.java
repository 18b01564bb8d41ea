package com.ralnoro.petfinder.model;

/**
 * One row of the navigation drawer: its icon and title.
 */
public class DrawerItem {
    /**
     * A drawable resource id, passed to setImageResource by DrawerAdapter.
     */
    public int iconRes;
    public String title;

    public DrawerItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
