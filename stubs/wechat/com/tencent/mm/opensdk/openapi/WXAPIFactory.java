/*
 * Stand-in for the WeChat open SDK (sign-in is a service this project does not rebuild). WeChat
 * counts as installed when the package manager knows its package. It answers each auth request by
 * starting the app's wxapi.WXEntryActivity with a fresh code, or with a refusal while
 * userRefuses is set. See stubs/README.md.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_ERR_CODE = "_wxapi_err_code";
    private static final String EXTRA_CODE = "_wxapi_code";
    private static final String EXTRA_STATE = "_wxapi_state";

    /** Stand-in knob: the user answers WeChat's auth page with a refusal. */
    public static boolean userRefuses;

    /**
     * appId goes unused here, unlike in the SDK.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent answer = new Intent()
                        .setComponent(new ComponentName(context, context.getPackageName() + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, userRefuses ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK)
                        .putExtra(EXTRA_CODE, userRefuses ? null : UUID.randomUUID().toString())
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                // The SDK passes the request to WeChat, which answers later; here the answer
                // starts at once, carrying a random code.
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                // Only responses reach the handler; the SDK also passes requests from WeChat to
                // onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
