// Stand-in for JPush's notification message (JPush SDK not served): the extras JSON that the app reads.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
