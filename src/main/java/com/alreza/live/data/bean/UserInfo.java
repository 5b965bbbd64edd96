/*
 * The logged-in user. Its access token is sent as the token of user/info requests.
 */
package com.alreza.live.data.bean;

public class UserInfo {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
