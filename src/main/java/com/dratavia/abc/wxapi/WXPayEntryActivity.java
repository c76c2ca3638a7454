/*
 * Receives WeChat payment results. onCreate hands the intent to the shared IWXAPI; onResp
 * broadcasts com.dratavia.abc.wechatpay.return with the errCode for every pay response and posts
 * pay_success to WEB_EVENT only when errCode is ERR_OK.
 */
package com.dratavia.abc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.AppLog;
import com.dratavia.abc.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IWXAPI wxApi = AppConfig.getWxApi();
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLog.log("" + (baseResp != null ? Integer.valueOf(baseResp.getType()) : null) + ' ' + (baseResp != null ? Integer.valueOf(baseResp.errCode) : null));
        // Null responses and non-payment types skip the broadcast, but the activity still
        // finishes.
        if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.dratavia.abc.wechatpay.return");
            intent.putExtra("code", baseResp.errCode);
            // The broadcast goes out whether the payment succeeded, failed or was cancelled;
            // receivers tell these apart by the code extra.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) event.WEB_EVENT.post(new event.WebEvent("wechat", "pay_success", null));
        }
        finish();
    }
}
