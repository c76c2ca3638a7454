// Stand-in for JPush's command message (JPush SDK not served); the app only logs it.
package cn.jpush.android.api;

public class CmdMessage {
}
