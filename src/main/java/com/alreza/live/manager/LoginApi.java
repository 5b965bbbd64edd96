/*
 * Sends the two login requests: one by stored token, one by WeChat code.
 */
package com.alreza.live.manager;

import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.callback.Callback;

/**
 * Logs in with the game server; the user it answers with is stored.
 */
public class LoginApi {

    private static final LoginApi instance = new LoginApi();

    public static LoginApi getInstance() {
        return instance;
    }

    public void loginByToken(String token, Callback<UserInfo> callback) {
        // storing saves the returned user, with its access token, before the callback runs.
        ApiService.request(ApiService.api().loginByToken(token), ApiService.storing(callback));
    }

    public void loginByCode(String code, Callback<UserInfo> callback) {
        // code is the one WeChat returned. A refused login reaches the callback without anything
        // being stored.
        ApiService.request(ApiService.api().loginByCode(code), ApiService.storing(callback));
    }
}
