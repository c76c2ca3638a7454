/*
 * On a successful keep-alive response, logs a debug line and stores the current time under
 * "keeplive". WelcomeActivity.initViews checks that value against a seven-day window before it
 * calls keep-alive again.
 */
package com.dratavia.abc.singleactivity;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.bean.LoginResult;
import com.dratavia.abc.utils.SharedPrefs;


final class KeepAliveSuccessHandler<T> implements io.reactivex.functions.Consumer<LoginResult> {
    public static final KeepAliveSuccessHandler instance = new KeepAliveSuccessHandler<>();

    @Override
    public final void accept(LoginResult loginResult) {
        Logger.d("续命成功");
        SharedPrefs.INSTANCE.putLong("keeplive", System.currentTimeMillis());
    }
}
