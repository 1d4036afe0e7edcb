/*
 * Drives the order-submit screen through two requests: a preinfo lookup for the order and the
 * final order creation. Each method builds a JSON body from the product id and count plus
 * whichever optional ids are non-empty, posts it through HttpUtils, and parses the reply with Gson
 * into a BaseResponse. The reply comes back on the main thread behind a DialogTransformer dialog
 * and lands in LiveData. A preinfo reply fills preinfoOrder and a create reply fills
 * orderCreateResult, and both share state and tip. Each subscription is handed to addDisposable.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.OrderCreateBean
import com.dorronor.mall.model.OrderPreinfoBean
import com.dorronor.mall.net.AbsApiSubscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 提交订单ViewModel
 */
class OrderSubmitViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Starts as STATE_LOADING and in this class only ever moves to STATE_CONTENT, so preinfo
     * failures are signalled through preInfoError rather than through this state.
     */
    val state = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }
    /**
     * Set only on failure. When both the error string and the exception message are empty it is
     * left untouched, so observers keep seeing the previous message.
     */
    val tip = MutableLiveData<String>()

    val preinfoOrder = MutableLiveData<OrderPreinfoBean>()
    val orderCreateResult = MutableLiveData<OrderCreateBean>()
    /**
     * Only ever set to true, on a preinfo failure. Nothing in this class resets it.
     */
    val preInfoError = MutableLiveData<Boolean>()

    /**
     * Null or empty optional ids are left out of the body. orderPeiType is sent only when
     * positive, so 0 or a negative value omits order_pei_type.
     */
    fun requestOrderPreinfo(context: Context, productId: String, stockId: String?, number: Int
                            , addrId: String?, orderPeiType: Int, solebuy: String?
                            , couponsId: String?, hongbaoId: String?) {
        // If building the body throws, the method returns early: no request is made and no
        // LiveData changes.
        val param = try {
            JSONObject().apply {
                put("product_id", productId)
                put("number", number)
                // For example, orderPeiType 2 sends "order_pei_type":2, while 0 sends no key.
                // createOrder differs here because it always sends the value.
                if (orderPeiType > 0) {
                    put("order_pei_type", orderPeiType)
                }
                if (!stockId.isNullOrEmpty()) {
                    put("stock_id", stockId)
                }
                if (!addrId.isNullOrEmpty()) {
                    put("addr_id", addrId)
                }
                if (!solebuy.isNullOrEmpty()) {
                    put("solebuy", solebuy)
                }
                if (!couponsId.isNullOrEmpty()) {
                    put("coupon_id", couponsId)
                }
                if (!hongbaoId.isNullOrEmpty()) {
                    put("hongbao_id", hongbaoId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Parsing in map sits before observeOn, so the callbacks run on the main thread. This is
        // required because they assign LiveData through value.
        val disposable = HttpUtils.postWithObserver("mall/order/preinfo", param.toString())
            .map { json ->
                Gson().fromJson<BaseResponse<OrderPreinfoBean>>(json,
                    object : TypeToken<BaseResponse<OrderPreinfoBean>>() {}.type)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object :
                AbsApiSubscriber<BaseResponse<OrderPreinfoBean>>() {
                // When the reply or its data is null nothing is published: state stays
                // STATE_LOADING and preInfoError is not raised.
                override fun onSuccess(t: BaseResponse<OrderPreinfoBean>?) {
                    t?.data?.let { data ->
                        preinfoOrder.value = data
                        state.value = ViewState.STATE_CONTENT
                    }
                }

                // The server error text is preferred, and the throwable's message is used only
                // when that text is empty.
                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                    // Raised even when no tip text could be found, so the screen can react to
                    // every failure.
                    preInfoError.value = true
                }
            })
        addDisposable(disposable)
    }

    /**
     * Takes the same inputs as requestOrderPreinfo plus groupId, shareId and remark, each of which
     * is sent only when non-empty.
     */
    fun createOrder(context: Context, productId: String, stockId: String?, number: Int
                    , addrId: String?, orderPeiType: Int, solebuy: String?
                    , couponsId: String?, hongbaoId: String?, groupId: String?
                    , shareId: String?, remark: String?) {
        val param = try {
            JSONObject().apply {
                put("product_id", productId)
                put("number", number)
                // Sent unconditionally, including 0, unlike in requestOrderPreinfo.
                put("order_pei_type", orderPeiType)
                if (!stockId.isNullOrEmpty()) {
                    put("stock_id", stockId)
                }
                if (!addrId.isNullOrEmpty()) {
                    put("addr_id", addrId)
                }
                if (!solebuy.isNullOrEmpty()) {
                    put("solebuy", solebuy)
                }
                if (!couponsId.isNullOrEmpty()) {
                    put("coupon_id", couponsId)
                }
                if (!hongbaoId.isNullOrEmpty()) {
                    put("hongbao_id", hongbaoId)
                }
                if (!groupId.isNullOrEmpty()){
                    put("group_id", groupId)
                }
                if (!shareId.isNullOrEmpty()){
                    // The request key is share_uid, not share_id.
                    put("share_uid", shareId)
                }
                if (!remark.isNullOrEmpty()){
                    put("remark", remark)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val disposable = HttpUtils.postWithObserver("mall/order/create", param.toString())
            .map { json ->
                Gson().fromJson<BaseResponse<OrderCreateBean>>(json,
                    object : TypeToken<BaseResponse<OrderCreateBean>>() {}.type)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object :
                AbsApiSubscriber<BaseResponse<OrderCreateBean>>() {
                // Publishes the created order and marks the content state only when the reply
                // carries data. A null reply or null data changes nothing.
                override fun onSuccess(t: BaseResponse<OrderCreateBean>?) {
                    t?.data?.let { data ->
                        orderCreateResult.value = data
                        state.value = ViewState.STATE_CONTENT
                    }
                }

                // Failure here only updates tip and sets no state or flag, so a caller waiting on
                // orderCreateResult must watch tip to notice an error.
                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                }
            })
        addDisposable(disposable)
    }
}
