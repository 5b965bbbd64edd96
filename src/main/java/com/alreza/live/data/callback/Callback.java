/*
 * Delivers one of two outcomes: onSuccess with the data, or onFailure with the error.
 */
package com.alreza.live.data.callback;

/**
 * The result of a request, delivered on the main thread.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(Throwable t);
}
