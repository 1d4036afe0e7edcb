/* Stand-in for JPush's NotificationMessage (cn.jpush.android.api), which no registry serves: the
 * arrived notification that JPushMessageReceiver hands to onNotifyMessageArrived. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent + "}";
    }
}
