/*
 * Fetches the member profile and submits payment for an order, publishing the results through
 * LiveData. Both requests post through HttpUtils, parse the reply with Gson on the io scheduler,
 * and deliver on the main thread through DialogTransformer and AbsApiSubscriber. Failures of
 * either call go to the shared tip field, but only payment failures also set payFailure. Payment
 * has two entry points: one builds the body from separate fields and forwards it to the other,
 * which takes a ready JSON string.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data_Mine
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.net.AbsApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class MallPayViewModel(application: Application) : BaseViewModel(application) {
    val userInfo = MutableLiveData<Data_Mine>()
    val payOrderInfo = MutableLiveData<Data_WaiMai_PayOrder>()
    val tip = MutableLiveData<String?>()
    /**
     * Written only by the payment request, never by requestUserInfo.
     */
    val payFailure = MutableLiveData<Boolean>()

    /**
     * Sends a null body. A reply without data leaves userInfo unchanged, and a failure only
     * updates tip.
     */
    fun requestUserInfo(context: Context) {
        addDisposable(
            HttpUtils.postWithObserver("client/member/info", null).map { json: String ->
                Gson().fromJson<BaseResponse<Data_Mine>>(
                    json,
                    object : TypeToken<BaseResponse<Data_Mine>>() {}.type
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_Mine>>() {
                    override fun onSuccess(t: BaseResponse<Data_Mine>?) {
                        t?.data?.let {
                            userInfo.value = it
                        }
                    }

                    // Unlike the payment failure, this path raises no flag, so an observer learns
                    // of it only through tip.
                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }

                    }
                })
        )
    }

    /**
     * With orderId "88", code "A" and the default useMoney, the body is
     * {"order_id":"88","code":"A","use_money":0}.
     */
    fun requestPay(context: Context, orderId: String, code: String, useMoney: Int = 0) {
        val param = JSONObject()
        try {
            param.put("order_id", orderId)
            param.put("code", code)
            param.put("use_money", useMoney)
        } catch (e: Exception) {
            // Nothing is sent and no failure is signalled, neither through tip nor through
            // payFailure.
            return
        }
        requestPay(context, param.toString(), code)
    }

    /**
     * Takes a prebuilt JSON body, so code must be passed separately even though the body may
     * already contain it.
     */
    fun requestPay(context: Context, param: String, code: String) {
        addDisposable(
            HttpUtils.postWithObserver("client/payment/order", param).map { json: String ->
                Gson().fromJson<BaseResponse<Data_WaiMai_PayOrder>>(
                    json,
                    object : TypeToken<BaseResponse<Data_WaiMai_PayOrder>>() {}.type
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_WaiMai_PayOrder>>() {
                    override fun onSuccess(t: BaseResponse<Data_WaiMai_PayOrder>?) {
                        t?.data?.let {
                            // Writing code onto the parsed reply before publishing lets observers
                            // of payOrderInfo read it alongside the order data.
                            it.payCode = code
                            payOrderInfo.value = it
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        // Only ever set to true. LiveData still notifies observers on each
                        // repeated failure, even though the value does not change.
                        payFailure.value = true
                    }
                })
        )
    }
}
