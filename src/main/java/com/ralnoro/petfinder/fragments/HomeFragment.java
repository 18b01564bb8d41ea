/*
 * Inflates the static home layout and keeps no state or listeners.
 */
package com.ralnoro.petfinder.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoro.petfinder.R;

/**
 * The home screen: the app's name and logo.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
