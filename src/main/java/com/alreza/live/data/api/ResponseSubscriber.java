/*
 * Turns a Retrofit response stream into two callbacks, onSuccess and onFailure, which subclasses
 * implement.
 */
package com.alreza.live.data.api;

import com.alreza.live.data.bean.BaseResponse;

import rx.Subscriber;

/**
 * Unwraps the server's envelope: its data on success, an exception with the server's message for
 * a refused request, or the transport error.
 */
public abstract class ResponseSubscriber<T> extends Subscriber<BaseResponse<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onNext(BaseResponse<T> response) {
        // Any code other than 0 counts as a refusal: code 401 with message "expired" reaches
        // onFailure as a RuntimeException reading "401 expired".
        if (response.getCode() == BaseResponse.CODE_OK) {
            onSuccess(response.getData());
        } else {
            onFailure(new RuntimeException(response.getCode() + " " + response.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Nothing is done on completion; the result has already gone out through onNext.
     */
    @Override
    public void onCompleted() {
    }
}
