/*
 * Runs a login screen for phone number and password, with WeChat login as a second path, inside a
 * navigation graph. onActivityCreated gets a ValidateCodeViewModel through the hosting activity
 * and a LoginViewModel through this fragment. It registers the observers first and then wires up
 * the views. Text watchers switch the login button on or off from the field lengths. Both login
 * buttons check the policy checkbox before calling LoginViewModel. WeChat auth results are kept on
 * the activity-level model, and when LoginViewModel raises its bind flag the fragment moves to the
 * bind screen and clears the flag.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.activity.Login2Activity
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.ProgressDialogUtil
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 账号登录
 */
class AccountLoginFragment : Fragment() {
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var codeViewModel: ValidateCodeViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This model is taken from the activity, not the fragment; the WeChat auth info stored on
        // it is read again later by the bind-flag observer.
        codeViewModel = requireActivity().obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // Observers use viewLifecycleOwner, which exists here because onCreateView has already
        // returned the inflated layout.
        initObserver()
        initView()
    }

    /**
     * Returns the checkbox state and shows a toast asking for agreement when it is unchecked; both
     * the account and WeChat login clicks stop on false.
     */
    private fun checkPolicy(): Boolean {
        val isChecked: Boolean = requireView().findViewById<AppCompatCheckBox>(R.id.cbProtocol).isChecked
        if (!isChecked) {
            Toast.makeText(requireContext(), "请先同意《用户政策》和《隐私协议》", Toast.LENGTH_SHORT).show()
        }
        return isChecked
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tvValidateCodeLogin).setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Here the button turns on once the phone field holds at least 11 characters and the
            // password field is not empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNumText: Editable? = requireView().findViewById<EditText>(R.id.etPhoneNum).text
                requireView().findViewById<TextView>(R.id.tvLogin).isEnabled = phoneNumText?.let {
                    it.length >= 11 && !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text)
                } ?: false

                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // while typing.
                requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility = if (phoneNumText.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<EditText>(R.id.etPasswordWord).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNumText: Editable? = requireView().findViewById<EditText>(R.id.etPhoneNum).text
                val passwordText: Editable? = requireView().findViewById<EditText>(R.id.etPasswordWord).text
                // This watcher also needs at least 6 password characters; for example, an 11-digit
                // phone with a 5-character password keeps the button off.
                requireView().findViewById<TextView>(R.id.tvLogin).isEnabled = phoneNumText != null && phoneNumText.length >= 11 && !TextUtils.isEmpty(passwordText) && (passwordText?.length ?: 0) >= 6
                requireView().findViewById<ImageView>(R.id.ivCleanPassword).visibility = if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text)) View.INVISIBLE else View.VISIBLE
            }
        })
        requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).setOnClickListener {
            // Setting null text fires the phone watcher, which then hides this icon and updates
            // the login button.
            requireView().findViewById<EditText>(R.id.etPhoneNum).setText(null)
        }

        requireView().findViewById<ImageView>(R.id.ivCleanPassword).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPasswordWord).setText(null)
        }

        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            if (!checkPolicy()) {
                return@setOnClickListener
            }
            // Field text is sent as typed, with no trimming.
            loginViewModel.loginByAccount(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString(), requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(), context)
        }
        requireView().findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener {
            // The icon's tag holds whether the password is currently shown; with no tag yet it
            // counts as hidden, so the first tap reveals the text and stores true.
            val isShow = (it.tag as? Boolean) ?: false
            it.tag = !isShow
            if (!isShow) {
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = HideReturnsTransformationMethod.getInstance()
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_hidden)
            } else {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_show)
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // set point to end
            requireView().findViewById<EditText>(R.id.etPasswordWord).text?.apply {
                requireView().findViewById<EditText>(R.id.etPasswordWord).setSelection(this.length)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            if (!checkPolicy()) {
                return@setOnClickListener
            }
            // The tag keeps the time of the last accepted click. With no tag, -500 lets the first
            // click through. A second click within 500 ms, for example 300 ms later, is ignored
            // and does not reset the stored time.
            val lastClickTime=(it.tag as? Long) ?: -500L
            if (System.currentTimeMillis() - lastClickTime > 500) {
                it.tag = System.currentTimeMillis()
                doWeChatLogin()
            }
        }
        requireView().findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_forget_password, RetrieveOrForgetPasswordFragment.buildArgs(RetrieveOrForgetPasswordFragment.TYPE_FORGET_PASSWORD))
        }
        requireView().findViewById<TextView>(R.id.tvProtocol).text = Login2Activity.getProtocolStr(requireContext())
        requireView().findViewById<TextView>(R.id.tvProtocol).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvProtocol).highlightColor = Color.TRANSPARENT
    }

    /**
     * Nothing happens if the fragment is detached. Otherwise auth starts with a listener that
     * shows a progress dialog on start and dismisses it on cancel, error or completion.
     */
    private fun doWeChatLogin() {
        activity?.let {
            loginViewModel.doWeChatAuth(it, object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                    ProgressDialogUtil.showProgressDialog(context)
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权取消))
                }

                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, map: Map<String, String>?) {
                    ProgressDialogUtil.dismiss(context)
                    // Only a non-null result map continues to login. The openid, unionid, name and
                    // profile_image_url entries are copied into a bean. The bean is saved on the
                    // shared model before loginByWeChat so that the bind step has it.
                    if (map != null) {
                        val bean = WeChatLoginBean()
                        bean.openid = map["openid"]
                        bean.unionid = map["unionid"]
                        bean.name = map["name"]
                        bean.imageUrl = map["profile_image_url"]
                        codeViewModel.weChatAuthInfo = bean
                        loginViewModel.loginByWeChat(bean, context)
                    }
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权失败))
                    p2?.printStackTrace()
                }
            })
        }
    }

    private fun initObserver() {
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // Adds a plus sign in front of the stored code, so 86 is shown as +86.
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer {
            // A successful login is passed on to the activity-level model through
            // markLoginSuccess.
            codeViewModel.markLoginSuccess()
        })
        // The observer does nothing once the view is gone or the flag is false.
        loginViewModel.needWeChatBindFlag.observe(viewLifecycleOwner, Observer { flag ->
            view?.let {
                if (!flag) {
                    return@Observer
                }
                // Navigation to the bind screen happens only if WeChat auth info was stored
                // earlier.
                codeViewModel.weChatAuthInfo?.apply {
                    Navigation.findNavController(requireView()).navigate(R.id.action_we_chat_bind2)
                }
                // Resetting to false stops LiveData from delivering true again to a new observer,
                // for example after returning to this screen, which would navigate again.
                loginViewModel.needWeChatBindFlag.value = false
            }
        })
    }
}
