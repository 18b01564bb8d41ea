/*
 * Launches the camera app with ACTION_IMAGE_CAPTURE. On an OK result it takes the bitmap from the
 * data extra, writes it as a JPEG into the app's files directory and stores the file's absolute
 * path in shared preferences. It then replaces itself in the host's container with the overview
 * that matches the host's petRegisterType, so it must run inside RegisterPetActivity.
 */
package com.ralnoro.petfinder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;
import com.ralnoro.petfinder.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo step of the pet flow: the device's camera app takes the picture, which is written to a file
 * whose name is kept for the overview and the save; then the overview for the flow's type opens.
 */
public class CameraFragment extends Fragment implements View.OnClickListener {

    /**
     * Identifies this fragment's camera request in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        rootView.findViewById(R.id.take_photo_btn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, another request or a result with no intent all leave the flow on
        // this step.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        // The name is fixed, so each new photo overwrites the last and only the latest is kept.
        File file = new File(getActivity().getFilesDir(), "pet_photo.jpg");
        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } finally {
                // Closed in finally so the stream is released even when compress throws.
                stream.close();
            }
        } catch (IOException e) {
            Utility.showOkDialog(getActivity(), e.getMessage(), null);
            return;
        }
        Utility.saveFileNameInSharedPreferences(getActivity(), file.getAbsolutePath());
        // Any value other than register picks PetFoundOverViewFragment.
        Fragment overview = ((RegisterPetActivity) getActivity()).petRegisterType.equals("register")
                ? new PetOverViewFragment() : new PetFoundOverViewFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, overview).commit();
    }
}
