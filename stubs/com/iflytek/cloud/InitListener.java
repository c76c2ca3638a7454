// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
// told when the recognizer is ready (code 0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
