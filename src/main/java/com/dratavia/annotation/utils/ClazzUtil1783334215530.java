/*
 * Implements IRoute so that addClass maps a WeChat activity and the WeChat application class to
 * keys in DrataviaRoute.
 */
package com.dratavia.annotation.utils;

import com.dratavia.abc.wechat.WchatActivity;
import com.dratavia.abc.wechat.WechatApplication;
import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

public class ClazzUtil1783334215530 implements IRoute
{



    @Override
    public void addClass() {
        // The activity key is the bare word "wechat" with no slash, unlike the
        // "wechat/application" key.
        DrataviaRoute.Companion.getInstance().addClass("wechat",WchatActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("wechat/application", WechatApplication.class);
    }

}
