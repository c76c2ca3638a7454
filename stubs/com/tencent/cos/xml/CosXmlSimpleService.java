// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// the object store. Buckets are folders under the store root: the system property "cos.root" when set,
// else <app files>/cos-store; an object is the file <root>/<bucket>/<key>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    public static final String PROPERTY_ROOT = "cos.root";
    private final File root;
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider provider) {
        String prop = System.getProperty(PROPERTY_ROOT);
        this.root = prop != null && !prop.isEmpty() ? new File(prop) : new File(context.getFilesDir(), "cos-store");
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() { return config; }

    /** The file that holds an object. */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, bucket), key.startsWith("/") ? key.substring(1) : key);
    }
}
