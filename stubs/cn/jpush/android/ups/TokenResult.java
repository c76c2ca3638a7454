// Stand-in for the JPush SDK (not served on Maven Central): the result JPushUPSManager hands back.
package cn.jpush.android.ups;

public class TokenResult {
    private final int returnCode;
    private final int actionType;

    public TokenResult(int returnCode, int actionType) {
        this.returnCode = returnCode;
        this.actionType = actionType;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getActionType() {
        return actionType;
    }
}
