// Stand-in for JPush's custom (pass-through) message (JPush SDK not served); the app only logs it.
package cn.jpush.android.api;

public class CustomMessage {
}
