package com.dratavia.abc.singleactivity;

import com.dratavia.abc.App;

import d.Unit;
import d.f.a.Function2;
import d.f.b.Intrinsics;
import d.f.b.Lambda;

/**
 * Stores whether pre-login succeeded. Only code 7000 sets the flag; any other code clears it.
 */
final class LoginFlagSetter extends Lambda implements Function2<Integer, String, Unit> {
    public static final LoginFlagSetter instance = new LoginFlagSetter();

    LoginFlagSetter() {
        super(2);
    }

    @Override
    public Unit invoke(Integer num, String str) {
        invoke(num.intValue(), str);
        return Unit.a;
    }

    public final void invoke(int i, String str) {
        Intrinsics.b(str, "content");
        App.preLoginSuccess = i == 7000;
    }
}
