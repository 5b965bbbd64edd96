/*
 * Stand-in for the WeChat open SDK (sign-in is a service this project does not rebuild): only the
 * members the app calls. See stubs/README.md.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * The SDK's Resp has more fields, such as lang and country.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
