/*
 * Handles the result of a log file upload started by CosUploader.uploadLog. On success it reports
 * timestamp to the server through markInstructionFinished, subscribed and observed on the io
 * scheduler. The server's answer and any error are dropped by SuccessConsumer and ErrorConsumer.
 * On failure it only logs the key and reasons under tag VIDEO, with no retry.
 */
package com.dratavia.abc.utils;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public final class LogUploadListener implements CosXmlResultListener
{
    final File filePath;
    /**
     * The timestamp given to uploadLog, passed unchanged to markInstructionFinished.
     */
    final long timestamp;
    final String cosPath;

    LogUploadListener(File filePath, long timestamp, String cosPath)
    {
        this.filePath = filePath;
        this.timestamp = timestamp;
        this.cosPath = cosPath;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result)
    {
        CosUploader uploader = CosUploader.instance;
        String absolutePath = filePath.getAbsolutePath();
        CosUploader.access$ignorePath(uploader, absolutePath);
        AppConfig.getApi().markInstructionFinished(timestamp).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((io.reactivex.functions.Consumer) SuccessConsumer.instance, (io.reactivex.functions.Consumer) ErrorConsumer.instance);
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException)
    {
        // Either exception may be null; the text null is then appended in its place.
        ExtensionsKt.logError(new StringBuilder()
                .append("\u65e5\u5fd7\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25,PATH:").append(cosPath)
                .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                .append(clientException != null ? clientException.getLocalizedMessage() : null)
                .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                .append(' ').toString(), "VIDEO");
    }
}
