/*
 * Loads one page of pintuan orders filtered by status. The status and page are posted to the
 * myPintuan endpoint, and the reply is parsed as a BaseResponse wrapping BaseItems. The items are
 * published as PageData tagged with the requested page number. Any successful reply switches state
 * to STATE_CONTENT, and a failure sets STATE_ERROR plus a tip message.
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
import com.dorronor.mall.model.PageData
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 *拼团列表ViewModel
 */
class PintuanListViewModel(application: Application)
    : BaseViewModel(application) {

    val state = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }
    val tip = MutableLiveData<String>()
    /**
     * Each emission pairs the requested page with its items, so an observer can tell a first page
     * from an appended one.
     */
    val pageData = MutableLiveData<PageData<List<PintuanOrderItemBean>>>()


    /**
     * Every call sends both status and page. The request runs behind a DialogTransformer dialog,
     * and its subscription is registered with addDisposable.
     */
    fun requestOrderList(context: Context, status: Int, page: Int) {
        val params = try {
            JSONObject().apply {
                put("status", status)
                put("page", page)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return
        }

        val disposable = HttpUtils.postWithObserver("mall/huodong/pintuan/myPintuan", params.toString())
                .map { json ->
                    Gson().fromJson<BaseResponse<BaseItems<PintuanOrderItemBean>>>(json,
                        object : TypeToken<BaseResponse<BaseItems<PintuanOrderItemBean>>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<PintuanOrderItemBean>>>(){
                    override fun onSuccess(t: BaseResponse<BaseItems<PintuanOrderItemBean>>?) {
                        // Set before the data is checked, so a reply with null data still leaves
                        // the loading state while pageData stays unchanged.
                        state.value = ViewState.STATE_CONTENT
                        t?.let {
                            it?.data?.let { items ->
                                if (page > 1 && items.items.isEmpty()) {
                                    // For example, page 3 with no items sets the no-more-data tip
                                    // and still publishes PageData(3, empty list). Page 1 with no
                                    // items publishes an empty list without a tip.
                                    tip.value = getApplication<MyApplication>().getString(R.string.mall_no_more_data)
                                }

                                pageData.value = PageData(page, items.items)
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // The server error text is used first and the throwable message second.
                        // When both are empty, tip keeps its old value.
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        // The error state is set even when no tip text was found.
                        state.value = ViewState.STATE_ERROR
                    }
                })
        addDisposable(disposable)
    }
}
