// Stand-in for the JVerification SDK (carrier one-tap sign-in, cn.jiguang.verifysdk), which is not on Maven
// Central. Written from the app's calls only; it reports that no carrier authorisation is available here.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
