/*
 * Runs a payment that a web page starts. requestPay posts the page's params to the page's api,
 * turns the reply into a pay order and hands it to WaiMaiPay along with the payment code. Two
 * paths mark success: the onFinish callback and an EventBus RefreshEvent. Both publish the saved
 * return URL through paymentResultUrl, while errors go to tip. The instance registers with
 * EventBus when it is created and unregisters in onCleared, so events reach it only while it is
 * alive.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class WebPayViewModel(application: Application) : BaseViewModel(application), WaiMaiPay.OnPayListener {
    /**
     * Stored by requestPay and published later by onFinish and onMessageEvent, which use whatever
     * value was stored last (null before any requestPay).
     */
    private var rebackUrl: String? = null
    private var waimaiPay: WaiMaiPay? = null
    val paymentResultUrl = MutableLiveData<String>()
    val tip = MutableLiveData<String>()

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    fun requestPay(webPaymentJson: WebPaymentJson, context: Context) {
        // Rebuilt with the context of each call, so an earlier screen is not kept or reused.
        waimaiPay = WaiMaiPay(context, this)
        rebackUrl = webPaymentJson.rebackurl
        // A failure here, such as a missing "code" or params that are not a map, ends the call
        // with a toast before any network request.
        val request = try {
            getRequest(webPaymentJson)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(R.string.payment_params_error)
            return
        }
        // The reply is observed on the main thread so the LiveData value setters below run where
        // setValue is allowed.
        val disposable = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer<BaseResponse<Data_WaiMai_PayOrder>>(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_WaiMai_PayOrder>>() {
                    override fun onSuccess(t: BaseResponse<Data_WaiMai_PayOrder>?) {
                        t?.let {
                            val error = it.error
                            val data = it.data
                            val message = it.message
                            // Error 0 leads on; any other error shows its message. A null data is
                            // treated as done and goes straight to the return URL.
                            if (error == 0) {
                                if (data != null) {
                                    waimaiPay?.pay(webPaymentJson.code, data)
                                } else {
                                    paymentResultUrl.value = rebackUrl
                                }
                            } else if (!TextUtils.isEmpty(message)) {
                                tip.value = message
                            } else {
                                // No message to show.
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // The error string wins over the throwable's message; with neither, no tip
                        // is shown.
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                })
        addDisposable(disposable)
    }

    private fun getRequest(webPaymentJson: WebPaymentJson) : Flowable<BaseResponse<Data_WaiMai_PayOrder>> {
        val params = webPaymentJson.params
        // A params value that is not a Map fails this cast and throws, which requestPay catches.
        val s = JSONObject(params as Map<*, *>).toString()
        val code = params["code"] ?: throw IllegalArgumentException("缺少支付类型")
        // Saved on the JSON object so onSuccess can later pass the same code to pay.
        webPaymentJson.code = code
        return HttpUtils.postWithObserver(webPaymentJson.api, s)
                .map { Gson().fromJson(it, BaseResponse::class.java) }
                .map {
                    return@map BaseResponse<Data_WaiMai_PayOrder>().run {
                        error = it.error
                        message = it.message
                        // data is turned back into a JSON tree and parsed again as
                        // Data_WaiMai_PayOrder; a null data stays null and takes the return-URL
                        // branch in onSuccess.
                        data = Gson().fromJson(Gson().toJsonTree(it.data), Data_WaiMai_PayOrder::class.java)
                        return@run this
                    }
                }
    }

    override fun onFinish(success: Boolean) {
        // A failed payment publishes nothing and leaves the screen as it is.
        if (success) {
            paymentResultUrl.value = rebackUrl
        }
    }

    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {
        // Only this exact message counts as success; any other RefreshEvent is ignored.
        if (event.getmMsg() == "weixin_pay_success") {
            paymentResultUrl.value = rebackUrl
        }
    }
}
