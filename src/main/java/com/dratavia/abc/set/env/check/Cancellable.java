/*
 * A Runnable that can also be asked to stop through cancel.
 */
package com.dratavia.abc.set.env.check;


public interface Cancellable extends Runnable {
    void cancel();
}
