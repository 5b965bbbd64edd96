/*
 * Stand-in for the WeChat open SDK (sign-in is a service this project does not rebuild): only the
 * members the app calls. See stubs/README.md.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /**
     * The SDK's ErrCode has more codes than these two.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -4;
    }
}
