package com.dratavia.main_course;


final class ThrowablePrinter<T> implements c.a.d.d_2 {
    public static final ThrowablePrinter INSTANCE = new ThrowablePrinter<>();

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }

    public final void logError(Throwable error) {
        error.printStackTrace();
    }
}
