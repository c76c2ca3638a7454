// Stand-in for the JVerification SDK (carrier one-tap sign-in, cn.jiguang.verifysdk), which is not on Maven
// Central. Written from the app's calls only; it reports that no carrier authorisation is available here.
package cn.jiguang.verifysdk.api;

import android.content.Context;

/** No carrier sign-in here: not initialised, never enabled; pre-login and auth answer with a failure code. */
public final class JVerificationInterface {
    /** Result code sent when the carrier sign-in can't be used. */
    public static final int CODE_UNAVAILABLE = 2016;
    static final String MSG_UNAVAILABLE = "carrier sign-in not available";

    private JVerificationInterface() {}

    public static boolean isInitSuccess() { return false; }

    public static boolean checkVerifyEnable(Context context) { return false; }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
    }

    public static void clearPreLoginCache() {}

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {}

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (listener != null) listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null, null);
    }

    public static void dismissLoginAuthActivity() {}
}
