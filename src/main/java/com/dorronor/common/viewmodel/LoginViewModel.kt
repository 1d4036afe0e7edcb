/*
 * Handles phone, password and WeChat sign-in, password changes and phone rebinding. Each public
 * method builds a JSON body, posts it through HttpUtils on the IO thread, parses the reply into
 * BaseResponse<Data> with GsonConvertForRx, and handles the outcome on the main thread. The login
 * paths share one success routine: store the token in Api.TOKEN and Hawk, set loginSuccessFlag,
 * then post a loginSuccess event. The other calls each set their own LiveData flag. WeChat sign-in
 * is split: doWeChatAuth fetches the platform profile, loginByWeChat sends it, and
 * needWeChatBindFlag tells the caller to collect a phone and code for bindWeChat.
 */
package com.dorronor.common.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.register
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.utils.GsonConvertForRx
import com.orhanobut.hawk.Hawk
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The only state held here is the five LiveData flags. Requests are independent, so several can be
 * in flight at once, and each reports through its own flag or toast. Toasts use getApplication(),
 * so they do not depend on the calling activity still being alive.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set to true by every login path that gets usable data back. No shown code ever sets it to
     * false, so LiveData keeps true. An observer that attaches after a login gets it delivered
     * again at once.
     */
    val loginSuccessFlag = MutableLiveData<Boolean>()
    /**
     * Set only when loginByWeChat gets wxtype "wxbind", meaning the caller should gather a phone
     * number and SMS code and then call bindWeChat with the same WeChatLoginBean.
     */
    val needWeChatBindFlag = MutableLiveData<Boolean>()
    /**
     * Raised by retrievePassword on any success callback, whatever the response body holds.
     */
    val modifyPasswordSuccessFlag = MutableLiveData<Boolean>()
    /**
     * Raised by forgetPassword on success, alongside a change_success toast.
     */
    val forgetPasswordFlag = MutableLiveData<Boolean>()
    /**
     * Raised by changeBindPhone on success, alongside a change_success toast.
     */
    val changeBindPhoneFlag = MutableLiveData<Boolean>()

    // 验证码登录
    fun loginByValidateCode(phoneNum: String, validateCode: String, context: Context? = null) {
        // The SMS-code login sends only mobile and sms_code. loginByAccount hits the same endpoint
        // with passwd and register_id instead, so the server tells the two apart by the fields
        // present.
        val param = JSONObject().apply {
            put("mobile", phoneNum)
            put("sms_code", validateCode)
        }.toString()

        // subscribeOn(io) runs the post and the Gson mapping off the main thread.
        // observeOn(mainThread) is required below, because LiveData.value and Toast.show must run
        // on the main thread; setting value from another thread throws.
        HttpUtils.postWithObserver("client/passport/login", param)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    // A reply counts as a login only when data is non-null and its token is
                    // non-empty. Any other reply, for example data present with token "", ends
                    // silently: no flag, no toast.
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        if (t != null) {
                            val data = t.data
                            if (data != null && !TextUtils.isEmpty(data.token)) {
                                // The token goes into Api.TOKEN and Hawk before the flag and event
                                // fire. That way observers and EventBus subscribers reacting to
                                // the login already see the new token. Hawk keeps both the whole
                                // Data object and the token, under "user" and "user_token".
                                Api.TOKEN = data.token
                                Hawk.put("user", data)
                                Hawk.put("user_token", data.token)
                                loginSuccessFlag.value = true
                                // Posted after the LiveData flag, so screens not holding this view
                                // model can also learn of the login.
                                EventBus.getDefault().post(MessageEvent("loginSuccess"))
                            }
                        }

                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        // An IllegalStateException toasts its own message. Otherwise msg is
                        // toasted if present. If both are absent, for example a different
                        // Throwable with a null msg, only the stack trace is printed.
                        if (t != null && t is IllegalStateException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }

    // 微信授权
    fun doWeChatAuth(activity: Activity, listener: UMAuthListener) {
        // When WeChat is already authorized, the stored authorization is deleted first, so
        // getPlatformInfo always starts a fresh authorization.
        if (UMShareAPI.get(activity).isAuthorize(activity, SHARE_MEDIA.WEIXIN)) {
            // Only onComplete continues the flow. If deletion is cancelled or fails, these empty
            // callbacks swallow it, and the caller's listener is never invoked.
            UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                    // The caller's listener receives the platform info map. Building a
                    // WeChatLoginBean from it for loginByWeChat is left to the caller.
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener)
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                }
            })
        } else {
            // With no prior authorization, profile fetch starts directly with the caller's
            // listener.
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener)
        }
    }

    // 使用登录凭证登录
    fun loginAuth(loginToken: String, context: Context? = null) {
        // Exchanges a previously obtained login token for a session. It accepts the reply only
        // under the same non-empty token check as loginByValidateCode.
        val params = JSONObject().apply {
            put("logintoken", loginToken)
        }.toString()

        HttpUtils.postWithObserver("client/passport/loginverify", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        if (t != null) {
                            val data = t.data
                            if (data != null && !TextUtils.isEmpty(data.token)) {
                                Api.TOKEN = data.token
                                Hawk.put("user", data)
                                Hawk.put("user_token", data.token)
                                loginSuccessFlag.value = true
                                EventBus.getDefault().post(MessageEvent("loginSuccess"))
                            }
                        }

                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        // Here a GsonConvertForRx.ServerErrorException toasts its own message. Any
                        // other failure falls back to msg.
                        if (t != null && t is GsonConvertForRx.ServerErrorException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }

    // 使用微信登陆
    fun loginByWeChat(weChatLoginBean: WeChatLoginBean, context: Context? = null) {
        // Android's JSONObject.put removes the key when given null, so a null bean field is left
        // out of the body rather than sent as null.
        val params = JSONObject().apply {
            put("wx_openid", weChatLoginBean.openid)
            put("wx_unionid", weChatLoginBean.unionid)
            put("wx_nickname", weChatLoginBean.name)
            put("wx_headimgurl", weChatLoginBean.imageUrl)
        }.toString()

        HttpUtils.postWithObserver("client/passport/wxlogin", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        if (t != null) {
                            val data = t.data
                            if (data != null) {
                                // wxtype chooses the outcome. "wxlogin" stores the session like
                                // the other logins, and "wxbind" asks for a phone binding. Any
                                // other value, or null, does nothing.
                                if ("wxlogin" == data.wxtype) {  // 表示已经绑定过手机号，可以进行登录
                                    Api.TOKEN = data.token
                                    Hawk.put("user", data)
                                    Hawk.put("user_token", data.token)
                                    loginSuccessFlag.value = true
                                    EventBus.getDefault().post(MessageEvent("loginSuccess"))
                                } else if ("wxbind" == data.wxtype) {  // 否，即没有绑定手机号，需要进行绑定
                                    // No token is stored on this branch; the session only starts
                                    // after bindWeChat succeeds.
                                    needWeChatBindFlag.value = true
                                }
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        if (t != null && t is GsonConvertForRx.ServerErrorException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }


    //第三方微信登录的绑定
    fun bindWeChat(weChatLoginBean: WeChatLoginBean, phoneNum: String, validateCode: String, context: Context? = null) {
        val params = JSONObject().apply {
            put("mobile", phoneNum)
            put("sms_code", validateCode)
            // The binding request carries the phone credentials, Api.REGISTRATION_ID and the same
            // four WeChat fields sent by loginByWeChat.
            put("register_id", Api.REGISTRATION_ID)
            put("wx_openid", weChatLoginBean.openid)
            put("wx_unionid", weChatLoginBean.unionid)
            put("wx_nickname", weChatLoginBean.name)
            put("wx_headimgurl", weChatLoginBean.imageUrl)
        }.toString()

        HttpUtils.postWithObserver("client/passport/wxbind", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        if (t != null) {
                            val data = t.data
                            // Unlike loginByValidateCode, only non-null data is required here. A
                            // null or empty token is still written to Api.TOKEN and Hawk, and the
                            // flag is raised.
                            if (data != null) {
                                Api.TOKEN = data.token
                                Hawk.put("user", data)
                                Hawk.put("user_token", data.token)
                                loginSuccessFlag.value = true
                                EventBus.getDefault().post(MessageEvent("loginSuccess"))
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        // An IllegalStateException toasts its message. Otherwise msg is used if
                        // present.
                        if (t != null && t is IllegalStateException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }

    // 帐号密码登录
    fun loginByAccount(phoneNum: String, password: String, context: Context? = null) {
        // Password login sends register_id next to the credentials, as bindWeChat does.
        val params = JSONObject().apply {
            put("mobile", phoneNum)
            put("passwd", password)
            put("register_id", Api.REGISTRATION_ID)
        }.toString()

        HttpUtils.postWithObserver("client/passport/login", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        if (t != null) {
                            val data = t.data
                            // Any non-null data is accepted as a login, whatever its token holds.
                            if (data != null) {
                                Api.TOKEN = data.token
                                Hawk.put("user", data)
                                Hawk.put("user_token", data.token)
                                loginSuccessFlag.value = true
                                EventBus.getDefault().post(MessageEvent("loginSuccess"))
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        if (t != null && t is IllegalStateException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }

    // 重置密码
    fun retrievePassword(validateCode: String, newPassword: String, context: Context? = null) {
        // No mobile number is sent; the request relies only on the SMS code and new password.
        val params = JSONObject().apply {
            put("sms_code", validateCode)
            put("new_passwd", newPassword)
        }.toString()

        HttpUtils.postWithObserver("client/member/passwd", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        // t is not inspected, so even a null body raises the flag.
                        modifyPasswordSuccessFlag.value = true
                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        if (t != null && t is GsonConvertForRx.ServerErrorException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }

//忘记密码
    fun forgetPassword(phoneNum: String, validateCode: String, newPassword: String, context: Context? = null) {
        // Unlike retrievePassword, this request includes the mobile number, since it goes to a
        // different endpoint.
        val params = JSONObject().apply {
            put("mobile", phoneNum)
            put("sms_code", validateCode)
            put("new_passwd", newPassword)
        }.toString()

        HttpUtils.postWithObserver("client/passport/forgot", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        // The flag is set before the toast. Both happen for any success callback,
                        // with t unchecked.
                        forgetPasswordFlag.value = true
                        Toast.makeText(getApplication(), R.string.change_success, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        if (t != null && t is GsonConvertForRx.ServerErrorException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }


    // 更换绑定手机号码
    fun changeBindPhone(phoneNum: String, code: String, context: Context? = null) {
        // The new number goes as new_mobile, with the SMS code it received.
        val params = JSONObject().apply {
            put("new_mobile", phoneNum)
            put("sms_code", code)
        }.toString()

        HttpUtils.postWithObserver("client/member/updatemobile", params)
                .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data>>() {
                    override fun onSuccess(t: BaseResponse<Data>?) {
                        // The success toast uses the same change_success string as forgetPassword.
                        changeBindPhoneFlag.value = true
                        Toast.makeText(getApplication(), R.string.change_success, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(t: Throwable?, msg: String?) {
                        t?.printStackTrace()
                        // Matches on IllegalStateException, as loginByAccount does. Any other
                        // failure shows msg when it is non-null.
                        if (t != null && t is IllegalStateException) {
                            Toast.makeText(getApplication(), t.message, Toast.LENGTH_SHORT).show()
                        } else if (msg != null) {
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .register(this)
    }

}
