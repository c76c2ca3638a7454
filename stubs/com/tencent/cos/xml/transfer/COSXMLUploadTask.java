// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// one running upload; its outcome reaches the listener whether it is set before or after the copy ends.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask {
    private final CosXmlRequest request;
    private CosXmlResultListener listener;
    private CosXmlResult result;
    private Exception failure;
    private boolean done;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        request = new CosXmlRequest(bucket, cosPath);
        new Thread(() -> {
            CosXmlResult ok = null;
            Exception error = null;
            try {
                File src = new File(srcPath);
                if (!src.isFile()) throw new IOException("no such file: " + srcPath);
                service.requireCredentials();
                File target = service.objectFile(bucket, cosPath);
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't create " + dir);
                // Copies into the local store rather than sending to the COS service, so accessUrl
                // is a file URI, not the object's web address.
                Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ok = new CosXmlResult();
                ok.accessUrl = target.toURI().toString();
            } catch (Exception e) {
                error = e;
            }
            finish(ok, error);
        }, "cos-upload").start();
    }

    private void finish(CosXmlResult ok, Exception error) {
        CosXmlResultListener l;
        synchronized (this) {
            result = ok;
            failure = error;
            done = true;
            l = listener;
        }
        if (l != null) deliver(l);
    }

    /**
     * Failures always arrive as client exceptions; the real SDK gives service errors as a
     * CosXmlServiceException.
     */
    private void deliver(CosXmlResultListener l) {
        if (result != null) l.onSuccess(request, result);
        else l.onFail(request, new CosXmlClientException(String.valueOf(failure.getMessage()), failure), null);
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean finished;
        synchronized (this) {
            this.listener = listener;
            finished = done;
        }
        if (finished && listener != null) deliver(listener);
    }
}
