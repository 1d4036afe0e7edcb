/*
 * Carries one final message string, set once in the constructor and read back through getmMsg.
 */
package com.dorronor.common.model;

/**
 * EventBus message asking screens to refresh, e.g. "weixin_pay_success" after a WeChat payment.
 */
public class RefreshEvent {
    private final String mMsg;

    public RefreshEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
