// Stand-in for the JPush SDK (not served on Maven Central): the callback of JPushUPSManager.turnOnPush.
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(Object result);
}
