/*
 * Follows the playlist upload queued by CosUploader.uploadVideo. Success on either attempt deletes
 * the local m3u8 file. The first failure logs under tag VIDEO and reuploads the same file once to
 * <cosPath>.m3u8 through the same manager and bucket. A second failure is only logged, and the
 * file stays on disk.
 */
package com.dratavia.abc.utils;

import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

public final class VideoM3u8UploadListener implements CosXmlResultListener
{
    /**
     * Local playlist written by uploadVideo; it is deleted after either attempt succeeds.
     */
    final File m3u8File;
    /**
     * Segment key without an extension, shared with the ts upload. The retry appends .m3u8 to it,
     * while the log messages show it bare.
     */
    final String cosPath;
    final TransferManager manager;
    final String bucket;

    VideoM3u8UploadListener(File m3u8File, String cosPath, TransferManager manager, String bucket)
    {
        this.m3u8File = m3u8File;
        this.cosPath = cosPath;
        this.manager = manager;
        this.bucket = bucket;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result)
    {
        CosUploader uploader = CosUploader.instance;
        String absolutePath = m3u8File.getAbsolutePath();
        CosUploader.access$deleteFile(uploader, absolutePath);
    }

    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException)
    {
        ExtensionsKt.logError(new StringBuilder()
                .append("\u89c6\u9891m3u8\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e00\u6b21\u5931\u8d25,PATH:").append(cosPath)
                .append(" \u5931\u8d25\u539f\u56e0\uff1a")
                .append(clientException != null ? clientException.getLocalizedMessage() : null)
                .append(" | ").append(serviceException != null ? serviceException.getHttpMessage() : null)
                .append(' ').toString(), "VIDEO");
        // Retry the upload once.
        manager.upload(bucket, cosPath + ".m3u8", m3u8File.getAbsolutePath(), null)
                .setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result)
            {
                CosUploader uploader = CosUploader.instance;
                String absolutePath = m3u8File.getAbsolutePath();
                CosUploader.access$deleteFile(uploader, absolutePath);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                    CosXmlServiceException serviceException)
            {
                // The last attempt; no third upload follows.
                ExtensionsKt.logError(new StringBuilder()
                        .append("\u89c6\u9891m3u8\u6587\u4ef6\u4e0a\u4f20\u7b2c\u4e8c\u6b21\u5931\u8d25,PATH:")
                        .append(cosPath).append(" \u5931\u8d25\u539f\u56e0\uff1a")
                        .append(clientException != null ? clientException.getLocalizedMessage() : null).append(" | ")
                        .append(serviceException != null ? serviceException.getHttpMessage() : null).append(' ')
                        .toString(), "VIDEO");
            }
        });
    }
}
