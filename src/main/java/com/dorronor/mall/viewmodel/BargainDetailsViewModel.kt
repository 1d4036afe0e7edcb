/*
 * Fetches one bargain log's detail by posting its id, parses the JSON reply with Gson and
 * publishes the payload through bargainDetailsData on the main thread. The class is marked
 * deprecated. Failures are only logged, so observers see no change when a request fails.
 */
package com.dorronor.mall.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BargainDetailBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import com.lzy.okgo.utils.OkLogger

import org.json.JSONObject

@Deprecated("拼单详情用网页")
class BargainDetailsViewModel(application: Application) : BaseViewModel(application) {

    var state: MutableLiveData<ViewState> = MutableLiveData()

    var bargainDetailsData: MutableLiveData<BargainDetailBean> = MutableLiveData()

    /**
     * Builds {"log_id": logId}, sends it and registers the subscription with addDisposable. A
     * reply whose data field is missing is still posted, as null.
     */
    fun requestBargainId(logId: String) {
        val param = JSONObject()
        try {
            param.put("log_id", logId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val disposable = HttpUtils.postWithObserver("mall/huodong/cut/cutlog_detail", param.toString())
                .map(object : Function<String, BaseResponse<BargainDetailBean>> {
                    override fun apply(t: String): BaseResponse<BargainDetailBean> {
                        // The anonymous TypeToken subclass keeps the nested generic type so Gson
                        // can build BaseResponse<BargainDetailBean>. A parse exception thrown here
                        // goes to the error lambda below.
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<BargainDetailBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    bargainDetailsData.value = data.data
                }) { throwable ->
                    OkLogger.printStackTrace(throwable)
                }
        addDisposable(disposable)

    }

}
