// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// the request the credential provider sends for session credentials.
package com.tencent.qcloud.core.http;

import java.net.URL;

public class HttpRequest {
    private final URL url;
    private final String method;

    HttpRequest(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    public URL url() { return url; }

    public String method() { return method; }

    public static class Builder {
        private URL url;
        private String method = "GET";

        public Builder url(URL url) { this.url = url; return this; }

        public Builder method(String method) { this.method = method; return this; }

        public HttpRequest build() { return new HttpRequest(url, method); }
    }
}
