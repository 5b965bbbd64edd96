/*
 * Sits between the screens and the Retrofit interface of the same name. request subscribes to any
 * endpoint on the IO scheduler and delivers its unwrapped result through a Callback on the main
 * thread. storing wraps a Callback so that a returned user is written to UserManager before the
 * caller hears of it. LoginApi and DataManager reuse both helpers from this package.
 */
package com.alreza.live.manager;

import com.alreza.live.data.api.ApiFactory;
import com.alreza.live.data.api.ResponseSubscriber;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.callback.Callback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The screens' calls to the game server, answered through a Callback on the main thread.
 */
public class ApiService {

    private static final ApiService instance = new ApiService();

    public static ApiService getInstance() {
        return instance;
    }

    /**
     * Written fully qualified because this class shares the interface's simple name. Each call
     * gets a new proxy from ApiFactory.
     */
    static com.alreza.live.data.api.ApiService api() {
        return ApiFactory.create(com.alreza.live.data.api.ApiService.class);
    }

    static <T> void request(Observable<BaseResponse<T>> observable, final Callback<T> callback) {
        // The network call runs on an IO thread and the subscriber runs on the main thread, so the
        // callbacks may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<T>() {
                    @Override
                    public void onSuccess(T data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    /**
     * Stores the user the server answers with, then hands it on.
     */
    static Callback<UserInfo> storing(final Callback<UserInfo> callback) {
        return new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The user is saved first, so the caller's onSuccess already sees the new user
                // through UserManager.
                UserManager.getInstance().setUserInfo(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        };
    }

    public void getUpdateInfo(Callback<UpdateInfo> callback) {
        request(api().getUpdateInfo(), callback);
    }

    /**
     * Refreshes the stored user.
     */
    public void getUserInfo(Callback<UserInfo> callback) {
        // Reads the token of the user stored at login; the reply then replaces that stored user.
        UserInfo user = UserManager.getInstance().getUserInfo();
        request(api().getUserInfo(user.getAccessToken()), storing(callback));
    }
}
