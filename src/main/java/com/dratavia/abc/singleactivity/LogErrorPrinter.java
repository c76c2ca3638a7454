/*
 * Error consumer that prints the throwable's stack trace; WelcomeActivity uses it for the template
 * fetch.
 */
package com.dratavia.abc.singleactivity;


final class LogErrorPrinter<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final LogErrorPrinter instance = new LogErrorPrinter<>();

    @Override
    public final void accept(Throwable th) {
        th.printStackTrace();
    }
}
