/* Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), which no registry serves: a
 * BroadcastReceiver base class. The push service tells it of an arrived notification with the broadcast
 * that the subclass's manifest filter lets in (cn.jpush.android.intent.RECEIVE_MESSAGE); onReceive hands
 * it to onNotifyMessageArrived, its title and text taken from the extras JPush puts on its broadcasts. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Every broadcast, whatever its action, reaches onNotifyMessageArrived in this stub; JPush's
     * receiver also dispatches onMessage and onNotifyMessageOpened.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        message.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
        onNotifyMessageArrived(context, message);
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
