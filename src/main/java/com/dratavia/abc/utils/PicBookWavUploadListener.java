/*
 * Receives the outcome of CosUploader.uploadFile and only logs it under tag PicBook. Success logs
 * a fixed message; failure logs the key with the client and service error texts. Nothing is
 * retried or deleted.
 */
package com.dratavia.abc.utils;

import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public final class PicBookWavUploadListener implements CosXmlResultListener
{
    final String cosPath;

    PicBookWavUploadListener(String cosPath)
    {
        this.cosPath = cosPath;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result)
    {
        ExtensionsKt.logError("\u8bed\u97f3 wav \u6587\u4ef6\u4e0a\u4f20\u6210\u529f", "PicBook");
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException)
    {
        // Each exception is checked for null, and null is appended when it is absent. No second
        // attempt is made here.
        ExtensionsKt.logError(new StringBuilder()
                .append("\u7ed8\u672c\u8bed\u97f3 wav \u6587\u4ef6\u4e0a\u4f20\u5931\u8d25,PATH:").append(cosPath)
                .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                .append(clientException != null ? clientException.getLocalizedMessage() : null)
                .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                .toString(), "PicBook");
    }
}
