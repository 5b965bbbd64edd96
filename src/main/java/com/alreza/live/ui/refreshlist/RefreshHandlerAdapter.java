/*
 * Gives every RefreshHandler hook a no-op or null default, so subclasses override only what they
 * need. A null layout manager makes the list view fall back to a LinearLayoutManager, and a null
 * decoration means no decoration is added.
 */
package com.alreza.live.ui.refreshlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.data.bean.DataPage;

public abstract class RefreshHandlerAdapter<T extends DataPage> extends RefreshHandler<T> {
    @Override
    public void onAttached(BaseRefreshListView view) {
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onRefresh(BaseRefreshListView view) {

    }

    @Override
    public void onLoadStart(BaseRefreshListView view, int pageIndex, int pageSize) {

    }

    @Override
    public void onLoadSuccess(BaseRefreshListView view, int position, DataPage<T> data) {

    }

    @Override
    public void onLoadFailed(BaseRefreshListView view, int position) {

    }

    /**
     * Item clicks are ignored unless a subclass overrides this.
     */
    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {

    }
}
