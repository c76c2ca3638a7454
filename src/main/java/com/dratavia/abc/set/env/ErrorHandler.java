/*
 * An Rx error consumer that turns any failure into a call to onError, dropping the Throwable. With
 * a null listener it does nothing.
 */
package com.dratavia.abc.set.env;

import io.reactivex.functions.Consumer;


final class ErrorHandler<T> implements Consumer {
    final EnvCheckPresenter.EnvCheckListener listener;

    ErrorHandler(EnvCheckPresenter.EnvCheckListener envCheckListener) {
        this.listener = envCheckListener;
    }

    @Override
    public void accept(Object error) {
        // RxJava passes only Throwables to an error consumer, so this cast holds.
        handleError((Throwable) error);
    }

    public final void handleError(Throwable error) {
        EnvCheckPresenter.EnvCheckListener envCheckListener = this.listener;
        if (envCheckListener != null) {
            envCheckListener.onError();
        }
    }
}
