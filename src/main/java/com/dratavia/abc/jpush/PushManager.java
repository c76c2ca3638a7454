/*
 * Singleton entry point for turning push on and off for the current user. enablePush turns on
 * JPush UPS push with PushTurnCallback logging the token result, sets alias sequence 1 to the
 * Dratavia id, and sets the tags to a one-element set holding AppConfig.getUserTag(). disablePush
 * deletes only the alias.
 */
package com.dratavia.abc.jpush;

import android.content.Context;

import com.dratavia.abc.AppConfig;


import java.util.HashSet;
import java.util.Set;

public final class PushManager {
    public static final PushManager INSTANCE;
    
    private PushManager() {
    }
    
    static {
        INSTANCE = new PushManager();
    }
    
    /**
     * 启用推送
     */
    public final void enablePush(final Context context) {
        cn.jpush.android.ups.JPushUPSManager.turnOnPush(context, (cn.jpush.android.ups.UPSTurnCallBack)PushTurnCallback.INSTANCE);
        cn.jpush.android.api.JPushInterface.setAlias(context, 1, AppConfig.getDrataviaId());
        HashSet<String> set = new HashSet<String>();
        set.add( AppConfig.getUserTag());
        cn.jpush.android.api.JPushInterface.setTags(context, 1, (Set)set);
    }
    
    /**
     * 删除推送别名
     */
    public final void disablePush(final Context context) {
        cn.jpush.android.api.JPushInterface.deleteAlias(context, 1);
    }
}
