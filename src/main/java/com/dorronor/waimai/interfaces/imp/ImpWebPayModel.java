/*
 * Parsing happens inside the Rx map step, so an answer that does not fit the expected shape ends
 * the Flowable with an error instead of throwing to the caller.
 */
package com.dorronor.waimai.interfaces.imp;

import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.waimai.interfaces.WebPayContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;

/**
 * Posts the payment request to the given endpoint and parses the answer.
 */
public class ImpWebPayModel implements WebPayContract.WebPayModel {

    @Override
    public Flowable<BaseResponse<Data_WaiMai_PayOrder>> requestPaymentSetting(String url, String json) {
        // The TypeToken subclass keeps the generic type, so Gson builds data as
        // Data_WaiMai_PayOrder.
        return HttpUtils.postWithObserver(url, json)
                .map(answer -> new Gson().<BaseResponse<Data_WaiMai_PayOrder>>fromJson(answer,
                        new TypeToken<BaseResponse<Data_WaiMai_PayOrder>>() {
                        }.getType()));
    }
}
