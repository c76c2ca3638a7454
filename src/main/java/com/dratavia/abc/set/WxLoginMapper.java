package com.dratavia.abc.set;

import c.a.d.e_2;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.LoginResult;

import d.d.b.h;

// Maps the WeChat access token response to the account bind request
final class WxLoginMapper<T, R> implements e_2 {
    /**
     * Single shared instance. The mapper keeps no state of its own.
     */
    public static final WxLoginMapper INSTANCE;

    /**
     * Each token response is passed unchanged to bindWX, and its result becomes the next step of
     * the chain.
     */
    public final c.a.e_2<LoginResult> wxLogin(Object it) {
        h.b(it, "it");
        return AppConfig.getApi().bindWX(it);
    }

    @Override
    public Object b(Object o) {
        return wxLogin(o);
    }

    static {
        WxLoginMapper instance = new WxLoginMapper();
        INSTANCE = instance;
    }
}
