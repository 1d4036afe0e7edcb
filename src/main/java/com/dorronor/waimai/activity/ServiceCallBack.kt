/*
 * Adapts MyMsgLooperService's callback interface to ContactDialogueActivity, holding the activity
 * whose message list it reloads.
 */
package com.dorronor.waimai.activity

import com.dorronor.waimai.service.MyMsgLooperService

/**
 * Each poll of the message service reloads the first page of messages.
 */
class ServiceCallBack(private val activity: ContactDialogueActivity) : MyMsgLooperService.CallBack {
    override fun onMessageRefreshed() {
        activity.requestMsgList(1)
    }
}
