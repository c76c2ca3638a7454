package com.dratavia.abc.set.env;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.set.env.entity.CheckResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EnvCheckPresenter {
    public static final PresenterFactory FACTORY = new PresenterFactory(null);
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
     * both handlers then do nothing. The subscription is kept in disposables.
     */
    public final void runCheck(CheckResult checkResult, EnvCheckListener envCheckListener) {
        Intrinsics.checkParameterIsNotNull(checkResult, "entity");
        Disposable disposable = AppConfig.getApi().checkDevice(checkResult.timestamp, checkResult.speedCdn, checkResult.speedCos, checkResult.audioPlay, checkResult.micCapture, checkResult.camCapture, checkResult.reqType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SuccessHandler(envCheckListener), new ErrorHandler(envCheckListener));
        Intrinsics.checkExpressionValueIsNotNull(disposable, "disposable");
        ExtensionsKt.addToDisposeBag(disposable, this.disposables);
    }

    private static final class PresenterHolder {
        public static final PresenterHolder INSTANCE = new PresenterHolder();
        private static final EnvCheckPresenter PRESENTER = new EnvCheckPresenter(null);

        public final EnvCheckPresenter getPresenter() {
            return PRESENTER;
        }
    }
}
