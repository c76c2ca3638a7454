// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// the object store. Buckets are folders under the store root: the system property "cos.root" when set,
// else <app files>/cos-store; an object is the file <root>/<bucket>/<key>. An upload first takes session
// credentials from the provider's endpoint (the app's get_secret), and is refused without them.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    public static final String PROPERTY_ROOT = "cos.root";
    private final File root;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider provider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider provider) {
        String prop = System.getProperty(PROPERTY_ROOT);
        this.root = prop != null && !prop.isEmpty() ? new File(prop) : new File(context.getFilesDir(), "cos-store");
        this.config = config;
        this.provider = provider;
    }

    /** Fetches the session credentials the provider names; throws when the endpoint gives none. */
    public void requireCredentials() throws java.io.IOException {
        if (!(provider instanceof com.tencent.qcloud.core.auth.SessionCredentialProvider)) return;
        java.net.URL url = ((com.tencent.qcloud.core.auth.SessionCredentialProvider) provider).getRequest().url();
        try (java.io.InputStream in = url.openStream()) {
            org.json.JSONObject answer = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            org.json.JSONObject data = answer.optJSONObject("data");
            org.json.JSONObject credentials = data == null ? null : data.optJSONObject("credentials");
            if (answer.optInt("code") != 200 || credentials == null || credentials.optString("tmpSecretId").isEmpty()) {
                throw new java.io.IOException("no credentials: " + answer.optString("msg"));
            }
        } catch (org.json.JSONException e) {
            throw new java.io.IOException("bad credentials answer", e);
        }
    }

    public CosXmlServiceConfig getConfig() { return config; }

    /** The file that holds an object. */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, bucket), key.startsWith("/") ? key.substring(1) : key);
    }
}
