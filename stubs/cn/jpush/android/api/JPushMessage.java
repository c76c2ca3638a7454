// Stand-in for JPush's tag/alias operation result (JPush SDK not served).
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
