package com.dratavia.abc.set.env;

import c.a.a.b.AndroidSchedulers;
import c.a.b.CompositeDisposable;
import c.a.b.Disposable;
import c.a.h.Schedulers;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.set.env.entity.CheckResult;

import d.Metadata;
import d.f.b.DefaultConstructorMarker;
import d.f.b.Intrinsics;

@Metadata
public final class EnvCheckPresenter {
    public static final PresenterFactory FACTORY = new PresenterFactory(null);
    private CompositeDisposable disposables;

    @Metadata
    public interface EnvCheckListener {
        void onError();

        void onSuccess();
    }

    @Metadata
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
     * Sends each CheckResult field to the cache store's reportEnvCheck. The listener may be null;
     * both handlers then do nothing. The subscription is kept in disposables.
     */
    public final void runCheck(CheckResult checkResult, EnvCheckListener envCheckListener) {
        Intrinsics.checkParameterIsNotNull(checkResult, "entity");
        Disposable disposable = AppConfig.getCacheStore().reportEnvCheck(checkResult.timestamp, checkResult.speedCdn, checkResult.speedCos, checkResult.audioPlay, checkResult.micCapture, checkResult.camCapture, checkResult.reqType).b(Schedulers.b()).a(AndroidSchedulers.mainThread()).a(new SuccessHandler(envCheckListener), new ErrorHandler(envCheckListener));
        Intrinsics.checkExpressionValueIsNotNull(disposable, "disposable");
        ExtensionsKt.addToDisposeBag(disposable, this.disposables);
    }

    @Metadata
    private static final class PresenterHolder {
        public static final PresenterHolder INSTANCE = new PresenterHolder();
        private static final EnvCheckPresenter PRESENTER = new EnvCheckPresenter(null);

        public final EnvCheckPresenter getPresenter() {
            return PRESENTER;
        }
    }
}
