/*
 * Sends a device check result to the server and tells a listener whether the request succeeded.
 * One shared instance is created lazily through a holder class and reached through
 * FACTORY.getInstance. runCheck issues the checkDevice call on an I/O thread and delivers the
 * outcome on the Android main thread, with SuccessHandler and ErrorHandler relaying it to the
 * listener. Each subscription is kept in a CompositeDisposable and removed from it in doFinally
 * once the call completes, fails or is disposed.
 */
package com.dratavia.abc.set.env;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.set.env.entity.CheckResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EnvCheckPresenter {
    /**
     * getInstance always returns the same presenter held by PresenterHolder.
     */
    public static final PresenterFactory FACTORY = new PresenterFactory(null);
    /**
     * Holds the in-flight checkDevice subscriptions.
     */
    private CompositeDisposable disposables;

    public interface EnvCheckListener {
        void onError();

        void onSuccess();
    }

    public static final class PresenterFactory {
        private PresenterFactory() {
        }

        public PresenterFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final EnvCheckPresenter getInstance() {
            return PresenterHolder.INSTANCE.getPresenter();
        }
    }

    private EnvCheckPresenter() {
        this.disposables = new CompositeDisposable();
    }

    public EnvCheckPresenter(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Sends each CheckResult field to the server's device check. The listener may be null;
     * both handlers then do nothing. The subscription is kept in disposables until it ends.
     */
    public final void runCheck(CheckResult checkResult, EnvCheckListener envCheckListener) {
        Intrinsics.checkParameterIsNotNull(checkResult, "entity");
        // A one-slot array is used because the Disposable exists only after subscribe returns, yet
        // the doFinally action must refer to it.
        final Disposable[] holder = new Disposable[1];
        Disposable disposable = AppConfig.getApi().checkDevice(checkResult.timestamp, checkResult.speedCdn, checkResult.speedCos, checkResult.audioPlay, checkResult.micCapture, checkResult.camCapture, checkResult.reqType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() {
                if (holder[0] != null) {
                    disposables.delete(holder[0]);
                }
            }
        }).subscribe(new SuccessHandler(envCheckListener), new ErrorHandler(envCheckListener));
        holder[0] = disposable;
        Intrinsics.checkExpressionValueIsNotNull(disposable, "disposable");
        ExtensionsKt.addToDisposeBag(disposable, this.disposables);
    }

    private static final class PresenterHolder {
        public static final PresenterHolder INSTANCE = new PresenterHolder();
        /**
         * JVM class initialization creates this exactly once, the first time the holder is used.
         */
        private static final EnvCheckPresenter PRESENTER = new EnvCheckPresenter(null);

        public final EnvCheckPresenter getPresenter() {
            return PRESENTER;
        }
    }
}
