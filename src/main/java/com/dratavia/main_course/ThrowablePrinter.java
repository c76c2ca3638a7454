/*
 * An RxJava error consumer that prints each received throwable's stack trace; CourseVideo passes
 * the shared INSTANCE for frame-capture errors.
 */
package com.dratavia.main_course;


final class ThrowablePrinter<T> implements io.reactivex.functions.Consumer {
    public static final ThrowablePrinter INSTANCE = new ThrowablePrinter<>();

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }

    public final void logError(Throwable error) {
        error.printStackTrace();
    }
}
