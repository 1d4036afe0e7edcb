/*
 * Drives a product detail screen: it loads product details, opens a first price cut, fetches share
 * data, toggles a collection, requests an activity reminder and loads the first page of addresses.
 * Each request posts a JSON body, parses the reply with Gson into a BaseResponse and delivers it
 * on the main thread to a LiveData field. All failure handlers share tip for messages, while only
 * the detail request drives state. The collection and reminder calls re-fetch the detail
 * afterwards and pass the server's message along, so it appears as a tip once the refreshed detail
 * arrives.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.CutPriceBean
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.net.AbsApiSubscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class GoodsDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Starts at STATE_LOADING, and only requestGoodsDetail moves it to content or error.
     */
    val state: MutableLiveData<ViewState> = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }

    val goodsDetail = MutableLiveData<GoodsDetailsBean>()

    val tip = MutableLiveData<String>()

    val cutResult = MutableLiveData<CutPriceBean>()

    /**
     * A share reply goes to one of these two fields depending on whether a type was sent; see
     * requestShareData.
     */
    val shareDataNoType = MutableLiveData<GoodsDetailShareBean>()

    val shareDataWithType = MutableLiveData<GoodsDetailShareBean>()

    val addressList = MutableLiveData<List<AddressBean>>()

    /**
     * collectionTip is the message to show after the detail loads. Callers inside this class pass
     * the server's message from a collection or reminder call. Unlike most other requests, no
     * DialogTransformer is applied here.
     */
    fun requestGoodsDetail(productId: String, collectionTip: String? = null) {
        val param = JSONObject()
        try {
            param.put("product_id", productId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val subscriber = HttpUtils.postWithObserver("mall/product/detail", param.toString())
                .map(object : Function<String, BaseResponse<GoodsDetailsBean>> {
                    override fun apply(t: String): BaseResponse<GoodsDetailsBean> {
                        // The TypeToken subclass carries the full generic type so Gson can fill
                        // GoodsDetailsBean inside BaseResponse. Each request builds a new Gson.
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<GoodsDetailsBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<GoodsDetailsBean>>() {
                    override fun onSuccess(t: BaseResponse<GoodsDetailsBean>?) {
                        // The detail and the content state are set only when data is present. A
                        // reply without data leaves state unchanged, yet the tip below is still
                        // shown.
                        t?.data?.let {
                            goodsDetail.value = it
                            state.value = ViewState.STATE_CONTENT
                        }
                        if (!TextUtils.isEmpty(collectionTip)) {
                            tip.value = collectionTip
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // Prefers the server's error text, then the throwable's message. With both
                        // empty, tip is left as it was. The error state is set only by this
                        // request.
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        state.value = ViewState.STATE_ERROR
                    }
                })
        // The subscription is handed to addDisposable, as in every request method here.
        addDisposable(subscriber)
    }

    /**
     * Sends count as number along with is_ziti. addr_id is sent whenever it is non-null, even if
     * empty, while attr_stock_id is sent only when non-empty. For example, addrId "" and
     * attrStockId "" give a body with addr_id "" and no attr_stock_id.
     */
    fun requestFirstCut(
            productId: String,
            count: Int,
            attrStockId: String?,
            addrId: String?,
            isZiti: String
    ) {
        val param = JSONObject()
        try {
            param.put("product_id", productId)
            param.put("number", count)
            param.put("is_ziti", isZiti)
            addrId?.let {
                param.put("addr_id", it)
            }
            if (!TextUtils.isEmpty(attrStockId)) {
                param.put("attr_stock_id", attrStockId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val subscriber = HttpUtils.postWithObserver("mall/huodong/cut/open_huohong", param.toString())
                .map(object : Function<String, BaseResponse<CutPriceBean>> {
                    override fun apply(t: String): BaseResponse<CutPriceBean> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<CutPriceBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<CutPriceBean>>() {
                    override fun onSuccess(t: BaseResponse<CutPriceBean>?) {
                        // A reply without data does not touch cutResult. Failures only set tip and
                        // leave state alone.
                        t?.data?.let {
                            cutResult.value = it
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }

                })
        addDisposable(subscriber)
    }

    fun requestShareData(context: Context, productId: String, type: String? = null) {
        val param = JSONObject()
        try {
            param.put("product_id", productId)
            // type is added only when it is non-null and non-empty, so null and "" both send just
            // product_id.
            type?.let {
                (if (it.isNotEmpty()) {
                    type
                } else {
                    null
                })?.let {
                    param.put("type", it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val subscriber = HttpUtils.postWithObserver("mall/product/share", param.toString())
                .map(object : Function<String, BaseResponse<GoodsDetailShareBean>> {
                    override fun apply(t: String): BaseResponse<GoodsDetailShareBean> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<GoodsDetailShareBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<GoodsDetailShareBean>>() {
                    override fun onSuccess(t: BaseResponse<GoodsDetailShareBean>?) {
                        // Routing uses the same emptiness test as the body, so shareDataNoType
                        // answers requests sent without a type and shareDataWithType answers those
                        // sent with one. A missing data field is posted as null.
                        if (TextUtils.isEmpty(type)) {
                            shareDataNoType.value = t?.data
                        } else {
                            shareDataWithType.value = t?.data
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }

                })
        addDisposable(subscriber)
    }

    /**
     * productId is sent as can_id with the fixed type mall_product, and status is passed through
     * unchanged.
     */
    fun changeCollectionStatus(context: Context, productId: String, status: Int) {
        val param = JSONObject()
        try {
            param.put("can_id", productId)
            param.put("status", status)
            param.put("type", "mall_product")
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val subscriber = HttpUtils.postWithObserver("mall/collect/collect", param.toString())
                .map(object : Function<String, BaseResponse<Any>> {
                    override fun apply(t: String): BaseResponse<Any> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<Any>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // On success the detail is reloaded rather than patched locally. The
                        // server's message, if any, becomes the tip shown after the reload.
                        requestGoodsDetail(productId, t?.message)
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                })
        addDisposable(subscriber)
    }

    fun requestNotify(context: Context, productId: String) {
        val param = JSONObject()
        try {
            param.put("product_id", productId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val subscriber = HttpUtils.postWithObserver("mall/product/huodong_warn", param.toString())
                .map(object : Function<String, BaseResponse<Any>> {
                    override fun apply(t: String): BaseResponse<Any> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<Any>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // Same refresh as after a collection change: the reminder's success
                        // message surfaces only once the detail request reaches onSuccess.
                        requestGoodsDetail(productId, t?.message)
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                })
        addDisposable(subscriber)
    }

    fun requestAddressList(context: Context) {
        // Requests only page 1. JSONObject.put returns the same object, so the body is built in
        // one chain.
        val param = JSONObject().put("page", 1).toString()
        val subscriber = HttpUtils.postWithObserver("client/member/addr/index", param)
                .map(object : Function<String, BaseResponse<BaseItems<AddressBean>>> {
                    override fun apply(t: String): BaseResponse<BaseItems<AddressBean>> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<BaseItems<AddressBean>>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<AddressBean>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems<AddressBean>>?) {
                        // Posts the items of that page, or null when the reply has no data.
                        addressList.value = t?.data?.items
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                })
        addDisposable(subscriber)
    }
}
