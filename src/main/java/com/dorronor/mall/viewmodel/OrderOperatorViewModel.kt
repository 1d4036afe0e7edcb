/*
 * Runs actions on existing orders (cancel, confirm, delete, and deletion of a waimai order) and
 * loads cut-share and pintuan details, each through one POST via HttpUtils. Every call builds a
 * one-key JSON body, parses the reply with Gson on the io scheduler, and hands it on the main
 * thread to AbsApiSubscriber callbacks through DialogTransformer. The four order actions share
 * operatorResult and ignore the reply body, so an observer learns only that some action succeeded,
 * not which one. All six methods report failures through the shared tip field and nothing else.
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
import com.dorronor.mall.model.BaseItems2
import com.dorronor.mall.model.CutShareInfo
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OrderOperatorViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Only ever set to true, by cancelOrder, confirmOrder, deleteOrder or deleteWaimaiOrder. A
     * later success of any of them re-notifies observers with the same value.
     */
    val operatorResult = MutableLiveData<Boolean>()
    /**
     * Shared by all six requests, so the latest failure of any of them overwrites an earlier
     * message. A failure with no text leaves the previous message unchanged.
     */
    val tip = MutableLiveData<String?>()
    /**
     * Receives the items object of the cut-share reply, not the whole response.
     */
    val cutShareInfo = MutableLiveData<CutShareInfo>()
    val pintuanInfo = MutableLiveData<PintuanDetailInfoBean>()

    /**
     * Posts {"order_id": orderId} to the mall cancel endpoint.
     */
    fun cancelOrder(context: Context, orderId: String) {
        val param = JSONObject()

        try {
            param.put("order_id", orderId)
        } catch (e: Exception) {
            // If building the body throws, the method returns silently, with no request and no
            // tip.
            return
        }

        // The reply is parsed as BaseResponse<Any> only to give AbsApiSubscriber a typed object.
        // Its data is never read.
        addDisposable(
            HttpUtils.postWithObserver("mall/order/cancel", param.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<Any>>(
                        json,
                        object : TypeToken<BaseResponse<Any>>() {}.type
                    )
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // Signals success even when the parsed reply t is null, because onSuccess
                        // does not check it.
                        operatorResult.value = true
                    }

                    // Reports only through tip. operatorResult is never set to false, so its
                    // observers receive no callback when an action fails.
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
     * Same flow as cancelOrder but against the confirm endpoint. On operatorResult its success
     * cannot be told apart from a cancel.
     */
    fun confirmOrder(context: Context, orderId: String) {
        val param = JSONObject()
        try {
            param.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        addDisposable(
            HttpUtils.postWithObserver("mall/order/confirm", param.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<Any>>(
                        json,
                        object : TypeToken<BaseResponse<Any>>() {}.type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        operatorResult.value = true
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
        )
    }

    /**
     * Same flow again, posting order_id to the mall delete endpoint.
     */
    fun deleteOrder(context: Context, orderId: String) {
        val param = JSONObject()
        try {
            param.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        addDisposable(
            HttpUtils.postWithObserver("mall/order/delete", param.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<Any>>(
                        json,
                        object : TypeToken<BaseResponse<Any>>() {}.type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        operatorResult.value = true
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
        )
    }

    /**
     * Differs from deleteOrder only in posting to the client waimai path instead of the mall path.
     * Both report through operatorResult.
     */
    fun deleteWaimaiOrder(context: Context, orderId: String) {
        val param = JSONObject()
        try {
            param.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        addDisposable(
            HttpUtils.postWithObserver("client/waimai/order/delete", param.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<Any>>(
                        json,
                        object : TypeToken<BaseResponse<Any>>() {}.type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        operatorResult.value = true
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
        )
    }

    /**
     * The orderId argument is sent under the key log_id, not order_id, so orderId "5" gives
     * {"log_id":"5"}.
     */
    fun getCutShareInfo(context: Context, orderId: String) {
        val param = JSONObject()
        try {
            param.put("log_id", orderId)
        } catch (e: Exception) {
            return
        }
        addDisposable(
            HttpUtils.postWithObserver("mall/huodong/cut/share", param.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<BaseItems2<CutShareInfo>>>(
                        json,
                        object : TypeToken<BaseResponse<BaseItems2<CutShareInfo>>>() {}.type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems2<CutShareInfo>>>() {
                    // Unlike the order actions, this callback reads the reply body.
                    override fun onSuccess(t: BaseResponse<BaseItems2<CutShareInfo>>?) {
                        // Here BaseItems2.items holds a single CutShareInfo, which is published
                        // directly. A null data or null items leaves cutShareInfo unchanged.
                        t?.data?.items?.let {
                            cutShareInfo.value = it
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
        )
    }

    /**
     * Sends order_id and publishes the data object itself rather than an items wrapper. A reply
     * without data changes nothing.
     */
    fun getPintuanInfo(context: Context, orderId: String) {
        val param = JSONObject()
        try {
            param.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        addDisposable(
            HttpUtils.postWithObserver("mall/huodong/pintuan/pintuanInfo", param.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<PintuanDetailInfoBean>>(
                        json,
                        object : TypeToken<BaseResponse<PintuanDetailInfoBean>>() {}.type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object :
                    AbsApiSubscriber<BaseResponse<PintuanDetailInfoBean>>() {
                    override fun onSuccess(t: BaseResponse<PintuanDetailInfoBean>?) {
                        t?.data?.let {
                            pintuanInfo.value = it
                        }
                    }

                    // As in the other requests, a failure updates tip only, leaving pintuanInfo as
                    // it was.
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
}
