/*
 * Wraps a RoomDetailLayout as a fragment. newInstance puts the room id in the arguments, and
 * onCreateView reads it and passes it to the layout's show together with this fragment's child
 * fragment manager.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RoomFragment extends Fragment {
    public static final String ARG_ROOM_ID = "room_id";
    private RoomDetailLayout view;
    private int roomId;

    public static Fragment newInstance(int roomId) {
        RoomFragment fragment = new RoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = new RoomDetailLayout(getActivity());
        Bundle params = getArguments();
        if (params != null) {
            roomId = params.getInt(ARG_ROOM_ID, 0);
        }

        // Without arguments the room id passed here is 0, and the third argument is always null
        // from this fragment.
        view.show(getChildFragmentManager(), roomId, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
