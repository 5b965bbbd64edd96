/*
 * Shows a room's caught records in a vertical RecyclerView with a LoadingPage over it. loadRecords
 * asks DataManager for the list, and its callback either fills the adapter or switches the
 * LoadingPage to an empty, network-error or request-failure state. The LoadingPage's result
 * listener calls loadRecords again with the last room id, which is how a retry reaches the same
 * room.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alreza.live.R;
import com.alreza.live.base.util.DensityUtil;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.DataManager;
import com.alreza.live.ui.adapter.CaughtRecordAdapter;
import com.alreza.live.widget.DividerDecoration;

import java.util.List;

public class CaughtRecordLayout extends LinearLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingPage loadingPage;
    private CaughtRecordAdapter adapter;
    /**
     * Set by loadRecords and read again by the retry listener.
     */
    private int roomId;

    public CaughtRecordLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.base_list_view, this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        loadingPage = (LoadingPage) findViewById(R.id.loading_page);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The divider is built from the divider colour, 0.5dp converted to pixels, the vertical
        // orientation and the main_padding3 dimension.
        DividerDecoration dividerItemDecoration = new DividerDecoration(
                ResUtils.getColor(R.color.color_divider),
                DensityUtil.dp2px(0.5f),
                LinearLayoutManager.VERTICAL,
                (int) ResUtils.getDimension(R.dimen.main_padding3));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not pass its scrolling to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CaughtRecordAdapter(getContext());
        recyclerView.setAdapter(adapter);

        loadingPage.setOnLoadResultListener(new LoadingPage.OnLoadResultListener() {
            @Override
            public void onLoadResult(LoadingPage.LoadResult result) {
                // An empty result is final; every other result, such as the error states, triggers
                // a reload.
                if (result == LoadingPage.LoadResult.NO_DATA) {
                    return;
                }
                loadRecords(roomId);
            }
        });
    }

    public void loadRecords(int roomId) {
        this.roomId = roomId;
        // Loading is shown before the request, and every outcome below replaces it.
        loadingPage.showLoading();
        DataManager.getInstance().getCaughtRecords(roomId, new DataCallback<List<CaughtRecord>>() {
            @Override
            public void onDataLoaded(List<CaughtRecord> records) {
                adapter.setData(records);
                adapter.notifyDataSetChanged();
                // For an empty list the adapter is still updated first, so rows from an earlier
                // room are cleared before the list is hidden.
                if (records.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    loadingPage.showResult(LoadingPage.LoadResult.NO_DATA,
                            ResUtils.getString(R.string.label_caught_record_empty), "", 0);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingPage.hide();
                }
            }

            @Override
            public void onDataError(Throwable error) {
                // With no connectivity the page shows a network error; with connectivity, any
                // failure counts as a failed request.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    loadingPage.setLoadResult(LoadingPage.LoadResult.NETWORK_ERROR);
                } else {
                    loadingPage.setLoadResult(LoadingPage.LoadResult.REQUEST_FAIL);
                }
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Forwards to the adapter, which exists from construction, so this may be called before or
     * after a load.
     */
    public void setOnFunListener(CaughtRecordAdapter.OnFunListener listener) {
        adapter.setOnFunListener(listener);
    }
}
