/*
 * A shared, stateless instance used in the flatMap of SetActivity.bindWeChat. apply passes the
 * emitted token response unchanged to bindWx on AppConfig's API and returns its LoginResult
 * Observable, so the bind request starts only after the token arrives. A null input throws.
 */
package com.dratavia.abc.set;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.LoginResult;

import kotlin.jvm.internal.Intrinsics;

// Maps the WeChat access token response to the account bind request
final class WxLoginMapper<T, R> implements Function {
    public static final WxLoginMapper INSTANCE;

    public final Observable<LoginResult> wxLogin(Object it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return AppConfig.getApi().bindWx(it);
    }

    @Override
    public Object apply(Object o) {
        return wxLogin(o);
    }

    static {
        WxLoginMapper instance = new WxLoginMapper();
        INSTANCE = instance;
    }
}
