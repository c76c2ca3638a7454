// Stand-in for the JVerification SDK (carrier one-tap sign-in, cn.jiguang.verifysdk), which is not on Maven
// Central. Written from the app's calls only; it reports that no carrier authorisation is available here.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
