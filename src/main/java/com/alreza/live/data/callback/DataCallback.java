/*
 * Like Callback, but with data-loading names: onDataLoaded or onDataError.
 */
package com.alreza.live.data.callback;

/**
 * The result of a data request, delivered on the main thread.
 */
public interface DataCallback<T> {

    void onDataLoaded(T data);

    void onDataError(Throwable throwable);
}
