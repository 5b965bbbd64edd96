/*
 * Scroll listener that works only with LinearLayoutManager lists. onScrolled looks for a downward
 * move that leaves the last item visible, and derives the next page from the current item count.
 */
package com.alreza.live.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of PAGE_SIZE items when a list scrolls down to its last item.
 */
public abstract class OnPageLoadListener extends RecyclerView.OnScrollListener {

    public static final int PAGE_SIZE = 20;

    /**
     * presentPage is the page to load next, counted from 1.
     */
    public abstract void onLoadPage(int presentPage, int pageSize);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int itemCount = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // Runs on every such scroll event, so several calls for the same page can arrive; empty
        // lists and other layout managers never trigger it.
        if (dy > 0 && layoutManager instanceof LinearLayoutManager && itemCount > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == itemCount - 1) {
            // Example: 40 items gives page 3, and 35 items gives page 2.
            onLoadPage(itemCount / PAGE_SIZE + 1, PAGE_SIZE);
        }
    }
}
