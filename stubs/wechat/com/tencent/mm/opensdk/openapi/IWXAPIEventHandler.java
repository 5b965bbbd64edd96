/*
 * Stand-in for the WeChat open SDK (sign-in is a service this project does not rebuild): only the
 * members the app calls. See stubs/README.md.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
