/*
 * Shows a grid of photos passed in through the fragment arguments and opens the one tapped.
 * newInstance stores the list as a Serializable under the "photos" key, and onCreateView reads it
 * back and wires the click listener. onResume attaches a fresh AlbumAdapter each time the fragment
 * resumes, so the grid is bound only after its view exists. Nothing is added to the saved state,
 * since the arguments bundle already carries the list.
 */
package com.brareria.cimsg.app.camera.c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brareria.cimsg.R;
import com.brareria.cimsg.app.camera.a.AlbumAdapter;
import com.brareria.cimsg.app.camera.CameraSessionManager;
import com.brareria.cimsg.app.model.PhotoItem;

import java.util.ArrayList;

/**
 * Fragment showing a grid of photos.
 *
 */
public class AlbumFragment extends Fragment {

    private GridView gridView;
    private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

    /**
     * The bundle holds the list by serialization, so PhotoItem elements must be serializable too.
     */
    public static Fragment newInstance(ArrayList<PhotoItem> photos) {
        Fragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putSerializable("photos", photos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_album, null);
        // Replaces the field's initial empty list. The fragment must be created through
        // newInstance, or getArguments() returns null here.
        photos = (ArrayList<PhotoItem>)getArguments().getSerializable("photos");

        gridView = root.findViewById(R.id.albums);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When an item is tapped, open the photo
                PhotoItem photo = photos.get(i);
                // The grid position indexes photos directly, so the adapter must show the list in
                // the same order.
                CameraSessionManager.getInstance().openPhoto(getActivity(), photo, null);
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set the album adapter
        gridView.setAdapter(new AlbumAdapter(getActivity(), photos));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
