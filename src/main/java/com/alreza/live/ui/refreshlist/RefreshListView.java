/*
 * A paged list with pull-to-refresh and no header. Pulling down reloads page 1, dismisses the
 * swipe spinner at once and then tells the handler through onRefresh. The swipe gesture is enabled
 * only while the first visible row's top is at or below the list top, so it does not compete with
 * scrolling back up.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alreza.live.R;

public class RefreshListView extends BaseRefreshListView {
    private SwipeRefreshLayout refreshLayout;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getContentViewId() {
        return R.layout.base_refresh_list_view;
    }

    @Override
    public void initView(int layoutId) {
        super.initView(layoutId);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is already running, loadFirstPage does nothing, but the handler's
                // onRefresh is still called.
                loadFirstPage();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshHandler != null) {
                    refreshHandler.onRefresh(RefreshListView.this);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With no rows, top stays 0 and refresh stays enabled on an empty list. A first
                // row at top -30 disables it. The check runs only when the scroll state changes.
                int top = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View childAt = recyclerView.getChildAt(0);
                    top = childAt.getTop();
                }
                refreshLayout.setEnabled(top >= 0);
            }
        });
    }
}
