package com.alreza.live.event;

/**
 * WeChat refused the authorization.
 */
public class AuthFailEvent {
}
