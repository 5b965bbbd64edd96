/*
 * Carries the authorization code from WeChat's reply. LoginApi.loginByCode takes such a code.
 */
package com.alreza.live.event;

/**
 * WeChat granted the authorization; the code is exchanged for a login.
 */
public class WechatAuthEvent {

    private final String code;

    public WechatAuthEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
