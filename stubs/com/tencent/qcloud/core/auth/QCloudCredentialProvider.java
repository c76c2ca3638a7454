// Stand-in for the Tencent COS Android SDK (com.qcloud.cos:cos-android is not served on Maven Central):
// where the service gets its credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
