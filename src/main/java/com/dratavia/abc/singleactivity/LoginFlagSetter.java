/*
 * Pre-login callback that sets the shared App.oneClickEnabled flag to true only for result code
 * 7000 and to false for any other code. The boxed invoke unboxes the code and forwards to the int
 * overload, and a null content string fails the not-null check with an exception.
 */
package com.dratavia.abc.singleactivity;

import com.dratavia.abc.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LoginFlagSetter extends Lambda<Unit> implements Function2<Integer, String, Unit> {
    public static final LoginFlagSetter instance = new LoginFlagSetter();

    LoginFlagSetter() {
        super(2);
    }

    @Override
    public Unit invoke(Integer num, String str) {
        invoke(num.intValue(), str);
        return Unit.INSTANCE;
    }

    public final void invoke(int code, String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        App.oneClickEnabled = code == 7000;
    }
}
