/*
 * Follows the wav half of CosUploader.uploadWavWithText, independently of the text upload queued
 * beside it. Success needs no action. The first failure logs under tag WAV and reuploads
 * wavLocalPath to wavCosPath once, using the same manager and bucket. A second failure is only
 * logged, so at most two attempts are made.
 */
package com.dratavia.abc.utils;

import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferManager;

public final class WavRetryListener implements CosXmlResultListener
{
    /**
     * Used only in the log messages.
     */
    final String txtCosPath;
    final TransferManager manager;
    final String bucket;
    /**
     * Full wav key in the form <cid>/<base>.wav, reused unchanged by the retry.
     */
    final String wavCosPath;
    /**
     * Path of the recorded wav on the device, sent again on retry.
     */
    final String wavLocalPath;

    WavRetryListener(String txtCosPath, TransferManager manager, String bucket, String wavCosPath,
            String wavLocalPath)
    {
        this.txtCosPath = txtCosPath;
        this.manager = manager;
        this.bucket = bucket;
        this.wavCosPath = wavCosPath;
        this.wavLocalPath = wavLocalPath;
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException)
    {
        ExtensionsKt.logError(new StringBuilder()
                .append("\u8bed\u97f3wav\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25 1 ,PATH:").append(txtCosPath)
                .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                .append(clientException != null ? clientException.getLocalizedMessage() : null)
                .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                .append(' ').toString(), "WAV");
        // Retry the upload once.
        manager.upload(bucket, wavCosPath, wavLocalPath, null)
                .setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                    CosXmlServiceException serviceException)
            {
                // A second failure ends the chain; nothing else is attempted.
                ExtensionsKt.logError(new StringBuilder()
                        .append("\u8bed\u97f3wav\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25 2 ,PATH:").append(txtCosPath)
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
