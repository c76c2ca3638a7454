/*
 * Stateless singleton callback passed to JPushUPSManager.turnOnPush; it casts each result to
 * TokenResult and logs the return code and action type, with no other effect.
 */
package com.dratavia.abc.jpush;

import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.orhanobut.logger.Logger;


final class PushTurnCallback implements UPSTurnCallBack {
    
    final public static PushTurnCallback INSTANCE = new PushTurnCallback();
    
    private PushTurnCallback() {
    }
    
    @Override
    public void onResult(Object o) {
        logResult((TokenResult)o);
    }
    
    public final void logResult(TokenResult it) {
        Logger.d("JPushUPSManager returnCode = " + it.getReturnCode() + ",actionType = " + it.getActionType(), new Object[0]);
    }
}
