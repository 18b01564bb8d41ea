package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's AdView, which is not rebuilt: it shows no ads, only a solid band
 * where the ad would be.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * No ad loads, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
    }
}
