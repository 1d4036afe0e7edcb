/* Stand-in for JPush's NotificationMessage (cn.jpush.android.api), which no registry serves: the
 * arrived-notification argument type (never delivered by the stand-in). */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent + "}";
    }
}
