/*
 * Takes the intent WeChat starts it with, passes it to WechatManager and finishes at once, so
 * nothing is shown.
 */
package com.alreza.live.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alreza.live.manager.WechatManager;

/**
 * WeChat starts this activity, by this name, with its answer to an auth request.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.getInstance().handleIntent(getIntent());
        finish();
    }
}
