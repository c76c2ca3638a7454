package com.dratavia.abc.set.env.check;

import d.Metadata;

@Metadata
public interface Cancellable extends Runnable {
    void cancel();
}
