/*
 * Requests one page of home-list items from the server and publishes them through listData as a
 * PageData that pairs the page number with the parsed items. The request runs on the IO scheduler
 * and its callbacks on the main thread, which is why listData is set with value directly. A null
 * body, unparseable JSON, a nonzero error or missing items still publishes an empty list for that
 * page. Transport failures publish nothing and only show a toast, and the subscription is handed
 * to register with this view model.
 */
package com.dorronor.waimai.home.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.PageData
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.register
import com.dorronor.common.viewmodel.BaseViewModel
import com.dorronor.mall.net.AbsApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import org.json.JSONObject

class HomeListViewModel(application: Application): BaseViewModel(application) {

    /**
     * Observers get one PageData per successful round trip, and an empty list there can mean
     * either no items or an unusable response.
     */
    val listData: MutableLiveData<PageData<List<Any>>> = MutableLiveData()
    val gson = Gson()

    /**
     * clazzType must describe a BaseResponse whose data is BaseItems, otherwise parsing yields an
     * empty list; when productType is null, org.json's put drops the product_type key.
     */
    fun requestData(page: Int, type: String, clazzType : Type, productType : String?) {
        val param = JSONObject().apply {
            put("page", page)
            put("type", type)
            put("product_type",productType)
        }.toString()

        HttpUtils.postWithObserver("client/index/getLists", param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : AbsApiSubscriber<String?>() {
                override fun onSuccess(t: String?) {
                    if (t == null) {
                        listData.value = PageData(page, emptyList())
                        return
                    }
                    try {
                        // The safe cast turns a response of the wrong type into null rather than
                        // an exception, so it falls into the empty-list branch below.
                        val baseResponse = gson.fromJson<Any>(t, clazzType) as? BaseResponse<*>
                        // Only a successful response (error == 0) carrying BaseItems yields a list
                        @Suppress("UNCHECKED_CAST")
                        val list = when {
                            baseResponse != null && baseResponse.error == 0 ->
                                (baseResponse.data as? BaseItems<*>)?.items as? List<Any> ?: emptyList()
                            else -> emptyList()
                        }
                        listData.value = PageData(page, list)
                    } catch (e: Exception) {
                        listData.value = PageData(page, emptyList())
                    }
                }

                // Nothing is posted to listData here, so observers of this page never get a value.
                // An IllegalStateException message takes priority over the error text, and if
                // neither applies only the stack trace is printed.
                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    when {
                        t is IllegalStateException -> {
                            Toast.makeText(getApplication<Application>(), t.message, Toast.LENGTH_SHORT).show()
                        }
                        error != null -> Toast.makeText(getApplication<Application>(),error,Toast.LENGTH_SHORT).show()
                    }
                }

            }).register(this)
    }
}
