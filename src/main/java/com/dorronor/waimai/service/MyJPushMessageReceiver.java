/*
 * Receives JPush SDK callbacks; on notification arrival it keeps the base class handling and only
 * adds a debug log line.
 */
package com.dorronor.waimai.service;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "jyw";

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.d(TAG, "onNotifyMessageArrived: 收到一条消息...");
    }
}
