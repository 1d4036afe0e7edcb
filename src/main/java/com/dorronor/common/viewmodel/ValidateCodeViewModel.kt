/*
 * Requests an SMS verification code for a phone number and reports the outcome to the UI through
 * LiveData fields. getValidateCode posts the number, plus an optional image code, and parses the
 * JSON reply into BaseResponse<ValidateCodeBean>. When sms_code is "1", only showImageCodeFlag is
 * set, so the caller must call getValidateCode again with an imageCode. Otherwise a toast is
 * shown, sendSmsSuccessFlag becomes true and startCountDown drives countDownResult from one timer
 * held in countdownDisposable. loginSuccessFlag changes only through markLoginSuccess, and
 * internationalCode starts at "86".
 */
package com.dorronor.common.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.ValidateCodeBean
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.register
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class ValidateCodeViewModel(application: Application) : BaseViewModel(application) {
    val showImageCodeFlag = MutableLiveData<Boolean>()
    val countDownResult = MutableLiveData<Long>()
    val internationalCode = MutableLiveData<String>().apply {
        value = "86"
    }
    val phoneNum = MutableLiveData<String>()
    val sendSmsSuccessFlag = MutableLiveData<Boolean>()
    val loginSuccessFlag = MutableLiveData<Boolean>()
    val servicePhone = MutableLiveData<String>()
    var weChatAuthInfo: WeChatLoginBean? = null
    var isInputCodeWindow = false

    /**
     * Kept so that a new countdown can cancel the one still running.
     */
    private var countdownDisposable: Disposable? = null

    fun markLoginSuccess() {
        loginSuccessFlag.value = true
    }

    fun getValidateCode(phoneNum: String, imageCode: String? = null) {
        Log.e("test", "getValidateCode")
        // When imageCode is null, img_code is left out and the body carries only mobile.
        val jsonObject = JSONObject().apply {
            put("mobile", phoneNum)
            imageCode?.let {
                put("img_code", it)
            }
        }
        val params = jsonObject.toString()
        // The number is stored before the request is sent, so it holds the latest number even when
        // the request fails.
        this.phoneNum.value = phoneNum
        HttpUtils.postWithObserver("magic/sendsms", params)
            .map {
                Gson().fromJson<BaseResponse<ValidateCodeBean>>(
                    it,
                    object : TypeToken<BaseResponse<ValidateCodeBean>>() {}.type
                )
            }
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<ValidateCodeBean>>() {
                override fun onSuccess(response: BaseResponse<ValidateCodeBean>?) {
                    // A null response or null data leaves every flag and the countdown unchanged.
                    response?.let {
                        it.data?.let { data ->
                            // sms_code "1" means an image code must be entered first
                            showImageCodeFlag.value = "1" == data.sms_code
                            // For example, sms_code "0" sets showImageCodeFlag to false, shows the
                            // toast, restarts the countdown and sets sendSmsSuccessFlag, while "1"
                            // sets only showImageCodeFlag to true.
                            if ("1" != data.sms_code) {
                                Toast.makeText(getApplication(), R.string.短信已发送, Toast.LENGTH_SHORT).show()
                                startCountDown()
                                sendSmsSuccessFlag.value = true
                            }
                        }
                    }
                }

                override fun onFailure(e: Throwable?, errorMsg: String?) {
                    // An IllegalStateException shows its own message, and any other error shows
                    // errorMsg, or nothing when errorMsg is null.
                    when (e) {
                        is IllegalStateException -> {
                            Toast.makeText(getApplication(), e.message, Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            errorMsg?.let {
                                Toast.makeText(getApplication(), it, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }).register(this)
    }

    private fun startCountDown() {
        // Cancels a timer that is still running, so that two timers never write to countDownResult
        // at once.
        if (countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
        }
        val countDownLength = 60L
        // Emits the remaining seconds from countDownLength down to 0
        countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(countDownLength + 1)
            .map { countDownLength - it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(l: Long) {
                    countDownResult.value = l
                }
            })
    }
}
