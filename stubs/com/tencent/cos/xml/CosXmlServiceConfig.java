// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// the service settings (region, app id, https).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String appid;
    final String region;
    final boolean https;

    CosXmlServiceConfig(Builder b) {
        appid = b.appid;
        region = b.region;
        https = b.https;
    }

    public String getRegion() { return region; }

    public static class Builder {
        private String appid;
        private String region;
        private boolean https;

        public Builder isHttps(boolean https) { this.https = https; return this; }

        public Builder setAppidAndRegion(String appid, String region) { this.appid = appid; this.region = region; return this; }

        public Builder setDebuggable(boolean debuggable) { return this; }

        public CosXmlServiceConfig builder() { return new CosXmlServiceConfig(this); }
    }
}
