/*
 * Loads mall categories and the goods of one category, exposing the results as LiveData for a
 * screen to observe. Each request posts through HttpUtils, parses the JSON reply with Gson on the
 * io scheduler, and delivers on the main thread, where callbacks write the shared state, tip and
 * result fields. state begins as STATE_LOADING. Only requestCates moves it to CONTENT or EMPTY,
 * while both requests move it to STATE_ERROR on failure.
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
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.CateInfoBean
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.mall.net.AbsApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class GoodsListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Stays STATE_LOADING if a category reply has no data object, because onSuccess then writes
     * nothing.
     */
    val state = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }
    /**
     * A failure with neither server text nor exception text leaves the previous message in place.
     */
    val tip = MutableLiveData<String?>()
    val cateResults = MutableLiveData<List<CateInfoBean>>()
    val goodsResults = MutableLiveData<List<GoodsListBean>>()

    fun requestCates() {
        // map runs under subscribeOn(io), so parsing stays off the main thread. observeOn(main) is
        // required because LiveData.value may only be set there. The anonymous TypeToken subclass
        // keeps the nested generic type that erasure would otherwise drop.
        addDisposable(
            HttpUtils.postWithObserver("mall/cate/items", "").map { json: String ->
                Gson().fromJson<BaseResponse<BaseItems<CateInfoBean>>>(
                    json,
                    object : TypeToken<BaseResponse<BaseItems<CateInfoBean>>>() {}.type
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<CateInfoBean>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems<CateInfoBean>>?) {
                        t?.data?.let { data ->
                            val items = data.items
                            // Null and empty both count as empty: null or [] gives STATE_EMPTY,
                            // while a single category gives STATE_CONTENT and is published to
                            // cateResults.
                            if (!items.isNullOrEmpty()) {
                                state.value = ViewState.STATE_CONTENT
                                cateResults.value = items
                            } else {
                                state.value = ViewState.STATE_EMPTY
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // Server error text takes priority over the exception message.
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        state.value = ViewState.STATE_ERROR
                    }
                })
        )
    }

    /**
     * Success never touches state here, so the state set by the category load stands. A failure
     * still flips it to STATE_ERROR.
     */
    fun requestGoodsList(context: Context, cateId: String, title: String? = null) {
        val params = JSONObject()
        try {
            params.put("cate_id", cateId)
            // The title is sent only when it is non-empty: null or "" gives {"cate_id":"3"}, and
            // "tea" gives {"cate_id":"3","title":"tea"}.
            title?.takeIf { it.isNotEmpty() }?.let { params.put("title", it) }
        } catch (e: Exception) {
            e.printStackTrace()
            // No request is sent and no LiveData changes.
            return
        }
        addDisposable(
            HttpUtils.postWithObserver("mall/product/items", params.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<BaseItems<GoodsListBean>>>(
                        json,
                        object : TypeToken<BaseResponse<BaseItems<GoodsListBean>>>() {}.type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object :
                    AbsApiSubscriber<BaseResponse<BaseItems<GoodsListBean>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems<GoodsListBean>>?) {
                        // A reply without data leaves goodsResults holding its previous list.
                        t?.data?.let { data ->
                            goodsResults.value = data.items
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        state.value = ViewState.STATE_ERROR
                    }
                })
        )
    }
}
