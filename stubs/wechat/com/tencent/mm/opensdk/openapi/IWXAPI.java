/*
 * Stand-in for the WeChat open SDK (sign-in is a service this project does not rebuild): only the
 * members the app calls. See stubs/README.md.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI has many more methods, such as registerApp.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
