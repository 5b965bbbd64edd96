/*
 * Hosts a CaughtRecordLayout as a fragment's view. newInstance stores the room id in the
 * arguments; onCreateView reads it back, starts the record load and hands the stored listener to
 * the layout. Call setOnFunListener before the view is created, because the listener reaches the
 * layout only in onCreateView.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.ui.adapter.CaughtRecordAdapter;

public class CaughtRecordFragment extends Fragment {
    public static final String ARG_ROOM_ID = "room_id";
    private CaughtRecordLayout recordLayout;
    private int roomId;
    private CaughtRecordAdapter.OnFunListener funListener;

    public static CaughtRecordFragment newInstance(int roomId) {
        CaughtRecordFragment fragment = new CaughtRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        recordLayout = new CaughtRecordLayout(getActivity());
        Bundle params = getArguments();
        // Without arguments roomId stays 0 and no load is started, so the layout stays in its
        // initial state.
        if (params != null) {
            roomId = params.getInt(ARG_ROOM_ID, 0);
            recordLayout.loadRecords(roomId);
        }
        recordLayout.setOnFunListener(funListener);
        return recordLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnFunListener(CaughtRecordAdapter.OnFunListener listener) {
        this.funListener = listener;
    }
}
