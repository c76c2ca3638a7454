/*
 * Wraps a no-argument function so each call first records a custom analytics event and then runs
 * the wrapped function. doOneTapLogin uses it as the handler for the auth page's other-login
 * click.
 */
package com.dratavia.abc.nlogin;

import android.content.Context;

import com.dratavia.abc.App;
import com.tencent.stat.StatService;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Properties;

/**
 * Extends Lambda with arity 0 to match the Function0 it implements.
 */
final class OtherLoginTrackingAction extends Lambda implements Function0 {
   final Function0 action;

   @Override
   public Object invoke() {
      this.trackAndRun();
      return Unit.INSTANCE;
   }

   public final void trackAndRun() {
      Context context = App.getInstance();
      // params is empty, so the event is sent with no properties.
      Pair[] params = new Pair[0];
      Properties properties = new Properties();
      for (Pair param : params) {
         properties.setProperty((String)param.component1(), (String)param.component2());
      }

      StatService.trackCustomKVEvent(context, "sign_up_mobileothersign_continue", properties);
      // Runs after the event is recorded. The constructor does not check for null, so a null
      // action throws a NullPointerException here.
      this.action.invoke();
   }

   OtherLoginTrackingAction(Function0 action) {
      super(0);
      this.action = action;
   }
}
