/*
 * A paged list with a header area above it, both inside a NestedScrollView, plus pull-to-refresh.
 * Pulling down reloads page 1 and then notifies the handler. The swipe gesture is enabled only
 * while the first visible row's top is at or below the list top. The next page is requested when
 * the scroll view reaches its bottom, whatever the handler's isLoadMoreEnabled returns.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alreza.live.R;
import com.alreza.live.base.util.Logger;

public class HeaderRefreshListView extends BaseRefreshListView {
    protected NestedScrollView scrollView;
    protected FrameLayout headerContainer;
    private SwipeRefreshLayout refreshLayout;

    public HeaderRefreshListView(Context context) {
        this(context, null);
    }

    public HeaderRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getContentViewId() {
        return R.layout.base_list_view_with_header;
    }

    @Override
    public void initView(int layoutId) {
        super.initView(layoutId);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once; page 1 progress shows on the LoadingPage
                // instead. If a load is already running, loadFirstPage does nothing, but onRefresh
                // is still called.
                loadFirstPage();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if(refreshHandler != null){
                    refreshHandler.onRefresh(HeaderRefreshListView.this);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With no rows, top stays 0 and refresh stays enabled. A first row at top -40
                // disables it until the list is scrolled back.
                int top = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View childAt = recyclerView.getChildAt(0);
                    top = childAt.getTop();
                }
                refreshLayout.setEnabled(top >= 0);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, for example 1800 - 1200 = 600. Repeated hits at the bottom are stopped
                // by the isLoading and isPageEnd checks in loadPage.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Logger.i("ListView scroll to bottom...  scrollY=" + scrollY);
                    loadNextPage();
                }
            }
        });
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public NestedScrollView getNestedScrollView() {
        return scrollView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }
}
