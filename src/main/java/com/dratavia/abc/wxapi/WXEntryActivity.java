/*
 * Receives WeChat SDK callbacks. Each time the activity is created or gets a new intent, that
 * intent is handed to the shared IWXAPI, which calls onResp or onReq. A successful share is
 * broadcast locally as com.dratavia.abc.wechatshare.return and posted to WEB_EVENT. A successful
 * authorization broadcasts the code and state as com.dratavia.abc.wechat.return and posts the code
 * to WEB_EVENT as a bind event. Every response ends the activity.
 */
package com.dratavia.abc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.AppLog;
import com.dratavia.abc.AppConfig;
import util.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleWxIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent inside handleWxIntent return this new intent rather than the
        // one that first started the activity.
        setIntent(intent);
        handleWxIntent();
    }

    public final void handleWxIntent() {
        IWXAPI wxApi = AppConfig.getWxApi();
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Logs errCode, type and class name; each part is written as null when there is no
        // response.
        AppLog.log("" + (baseResp != null ? Integer.valueOf(baseResp.errCode) : null) + ' ' + (baseResp != null ? Integer.valueOf(baseResp.getType()) : null) + ' ' + (baseResp != null ? baseResp.getClass().getName() : null));
        if (baseResp instanceof SendMessageToWX.Resp) {
            // Shares that fail or are cancelled are only logged.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent("com.dratavia.abc.wechatshare.return");
                intent.putExtra("code", baseResp.errCode);
                setResult(RESULT_OK, intent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                event.WEB_EVENT.post(new event.WebEvent("wechat", "share_success", null));
            }
        } else if (!(baseResp instanceof SendAuth.Resp)) {
        } else {
            int errCode = baseResp.errCode;
            if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                AppLog.log("onResp ERR_AUTH_DENIED", "WXTest");
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // A toast tells the user that WeChat authorization was cancelled.
                ImageLoader.showToast(this, "取消微信授权");
            } else if (errCode != BaseResp.ErrCode.ERR_OK) {
                AppLog.log("onResp default errCode " + baseResp.errCode, "WXTest");
            } else {
                String code = ((SendAuth.Resp) baseResp).code;
                Intent intent2 = new Intent("com.dratavia.abc.wechat.return");
                intent2.putExtra("wx_code", code);
                // The type extra carries the state string from the auth request.
                intent2.putExtra("type", ((SendAuth.Resp) baseResp).state);
                setResult(RESULT_OK, intent2);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                // WchatActivity (bind) waits for the code on WEB_EVENT.
                com.google.gson.JsonObject data = new com.google.gson.JsonObject();
                data.addProperty("wx_code", code);
                event.WEB_EVENT.post(new event.WebEvent("wechat", "bind", data));
            }
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged.
        AppLog.log(String.valueOf(baseReq));
    }
}
