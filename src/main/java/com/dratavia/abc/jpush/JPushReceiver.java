/*
 * Receives JPush SDK callbacks, logs most of them through Logger with a "JPushReceiver " prefix,
 * and then passes each one to the base receiver. Two callbacks act on the app: a successful
 * connection starts JPushService, and an alias result with error code 6002 schedules a single
 * delayed alias retry through AliasCallback, which sets alias sequence 1 to
 * AppConfig.getDrataviaId(). An opened notification's extras string is stored with
 * AppConfig.setNotificationExtras for other code to read. aliasDisposable holds the pending retry
 * timer, so a later 6002 can cancel it before starting a new one.
 */
package com.dratavia.abc.jpush;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;


import java.util.concurrent.TimeUnit;

public final class JPushReceiver extends JPushMessageReceiver {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Pending alias retry timer; it is null until the first 6002 result and is replaced on each
     * later one.
     */
    private Disposable aliasDisposable;

    @Override
    public void onRegister(Context context, String registrationId) {
        log("onRegister " + registrationId);
        super.onRegister(context, registrationId);
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        log("onConnected " + connected);
        // Starts JPushService only when the connection comes up, not when it drops; the null check
        // guards the startService call.
        if (connected) {
            Intent intent = new Intent(context, (Class<?>)JPushService.class);
            if (context != null) {
                context.startService(intent);
            }
        }
        super.onConnected(context, connected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        log("onCommandResult " + cmdMessage);
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("onTagOperatorResult " + jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("onCheckTagOperatorResult " + jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Logs only the error code, or null when no message arrives, rather than the whole
        // message.
        log("onAliasOperatorResult message = " + (jPushMessage != null ? jPushMessage.getErrorCode() : null));
        // error code 6002: retry setting the alias after 60 seconds
        if (jPushMessage != null && jPushMessage.getErrorCode() == 6002) {
            // Cancels the previous retry if it is still waiting, so repeated 6002 results leave
            // just one timer pending instead of a burst of setAlias calls.
            Disposable disposable = this.aliasDisposable;
            if (disposable != null && !disposable.isDisposed()) {
                Disposable disposable2 = this.aliasDisposable;
                if (disposable2 != null) {
                    disposable2.dispose();
                }
            }
            // The 60-second timer runs on the io scheduler and delivers its single tick on the
            // main thread. AliasCallback ignores the tick value and sets the alias again. The
            // Disposable is kept in aliasDisposable for the cancel step above.
            this.aliasDisposable = Observable.timer(60L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AliasCallback(context));
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("onMobileNumberOperatorResult " + jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean on, int source) {
        log("onNotificationSettingsCheck " + on);
        super.onNotificationSettingsCheck(context, on, source);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        log("onNotifyMessageArrived " + notificationMessage);
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        log("onNotifyMessageDismiss " + notificationMessage);
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        log("onNotifyMessageUnShow " + notificationMessage);
        super.onNotifyMessageUnShow(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Only a non-null message with non-null notificationExtras stores anything; the extras go
        // to AppConfig in both branches of the App.appIsStop check, which is logged first.
        if (notificationMessage != null) {
            try {
                String notificationExtras = notificationMessage.notificationExtras;
                if (notificationExtras != null) {
                    log("appIsStop = " + App.appIsStop);
                    if (App.appIsStop) {
                        AppConfig.setNotificationExtras(notificationExtras);
                        super.onNotifyMessageOpened(context, notificationMessage);
                        return;
                    }
                    AppConfig.setNotificationExtras(notificationExtras);
                }
            } catch (Throwable e) {
                // errors while handling the opened notification are ignored
            }
        }
    }

    /**
     * Shared by the callbacks above; it prefixes every entry with the class name so receiver logs
     * can be filtered.
     */
    public final void log(String message) {
        Logger.d("JPushReceiver " + message);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }
}
