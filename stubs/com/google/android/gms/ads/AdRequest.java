package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest, which is not rebuilt: a request that asks for nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
