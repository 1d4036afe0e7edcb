/*
 * Hands the result of paying an order to the listener given at construction, within the pay call
 * itself. The order data is never read, so the payment code alone decides the answer.
 */
package com.dorronor.common.utils;

import android.content.Context;

import com.dorronor.common.model.Data_WaiMai_PayOrder;

/**
 * Pays an order the server has prepared (client/payment/order and the web page payments) with the
 * chosen code. Stand-in for the payment SDKs (Alipay's PayTask with data.alipay, WeChat's PayReq
 * with appid/partnerid/prepayid/...), which can't be had: "alipay" and "wxpay" answer unpaid.
 * "money" (the balance) is paid by the server itself when it answers the payment request, so it
 * answers paid. Any other code answers unpaid.
 */
public class WaiMaiPay {
    private final OnPayListener onPayListener;

    public WaiMaiPay(Context context, OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public void pay(String code, Data_WaiMai_PayOrder data) {
        // The literal comes first in the equals check, so a null code takes the unpaid branch
        // instead of throwing.
        if ("money".equals(code)) {
            onPayListener.onFinish(true);
        } else {
            onPayListener.onFinish(false);
        }
    }

    public interface OnPayListener {
        void onFinish(boolean isSuccess);
    }
}
