/*
 * Holds the app's custom permission names as string constants, grouped under a nested permission
 * class.
 */
package com.ralnoro.petfinder;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralnoro.petfinder.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.ralnoro.petfinder.permission.MAPS_RECEIVE";
    }
}
