/*
 * Supplies everything a BaseRefreshListView needs from its owner: the adapter, item decoration and
 * layout manager it shows, whether more pages may load, and the hooks it calls through a load,
 * from refresh and load start to fetchPage and the success or failure that follows. Row taps
 * arrive through the inherited OnItemClickListener.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alreza.live.data.bean.DataPage;
import com.alreza.live.widget.recycler.BaseRecyclerAdapter;
import com.alreza.live.widget.recycler.OnItemClickListener;

/**
 * What a BaseRefreshListView asks of the one who fills it: its adapter and layout, its pages, and
 * word of each step of a load.
 */
public abstract class RefreshHandler<T extends DataPage> implements OnItemClickListener {

    public abstract BaseRecyclerAdapter createAdapter(Context context);

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract boolean isLoadMoreEnabled();

    public abstract void onAttached(BaseRefreshListView view);

    public abstract void cancel();

    public abstract void onRefresh(BaseRefreshListView view);

    public abstract void onLoadStart(BaseRefreshListView view, int pageIndex, int pageSize);

    public abstract void fetchPage(int pageIndex, int pageSize, BaseRefreshListView.PageLoadCallback<T> callback);

    /**
     * The default callback only carries the view and the page number; subclasses may override this
     * to return their own PageLoadCallback.
     */
    public BaseRefreshListView.PageLoadCallback<T> createPageCallback(BaseRefreshListView view, int pageNumber) {
        return new BaseRefreshListView.PageLoadCallback<T>(view, pageNumber);
    }

    public abstract void onLoadSuccess(BaseRefreshListView view, int pageNumber, DataPage<T> data);

    public abstract void onLoadFailed(BaseRefreshListView view, int pageNumber);
}
