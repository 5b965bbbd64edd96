/*
 * Starts WeChat authorization and turns WeChat's reply into an EventBus event. Every call builds a
 * new IWXAPI handle for the configured app id.
 */
package com.alreza.live.manager;

import android.content.Intent;

import com.alreza.live.AppConstants;
import com.alreza.live.DollLiveApplication;
import com.alreza.live.event.AuthFailEvent;
import com.alreza.live.event.WechatAuthEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat sign-in. WeChat answers an auth request by starting wxapi.WXEntryActivity, which hands
 * the answer here; it is posted as WechatAuthEvent, or AuthFailEvent when refused.
 */
public class WechatManager implements IWXAPIEventHandler {

    private static final WechatManager instance = new WechatManager();

    public static WechatManager getInstance() {
        return instance;
    }

    private IWXAPI api() {
        return WXAPIFactory.createWXAPI(DollLiveApplication.getInstance(), AppConstants.WECHAT_APP_ID);
    }

    public boolean isInstalled() {
        return api().isWXAppInstalled();
    }

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access, and the state value comes back in the
        // reply.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api().sendReq(req);
    }

    public void handleIntent(Intent intent) {
        // Parses WeChat's result intent and calls onReq or onResp on this handler.
        api().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth reply yields a code. A cancel, a denial or any other kind of
        // reply posts AuthFailEvent.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(new WechatAuthEvent(((SendAuth.Resp) resp).code));
        } else {
            EventBus.getDefault().post(new AuthFailEvent());
        }
    }
}
