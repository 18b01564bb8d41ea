/*
 * Holds a drawer row's title text view and icon image view.
 */
package com.ralnoro.petfinder.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class DrawerHolder {
    public TextView titleTv;
    public ImageView iconIv;
}
