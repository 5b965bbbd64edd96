/*
 * Runs a handler's page request as an RxJava call on an IO thread and delivers the result on the
 * main thread, keeping at most one request subscribed. Subclasses supply requestPage. On success
 * the optional PageResultCallback sees the page before the list view's PageLoadCallback does; on
 * failure onPageError runs before onDataError. cancel drops the current subscription, after which
 * neither callback runs for that request.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;

import com.alreza.live.data.api.ResponseSubscriber;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.widget.recycler.BaseRecyclerAdapter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class NetworkRefreshHandler<T extends DataPage> extends RefreshHandlerAdapter<T> {
    protected Subscription subscription;
    protected PageResultCallback<T> callback;

    public void setCallback(PageResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public BaseRecyclerAdapter createAdapter(Context context) {
        // A null adapter means the list view installs none; subclasses that show data override
        // this.
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    protected void onPageLoaded(T data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    /**
     * A no-op hook for subclasses, called before the list view hears of the error.
     */
    protected void onPageError(Throwable error) {

    }

    @Override
    public void fetchPage(int pageIndex, int pageSize, final BaseRefreshListView.PageLoadCallback<T> pageCallback) {
        // Unsubscribing the earlier request keeps a stale page from arriving after a newer one.
        unsubscribe();
        subscription = requestPage(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<T>() {
                    @Override
                    public void onSuccess(T data) {
                        // The PageResultCallback runs before the adapter receives the data.
                        onPageLoaded(data);
                        if (pageCallback != null) {
                            pageCallback.onDataLoaded(data);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        onPageError(e);
                        if (pageCallback != null) {
                            pageCallback.onDataError(e);
                        }
                    }
                });
    }

    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void cancel() {
        unsubscribe();
    }

    /**
     * Each subclass builds the request for the given page number and size.
     */
    public abstract Observable<BaseResponse<T>> requestPage(int pageIndex, int pageSize);

    public interface PageResultCallback<T> {
        void onResult(T result);
    }
}
