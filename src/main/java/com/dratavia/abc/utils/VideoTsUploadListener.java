/*
 * Follows the segment upload queued by CosUploader.uploadVideo. Success on either attempt deletes
 * the local segment file. The first failure logs under tag VIDEO and reuploads the same file once
 * to <cosPath>.ts on the same manager and bucket. A second failure is only logged, and the local
 * file is kept.
 */
package com.dratavia.abc.utils;

import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferManager;

public final class VideoTsUploadListener implements CosXmlResultListener
{
    /**
     * Local segment file; it is deleted after either attempt succeeds.
     */
    final String localPath;
    /**
     * Key without .ts. The retry appends .ts so it writes the same object that uploadVideo
     * targeted; for example, replay/a becomes replay/a.ts.
     */
    final String cosPath;
    final TransferManager manager;
    final String bucket;

    VideoTsUploadListener(String localPath, String cosPath, TransferManager manager, String bucket)
    {
        this.localPath = localPath;
        this.cosPath = cosPath;
        this.manager = manager;
        this.bucket = bucket;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result)
    {
        CosUploader.access$deleteFile(CosUploader.instance, localPath);
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException)
    {
        ExtensionsKt.logError(new StringBuilder()
                .append("\u89c6\u9891ts\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e00\u6b21\u5931\u8d25,PATH:").append(cosPath)
                .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                .append(clientException != null ? clientException.getLocalizedMessage() : null)
                .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                .append(' ').toString(), "VIDEO");
        // Retry the upload once.
        manager.upload(bucket, cosPath + ".ts", localPath, null)
                .setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result)
            {
                CosUploader.access$deleteFile(CosUploader.instance, localPath);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                    CosXmlServiceException serviceException)
            {
                // The last attempt; no third upload follows.
                ExtensionsKt.logError(new StringBuilder()
                        .append("\u89c6\u9891ts\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u6b21\u5931\u8d25,PATH:")
                        .append(cosPath).append(" \u5931\u8d25\u539f\u56e0\uff1a")
                        .append(clientException != null ? clientException.getLocalizedMessage() : null).append(" | ")
                        .append(serviceException != null ? serviceException.getHttpMessage() : null).append(' ')
                        .toString(), "VIDEO");
            }
        });
    }
}
