package com.dratavia.abc.set.env.check;

import d.Metadata;

@Metadata
public interface MonitorCallback {
    void onFinished();
}
