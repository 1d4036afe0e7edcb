/*
 * Loads one page of qianggou orders for a given status, optionally narrowed by from, by posting to
 * mall/order/orderlist. The reply is parsed as a BaseResponse wrapping BaseItems. The items are
 * published as PageData tagged with the requested page. Any successful reply switches state to
 * STATE_CONTENT, and a failure sets STATE_ERROR plus a tip.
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
import com.dorronor.mall.model.OrderItemBean
import com.dorronor.mall.model.PageData
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 抢购订单列表数据ViewModel
 */
class QianggouListViewModel(application: Application)
    : BaseViewModel(application) {

    val state = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }
    val tip = MutableLiveData<String>()
    /**
     * Emissions carry the page number with the items, so observers can decide whether to replace
     * or append.
     */
    val pageData = MutableLiveData<PageData<List<OrderItemBean>>>()

    /**
     * from is added to the body only when non-null and non-empty. status and page are always sent.
     */
    fun requestOrderList(context: Context, status: Int, page: Int, from: String?) {
        val params = try {
            JSONObject().apply {
                put("status", status)
                put("page", page)
                if (!from.isNullOrEmpty()) {
                    put("from", from)
                }
            }
        } catch (e: java.lang.Exception) {
            // If building the body throws, no request is made and state is left as it was.
            e.printStackTrace()
            return
        }

        val disposable = HttpUtils.postWithObserver("mall/order/orderlist", params.toString())
            .map { json ->
                Gson().fromJson<BaseResponse<BaseItems<OrderItemBean>>>(json,
                    object : TypeToken<BaseResponse<BaseItems<OrderItemBean>>>() {}.type)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object :
                AbsApiSubscriber<BaseResponse<BaseItems<OrderItemBean>>>() {
                override fun onSuccess(t: BaseResponse<BaseItems<OrderItemBean>>?) {
                    // Set before the data check, so a reply without data still ends the loading
                    // state while pageData is not updated.
                    state.value = ViewState.STATE_CONTENT
                    t?.let {
                        t?.data?.let { items ->
                            if (page > 1 && items.items.isEmpty()) {
                                // For example, requesting page 2 and getting zero items shows the
                                // no-more-data tip. Requesting page 1 with zero items shows
                                // nothing.
                                tip.value = getApplication<MyApplication>().getString(R.string.mall_no_more_data)
                            }

                            // The empty list is still published, so observers receive the page
                            // number even when there are no rows.
                            pageData.value = PageData(page, items.items)
                        }
                    }
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    // The server error text is preferred over the throwable message, and tip is
                    // unchanged when both are empty.
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                    // The error state is set whether or not a tip message was available.
                    state.value = ViewState.STATE_ERROR
                }
            })
        // The subscription goes to addDisposable like the other requests in this package.
        addDisposable(disposable)
    }
}
