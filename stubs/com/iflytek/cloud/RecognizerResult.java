// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
// one recognition result (the SDK's JSON text).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
