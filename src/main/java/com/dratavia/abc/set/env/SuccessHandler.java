/*
 * An Rx success consumer that ignores the emitted value and calls onSuccess, or does nothing when
 * the listener is null.
 */
package com.dratavia.abc.set.env;

import io.reactivex.functions.Consumer;


final class SuccessHandler<T> implements Consumer<Object> {
    final EnvCheckPresenter.EnvCheckListener listener;

    SuccessHandler(EnvCheckPresenter.EnvCheckListener envCheckListener) {
        this.listener = envCheckListener;
    }

    @Override
    public final void accept(Object value) {
        EnvCheckPresenter.EnvCheckListener envCheckListener = this.listener;
        if (envCheckListener != null) {
            envCheckListener.onSuccess();
        }
    }
}
