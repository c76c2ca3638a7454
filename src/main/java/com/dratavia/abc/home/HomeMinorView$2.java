package com.dratavia.abc.home;

import io.reactivex.functions.Consumer;

final class HomeMinorView$2<T> implements Consumer {
    /**
     * Shared error handler for the lesson fetch. Failures are only printed, and the view stays as
     * it is.
     */
    public static final HomeMinorView$2 instance = new HomeMinorView$2();
    public final void logError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }
}
