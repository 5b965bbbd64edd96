/*
 * Saves the user as Gson JSON under one key and decodes it again on every read.
 */
package com.alreza.live.manager;

import android.content.SharedPreferences;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.data.bean.UserInfo;
import com.google.gson.Gson;

/**
 * The logged-in user, kept in SharedPreferences so that it outlives the process.
 */
public class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER = "user_info";

    private static final UserManager instance = new UserManager();

    private final Gson gson = new Gson();

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Mode 0 is private, so only this app reads the file.
        return DollLiveApplication.getInstance().getSharedPreferences(PREFS, 0);
    }

    /**
     * Null when nobody is logged in.
     */
    public UserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        // Returns a new object on each call; changes to it are not saved unless it is passed to
        // setUserInfo.
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        // apply writes in the background, yet a getUserInfo right after already sees the new
        // value.
        prefs().edit().putString(KEY_USER, gson.toJson(userInfo)).apply();
    }

    /**
     * After this, getUserInfo returns null.
     */
    public void logout() {
        prefs().edit().remove(KEY_USER).apply();
    }
}
