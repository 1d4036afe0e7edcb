/*
 * Handles JPush broadcasts. A registration broadcast stores the ID in Api.REGISTRATION_ID and
 * posts it to the server. Every broadcast then shows the pushed title and alert as a toast and
 * parses the extra JSON, which either opens the red-packet screen or saves link_url in mUrl. The
 * saved link is routed through JHRoute only when the action is a notification being opened.
 */
package com.dorronor.waimai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.activity.RedPacketShowActivity;
import com.dorronor.waimai.utils.JPushMsgUtil;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class JPushBroadcast extends BroadcastReceiver {

    private static final String TAG = "jyw";
    /**
     * Starts as an empty string, not null, and keeps its last value when a payload is a red packet
     * or has no link_url.
     */
    String mUrl = "";
    String mType = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The ID is sent only once the stored showPrivacyProtocol flag is false; an unset flag
            // reads as true, so nothing is sent.
            boolean isContain = Hawk.get("showPrivacyProtocol", true);
            if (!isContain) {
                Api.REGISTRATION_ID = JPushInterface.getRegistrationID(context);
                RequestRegistrationID(context);
            }

        }
        receivingNotification(context, intent);
    }

    /**
     * 将极光的RegeisterID传给后台
     *
     * @param context
     */
    private void RequestRegistrationID(Context context) {

        // Binding needs a login token: with an empty Api.TOKEN the ID stays only in
        // Api.REGISTRATION_ID, and the empty callbacks ignore any response.
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            HttpUtils.postUrl(context, "client/bind/bind", new JSONObject(Collections.singletonMap("register_id", Api.REGISTRATION_ID)).toString(), false, new OnRequestSuccessCallback() {
                @Override
                public void onSuccess(String url, String Json) {}
                @Override
                public void onBeforeAnimate() {}

                @Override
                public void onErrorAnimate() {}
            });
        }
    }

    /**
     * 接收通知处理
     *
     * @param context
     * @param intent
     */
    private void receivingNotification(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("cn.jpush.android.EXTRA");
        String alertMsg = bundle.getString("cn.jpush.android.ALERT");
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");

        Log.d(TAG, "receivingNotification: 收到一条消息" + message);
        try {
            // showMsg returns early when the title or alert is empty; exceptions here are logged,
            // so payload handling below still runs.
            JPushMsgUtil.showMsg(context, title, alertMsg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "receivingNotification: 弹出提示框出问题了...");
        }

        if (!TextUtils.isEmpty(message)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(message);
                // getString throws JSONException when type or link_url is absent, and the catch
                // then leaves mUrl unchanged. For example {"type":"shop","link_url":"x"} sets mUrl
                // to "x", while {"type":"hongbao"} starts the activity with the whole payload.
                mType = jsonObject.getString("type");
                if ("hongbao".equals(mType)) {
                    Intent intentRedPacket = new Intent(context, RedPacketShowActivity.class);
                    intentRedPacket.putExtra("redPacket", message);
                    // NEW_TASK is needed because the activity is started from a receiver context,
                    // not from an activity.
                    intentRedPacket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentRedPacket);
                } else {
                    mUrl = jsonObject.getString("link_url");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            if (mUrl != null) {
                JHRoute.route(mUrl);
            }
        }
    }


}
