// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// session credentials from the app's own endpoint (fetched by the store before each upload).
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpRequest;

public class SessionCredentialProvider implements QCloudCredentialProvider {
    private final HttpRequest request;

    public SessionCredentialProvider(HttpRequest request) { this.request = request; }

    public HttpRequest getRequest() { return request; }
}
