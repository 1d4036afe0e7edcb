/*
 * Contract for a payment started from a web page. goToPay receives the page's WebPaymentJson, and
 * the model returns the server's payment setting as a Flowable. The view is given progress, errors
 * and the return URL.
 */
package com.dorronor.waimai.interfaces;

import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.BaseResponse;

import io.reactivex.Flowable;

/**
 * The parts of a payment started from a web page: the page that shows it, the presenter that runs
 * it, and the model that asks the server for the payment setting.
 */
public interface WebPayContract {

    interface WebPayView {
        void showProgress(boolean show);

        void onPayError(String message);

        /** Payment over (or nothing to pay): load the page's return URL. */
        void onReback(String url);
    }

    interface WebPayPresenter {
        void goToPay(WebPaymentJson payData);

        void detache();
    }

    interface WebPayModel {
        /**
         * url is the endpoint and json the request body, posted as given.
         */
        Flowable<BaseResponse<Data_WaiMai_PayOrder>> requestPaymentSetting(String url, String json);
    }
}
