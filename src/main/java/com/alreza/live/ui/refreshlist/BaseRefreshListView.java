/*
 * A RecyclerView host that pages data through a pluggable RefreshHandler and switches between the
 * list and a LoadingPage for loading, empty and error states. setRefreshHandler takes the adapter,
 * decoration, layout manager and optional scroll pager from the handler, then loads page 1.
 * loadPage asks the handler to fetch the data and hands it a PageLoadCallback. That callback fills
 * or extends the adapter, updates pageIndex and the end flag, clears isLoading and reports back to
 * the handler. isLoading lets only one request run at a time, and isPageEnd blocks further pages
 * until loadFirstPage resets it.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.R;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.widget.RoundFrameLayout;
import com.alreza.live.widget.OnPageLoadListener;
import com.alreza.live.widget.recycler.BaseRecyclerAdapter;

public class BaseRefreshListView extends RelativeLayout {
    protected RecyclerView recyclerView;
    protected LoadingPage loadingPage;
    protected BaseRecyclerAdapter recyclerAdapter;
    protected RefreshHandler refreshHandler;
    protected RoundFrameLayout listContainer;
    /**
     * Last page number that returned items; reset to 0 when the first page is empty.
     */
    protected int pageIndex = 0;
    /**
     * Set when a page returns fewer than PAGE_SIZE items; cleared only by loadFirstPage.
     */
    private boolean isPageEnd;
    /**
     * True from the start of loadPage until PageLoadCallback reports either success or error.
     */
    private boolean isLoading;
    /**
     * Added to the RecyclerView only when the handler enables load-more.
     */
    private OnPageLoadListener scrollListener = new OnPageLoadListener() {
        @Override
        public void onLoadPage(int presentPage, int pageSize) {
            loadPage(presentPage);
        }
    };

    public BaseRefreshListView(Context context) {
        this(context, null);
    }

    public BaseRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Subclass overrides of initView run here, before the subclass's own field initializers.
        // Fields they assign must therefore have no initializer, or that initializer would
        // overwrite the value afterwards.
        initView(getContentViewId());
    }

    public int getContentViewId() {
        return R.layout.base_list_view;
    }

    public void initView(int layoutId) {
        inflate(getContext(), layoutId, this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        loadingPage = (LoadingPage) findViewById(R.id.loading_page);
        listContainer = (RoundFrameLayout) findViewById(R.id.list_container);
    }

    public RecyclerView getListView() {
        return recyclerView;
    }

    public LoadingPage getLoadingPage() {
        return loadingPage;
    }

    public BaseRecyclerAdapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public RoundFrameLayout getListContainer() {
        return listContainer;
    }

    public void setRefreshHandler(RefreshHandler handler) {
        if (handler != null) {
            refreshHandler = handler;
            // A handler that returns null leaves the RecyclerView without an adapter, and
            // PageLoadCallback then skips the data calls.
            recyclerAdapter = refreshHandler.createAdapter(getContext());
            if (recyclerAdapter != null) {
                recyclerView.setAdapter(recyclerAdapter);
                // The handler also acts as the adapter's item click listener.
                recyclerAdapter.setOnItemClickListener(refreshHandler);
            }
            RecyclerView.ItemDecoration decoration = refreshHandler.getItemDecoration();
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }
            RecyclerView.LayoutManager layoutManager = refreshHandler.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            } else {
                // With no layout manager from the handler, the list falls back to a vertical
                // LinearLayoutManager.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            if (handler.isLoadMoreEnabled()) {
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                // Removing the listener switches off the scroll paging a previous handler may have
                // turned on.
                recyclerView.removeOnScrollListener(scrollListener);
            }
            loadingPage.setOnLoadResultListener(new LoadingPage.OnLoadResultListener() {
                @Override
                public void onLoadResult(LoadingPage.LoadResult result) {
                    // Any other result reported by the loading page reloads page 1.
                    if (result != LoadingPage.LoadResult.NO_DATA) {//no data时，在refreshHandler中自行处理
                        loadFirstPage();
                    }
                }
            });
            // onAttached runs before the first load, so the handler can adjust the view before any
            // data arrives.
            handler.onAttached(this);
            loadFirstPage();
        }
    }

    public void cancelLoading() {
        if (refreshHandler != null) {
            refreshHandler.cancel();
        }
    }

    public void loadFirstPage() {
        // Without a handler, only the spinner is shown.
        if (refreshHandler == null) {
            loadingPage.showLoading();
        } else {
            // A refresh during a running load is ignored rather than queued. Clearing isPageEnd
            // lets paging resume after a reload.
            if (!isLoading) {
                isPageEnd = false;
                loadPage(1);
            }
        }
    }

    protected void loadPage(final int pageNumber) {
        // isLoading is checked before isPageEnd, so a busy list never shows the end toast.
        if (isLoading) {
            Logger.d("Loading Page[%d] canceled: isPageEnd=%s, isPageLoading=%s", pageNumber, isPageEnd, isLoading);
        } else if (isPageEnd) {
            Logger.d("Loading Page[%d] canceled: isPageEnd=%s, isPageLoading=%s", pageNumber, isPageEnd, isLoading);
            // The end toast appears only after more than one page has loaded, for example when
            // pageIndex is 2, not when a single short page filled the list.
            if(pageIndex > 1){
                DollLiveApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getContext(), R.string.ba_footer_complete);
                    }
                });
            }
        } else {
            Logger.d("Loading Page[%d] start", pageNumber);
            isLoading = true;
            // Only page 1 hides the list and shows the spinner; later pages append while the list
            // stays visible.
            if (pageNumber == 1) {
                recyclerView.setVisibility(View.GONE);
                loadingPage.showLoading();
            }
            refreshHandler.onLoadStart(this, pageNumber, OnPageLoadListener.PAGE_SIZE);
            // The callback carries pageNumber, which decides whether the result replaces the data
            // (page 1) or is appended to it.
            refreshHandler.fetchPage(pageNumber, OnPageLoadListener.PAGE_SIZE, refreshHandler.createPageCallback(this, pageNumber));
        }
    }

    public void loadNextPage() {
        // If the first page was empty, pageIndex is 0 and this asks for page 1. isPageEnd is
        // already set in that case, so loadPage stops the request.
        loadPage(pageIndex + 1);
    }

    /**
     * Holds its owner and writes the owner's private paging fields directly.
     */
    public static class PageLoadCallback<T extends DataPage> implements DataCallback<T> {
        private int pageNumber;
        private BaseRefreshListView owner;

        public PageLoadCallback(BaseRefreshListView owner, int pageNumber) {
            this.pageNumber = pageNumber;
            this.owner = owner;
        }

        @Override
        public void onDataLoaded(DataPage result) {
            // The list is shown first, and an empty page 1 then switches it back to the NO_DATA
            // result.
            owner.loadingPage.hide();
            owner.recyclerView.setVisibility(View.VISIBLE);
            if (pageNumber == 1) {
                if (owner.recyclerAdapter != null) {
                    owner.recyclerAdapter.setData(result.getData());
                }
                if (result.getData().isEmpty()) {
                    owner.loadingPage.showResult(LoadingPage.LoadResult.NO_DATA, ResUtils.getString(R.string.label_empty_list), "", 0);
                    owner.recyclerView.setVisibility(GONE);
                    owner.pageIndex = 0;
                }
            } else {
                if (owner.recyclerAdapter != null) {
                    owner.recyclerAdapter.addData(result.getData());
                }
            }
            // An empty later page leaves pageIndex at the last page that had items.
            if (result.getData().size() > 0) {
                owner.pageIndex = pageNumber;
            }
            // Fewer than PAGE_SIZE items marks the end. A full page allows a request for the next
            // page; a page of 7 does not.
            if (pageNumber >= 1 && result.getData().size() < OnPageLoadListener.PAGE_SIZE) {
                owner.isPageEnd = true;
            }
            // isLoading is cleared before onLoadSuccess, so a handler may start another load from
            // inside that hook.
            owner.isLoading = false;
            owner.refreshHandler.onLoadSuccess(owner, pageNumber, result);
        }

        @Override
        public void onDataError(Throwable throwable) {
            if (pageNumber == 1) {
                // The network check separates being offline from a failed request, so LoadingPage
                // can show the matching result.
                if (!NetworkUtils.isNetworkAvailable(owner.getContext())) {
                    owner.loadingPage.setLoadResult(LoadingPage.LoadResult.NETWORK_ERROR);
                } else {
                    owner.loadingPage.setLoadResult(LoadingPage.LoadResult.REQUEST_FAIL);
                }
                owner.recyclerView.setVisibility(View.GONE);
            } else {
                // A failed later page keeps the loaded items visible. pageIndex and isPageEnd are
                // unchanged, so the same page can be requested again.
                owner.loadingPage.hide();
                owner.recyclerView.setVisibility(View.VISIBLE);
            }
            owner.isLoading = false;
            owner.refreshHandler.onLoadFailed(owner, pageNumber);
        }
    }
}
