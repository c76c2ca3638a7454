package com.dratavia.abc.utils;

import com.dratavia.abc.bean.NetResult;

/**
 * Takes the reportLogUpload result sent from LogUploadListener.
 */
final class SuccessConsumer<T> implements io.reactivex.functions.Consumer
{
    public static final SuccessConsumer instance = new SuccessConsumer<>();

    @Override
    public void accept(Object o)
    {
        // Throws ClassCastException for anything but a NetResult.
        onResult((NetResult) o);
    }

    // The server's answer to the log report is not used.
    public final void onResult(NetResult<Object> result)
    {
    }
}
