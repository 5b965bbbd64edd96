/*
 * Holds the app's fixed settings: the start-up permission list, the WeChat app id, and the two
 * server addresses, which are read from string resources.
 */
package com.alreza.live;

import android.Manifest;

import com.alreza.live.base.util.ResUtils;

public class AppConstants {

    /**
     * Asked for at start-up: the update APK is saved to external storage.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String WECHAT_APP_ID = "wx_doll_live";

    /**
     * The game server's HTTP API; set in res/values/config.xml.
     */
    public static String getServerUrl() {
        // Resolved through the Application's resources, so it works only after
        // DollLiveApplication.onCreate has run.
        return ResUtils.getString(R.string.server_url);
    }

    /**
     * The game server's WebSocket; set in res/values/config.xml.
     */
    public static String getGameSocketUrl() {
        return ResUtils.getString(R.string.game_socket_url);
    }
}
