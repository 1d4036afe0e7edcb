/*
 * Starts a payment that a web page requests: it asks the server for a payment order and hands that
 * order to WaiMaiPay. goToPay builds the request in getRequest and sends it through the model on
 * an IO thread. The response comes back on the main thread and leads to a payment, a return to the
 * page, or an error. The end of the payment comes through onFinish, or through an EventBus message
 * carrying "weixin_pay_success". Both paths send the view back to the rebackurl stored by the last
 * goToPay. The constructor registers with EventBus, so detache must be called to unregister and
 * drop references.
 */
package com.dorronor.waimai.interfaces.imp;

import android.content.Context;

import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.RefreshEvent;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.waimai.interfaces.WebPayContract;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpWebPayPresenter implements WebPayContract.WebPayPresenter, WaiMaiPay.OnPayListener {

    /**
     * Set to null by detache, which is why the later callbacks check it before use.
     */
    private WebPayContract.WebPayView webPayView;
    /**
     * Holds the request in flight, so a new payment or detache can cancel it and only the latest
     * response reaches the view.
     */
    private Disposable subscribe;
    private WebPayContract.WebPayModel webPayModel;
    private WaiMaiPay waiMaiPay;
    /**
     * Written by each goToPay and read by later callbacks, so it always points at the payment
     * started last.
     */
    private String rebackurl;

    public ImpWebPayPresenter(WebPayContract.WebPayView webPayView, Context context) {
        this.webPayView = webPayView;
        waiMaiPay = new WaiMaiPay(context, this);
        webPayModel = new ImpWebPayModel();
        EventBus.getDefault().register(this);
    }

    @Override
    public void goToPay(final WebPaymentJson payData) {
        // Stored before the request so that onFinish and the event handler can use it even after
        // this method has returned.
        rebackurl = payData.getRebackurl();
        // Cancels an earlier request that is still pending, so a stale response cannot start a
        // second payment.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        try {
            // The network call runs on the IO scheduler, and its result is observed on the main
            // thread so that view methods run on the UI thread.
            subscribe = getRequest(payData).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse<Data_WaiMai_PayOrder>>() {
                        @Override
                        public void accept(BaseResponse<Data_WaiMai_PayOrder> baseResponse) throws Exception {
                            int error = baseResponse.getError();
                            Data_WaiMai_PayOrder data = baseResponse.getData();
                            String msg = baseResponse.getMessage();
                            // Error code 0 with an order starts the payment using the page's code.
                            // Error code 0 without an order skips payment and returns at once.
                            if (error == 0) {
                                if (data != null) {
                                    waiMaiPay.pay(payData.getCode(), data);
                                } else {
                                    webPayView.onReback(rebackurl);
                                }
                            } else {
                                webPayView.onPayError(msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Network and stream failures end here instead of in the success
                            // consumer.
                            webPayView.onPayError(throwable.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            webPayView.onPayError(e.getMessage());
        }

    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {

        // Every other message is ignored.
        if (event.getmMsg().equals("weixin_pay_success")) {
            if (webPayView != null) {
                webPayView.onReback(rebackurl);
            }
        }
    }

    @Override
    public void detache() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        // Disposing first stops pending results from reaching the view that is cleared here.
        webPayView = null;
        webPayModel = null;
        waiMaiPay = null;
        EventBus.getDefault().unregister(this);
    }


    /**
     * Picks the endpoint path and JSON body from the payment's source. For example, from
     * "hbPackage" gives the path client/payment/hbPackage and a body with code and package_id
     * keys, while "card" sends code and card_id.
     */
    private Flowable<BaseResponse<Data_WaiMai_PayOrder>> getRequest(WebPaymentJson payData) throws JSONException {
        String url = "";
        JSONObject json = new JSONObject();
        switch (payData.getFrom()) {
            case "card":
                url = "client/payment/peicard";
                json.put("code", payData.getCode());
                json.put("card_id", payData.getCard_id());
                break;
            case "hbPackage":
                url = "client/payment/hbPackage";
                json.put("code", payData.getCode());
                json.put("package_id", payData.getPackage_id());
                break;
            default:
                IllegalArgumentException e = new IllegalArgumentException("参数错误！");
                break;
        }
        return webPayModel.requestPaymentSetting(url, json.toString());
    }

    @Override
    public void onFinish(boolean pay) {
        if (webPayView != null) {
            webPayView.onReback(rebackurl);
        }
    }
}
