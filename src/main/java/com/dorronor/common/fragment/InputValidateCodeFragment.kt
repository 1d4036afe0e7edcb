/*
 * Screen where the user enters an SMS code, which then either logs in or binds a WeChat account
 * depending on the type stored by buildArgs. LoginViewModel is scoped to this fragment, while
 * ValidateCodeViewModel is scoped to the activity and supplies the phone number, country code,
 * resend countdown and WeChat info. isInputCodeWindow on that shared model is true from
 * onActivityCreated until onDestroy. Observers fill the tip text and drive the retry button, and a
 * successful login is passed back through the shared model.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.common.widget.VerifyCodeView
import com.dorronor.waimai.R

/**
 * 输入验证码界面。
 * 1.内部使用了LoginViewModel
 * 2.使用了由activity level创建的ValidateCodeViewModel
 * */
class InputValidateCodeFragment : Fragment() {
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    companion object {
        private const val ARGS_KEY_TYPE = "type"
        /**
         * Any type other than the two constants below makes onFinish do nothing.
         */
        fun buildArgs(type: String): Bundle {
            val result = Bundle()
            result.putString(ARGS_KEY_TYPE, type)
            return result
        }

        // 验证码 登录
        const val TYPE_VALIDATE_CODE_LOGIN = "validateCodeLogin"

        // 微信绑定手机
        const val TYPE_WECHAT_BIND = "weChatBind"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_input_validate_code, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loginViewModel = obtainViewModel(this, LoginViewModel::class.java)
        // The activity scope is what lets this screen read the phone number and WeChat info set on
        // another screen of the same activity.
        codeViewModel = obtainViewModel(requireActivity(), ValidateCodeViewModel::class.java)
        codeViewModel.isInputCodeWindow = true
        initObserver()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        codeViewModel.isInputCodeWindow = false
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvRetry).setOnClickListener {
            // Does nothing when no phone number is set; the observer below enables the button only
            // once the countdown reaches zero.
            codeViewModel.phoneNum.value?.let { codeViewModel.getValidateCode(it) }
        }
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
        requireView().findViewById<VerifyCodeView>(R.id.vcvCode).apply {
            this.setInputFinishCallback(object : VerifyCodeView.InputFinishCallback {
                override fun onFinish(result: String) {
                    val type = arguments?.getString(ARGS_KEY_TYPE)
                    if (TYPE_VALIDATE_CODE_LOGIN == type) {
                        // The !! throws if the shared phone number is still null when the code is
                        // completed.
                        loginViewModel.loginByValidateCode(
                            codeViewModel.phoneNum.value!!,
                            result,
                            this@InputValidateCodeFragment.context
                        )
                    } else if (TYPE_WECHAT_BIND == type) {
                        val weChatInfo = codeViewModel.weChatAuthInfo
                        val phoneNum = codeViewModel.phoneNum.value
                        // Binding runs only when both WeChat info and a non-empty phone number are
                        // present; otherwise the finished code is ignored.
                        if (weChatInfo != null && !TextUtils.isEmpty(phoneNum)) {
                            loginViewModel.bindWeChat(weChatInfo, phoneNum!!, result, this@InputValidateCodeFragment.context)
                        }
                    }
                }
            })
        }
    }

    private fun initObserver() {
        codeViewModel.phoneNum.observe(viewLifecycleOwner, Observer {
            // Falls back to "+86" when no country code has been set.
            val internationalCode = codeViewModel.internationalCode.value ?: "+86"
            requireView().findViewById<TextView>(R.id.tvTip).text =
                getString(R.string.validate_tip_format, internationalCode, it)
        })
        codeViewModel.countDownResult.observe(viewLifecycleOwner, Observer {
            // A value of 30 disables the button and shows the countdown text with 30; 0 or below
            // enables it and shows the retry text.
            requireView().findViewById<TextView>(R.id.tvRetry).isEnabled = it <= 0
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvRetry).apply {
                    this.text = getString(R.string.countdown_tip_format, it)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvRetry).setText(R.string.重新获取)
            }
        })
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer { // 登录成功，通过codeViewModel通知。
            // A false value is ignored, so markLoginSuccess runs only on success.
            if (it) {
                codeViewModel.markLoginSuccess()
            }
        })
    }

}
