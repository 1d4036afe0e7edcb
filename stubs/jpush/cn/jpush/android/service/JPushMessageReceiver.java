/* Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), which no registry serves: a
 * BroadcastReceiver base class whose callbacks nothing calls, since the stand-in push service
 * delivers nothing. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
