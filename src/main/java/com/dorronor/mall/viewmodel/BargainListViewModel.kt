/*
 * Loads pages of bargain items for a given state and exposes them as page-tagged PageData, a
 * loading/content/error view state and one-off tip messages. A caller invokes requestPageData once
 * per page. The reply is parsed with Gson and delivered on the main thread to an AbsApiSubscriber,
 * whose success or failure callback updates the three LiveData fields.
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
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PageData
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class BargainListViewModel(application: Application) : BaseViewModel(application) {

    val tip = MutableLiveData<String>()

    val pageData = MutableLiveData<PageData<List<BargainItemBean>>>()

    /**
     * Starts as STATE_LOADING so the screen is in the loading state before the first reply
     * arrives.
     */
    val viewState: MutableLiveData<ViewState> = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }

    /**
     * 获取砍价产品列表
     */
    fun requestPageData(context: Context?, page: Int, state: Int) {
        val parama = JSONObject()
        try {
            parama.put("page", page)
            parama.put("state", state)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // A null context aborts before any request is sent, because DialogTransformer below takes
        // this context.
        context ?: return
        val subscriber: AbsApiSubscriber<BaseResponse<BaseItems<BargainItemBean>>> =
                HttpUtils.postWithObserver("mall/huodong/cut/cut_items", parama.toString())
                        .map(object : Function<String, BaseResponse<BaseItems<BargainItemBean>>> {
                            override fun apply(t: String): BaseResponse<BaseItems<BargainItemBean>> {
                                return Gson().fromJson(t, object : TypeToken<BaseResponse<BaseItems<BargainItemBean>>>() {}.type)
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(DialogTransformer(context, true))
                        .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<BargainItemBean>>>() {
                            // The content state is set even when the reply carries no data.
                            override fun onSuccess(t: BaseResponse<BaseItems<BargainItemBean>>?) {
                                viewState.value = ViewState.STATE_CONTENT
                                t?.data?.let {
                                    val items = it.items
                                    // An empty or null item list past page 1 means there are no
                                    // more pages, so a "no more data" tip is shown, and pageData
                                    // is still posted. For example, page 3 with [] yields the tip
                                    // and PageData(3, []), while page 1 with [] posts only
                                    // PageData(1, []).
                                    if (page > 1 && items.isNullOrEmpty()) {
                                        tip.value = (getApplication<Application>() as MyApplication).getString(R.string.mall_no_more_data)
                                    }
                                    pageData.value = PageData(page, items)
                                }
                            }

                            override fun onFailure(t: Throwable?, error: String?) {
                                t?.printStackTrace()
                                // The server's error text wins over the throwable's message. If
                                // both are empty the previous tip stays, but the state still
                                // switches to STATE_ERROR.
                                if (!TextUtils.isEmpty(error)) {
                                    tip.value = error
                                } else if (t != null && !TextUtils.isEmpty(t.message)) {
                                    tip.value = t.message
                                }
                                viewState.value = ViewState.STATE_ERROR
                            }

                        })
        addDisposable(subscriber)
    }
}
