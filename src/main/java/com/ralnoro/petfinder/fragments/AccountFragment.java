/*
 * Lists the current user's pets whose register_type is register or register_lost, reloading them
 * from Parse on each resume. Tapping a pet stores it in the static petParseObject and opens
 * PetOverViewAlertFragment on the back stack. The register button starts RegisterPetActivity in
 * register mode, and the edit button swaps in UserInformationFragment in edit mode.
 */
package com.ralnoro.petfinder.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.RegisterPetActivity;
import com.ralnoro.petfinder.adapters.LostPetsNearYouRecycleViewAdapter;
import com.ralnoro.petfinder.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's account: their registered pets, lost ones included, and the ways to register
 * a pet and to edit the profile.
 */
public class AccountFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The pet last tapped, which PetOverViewAlertFragment shows.
     */
    public static ParseObject petParseObject;

    /**
     * Starts empty so the adapter has a list before the first query returns; when results arrive
     * it is replaced, not filled.
     */
    private ArrayList<ParseObject> list = new ArrayList<ParseObject>();
    private LostPetsNearYouRecycleViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        // The base adapter is used as is, so each row shows the name above category, breed and
        // age.
        adapter = new LostPetsNearYouRecycleViewAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        rootView.findViewById(R.id.register_pet_btn).setOnClickListener(this);
        rootView.findViewById(R.id.edit_profile_btn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a pet just registered, edited or alerted shows as it is now.
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Pet");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        // Only these two register_type values pass; register_lost is what AlertMapFragment sets
        // when it raises an alert, so lost pets stay in the list.
        query.whereContainedIn("register_type", Arrays.asList("register", "register_lost"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    Utility.showOkDialog(getActivity(), e.getMessage(), null);
                } else {
                    // The field and the adapter's list are switched together, so the index that
                    // onItemClick receives matches the row that was tapped.
                    list = new ArrayList<ParseObject>(objects);
                    adapter.setList(list);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Set before the transaction, so the overview fragment finds the tapped pet when it is
        // created.
        petParseObject = list.get(i);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new PetOverViewAlertFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_pet_btn:
                Intent intent = new Intent(getActivity(), RegisterPetActivity.class);
                // The value register selects the flow for the owner's own pet; CameraFragment
                // checks the host's petRegisterType against this same string.
                intent.putExtra("com.ralnoro.petfinder.register.type.pet", "register");
                startActivity(intent);
                break;
            case R.id.edit_profile_btn:
                Fragment fragment = new UserInformationFragment();
                Bundle data = new Bundle();
                data.putString("com.ralnoro.petfinder.userinfo", "com.ralnoro.petfinder.type.edit");
                fragment.setArguments(data);
                // Not on the back stack: its save shows this account again through the drawer.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                break;
        }
    }
}
