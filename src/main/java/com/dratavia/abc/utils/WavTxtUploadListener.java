/*
 * Follows a text upload from CosUploader.uploadTextContent. Success needs no action. The first
 * failure logs under tag WAV and reuploads the same local file to the same key once, on the same
 * manager and bucket. A second failure is only logged, so at most two attempts are made.
 */
package com.dratavia.abc.utils;

import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferManager;

public final class WavTxtUploadListener implements CosXmlResultListener
{
    /**
     * The caller's key, used unchanged for both attempts.
     */
    final String cosPath;
    final TransferManager manager;
    final String bucket;
    /**
     * Temporary .txt file that uploadTextContent wrote to the cache directory.
     */
    final String localPath;

    WavTxtUploadListener(String cosPath, TransferManager manager, String bucket, String localPath)
    {
        this.cosPath = cosPath;
        this.manager = manager;
        this.bucket = bucket;
        this.localPath = localPath;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException)
    {
        ExtensionsKt.logError(new StringBuilder()
                .append("\u8bed\u97f3txt\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25 1,PATH:").append(cosPath)
                .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                .append(clientException != null ? clientException.getLocalizedMessage() : null)
                .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                .append(' ').toString(), "WAV");
        // Retry the upload once.
        manager.upload(bucket, cosPath, localPath, null)
                .setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                    CosXmlServiceException serviceException)
            {
                // A second failure ends the chain; nothing else is attempted.
                ExtensionsKt.logError(new StringBuilder()
                        .append("\u8bed\u97f3txt\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25 2,PATH:").append(cosPath)
                        .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                        .append(clientException != null ? clientException.getLocalizedMessage() : null)
                        .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                        .append(' ').toString(), "WAV");
            }

            // Nothing to do once the retry succeeds.
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result)
            {
            }
        });
    }

    /**
     * A success on the first try needs no follow-up.
     */
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result)
    {
    }
}
