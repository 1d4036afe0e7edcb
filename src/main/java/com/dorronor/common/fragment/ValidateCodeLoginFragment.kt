/*
 * Runs the phone-and-SMS-code login screen and also offers WeChat login and the one-tap
 * JVerification login. onActivityCreated gets the two view models, registers the LiveData
 * observers and then wires the views. Each button press in initView passes the policy checkbox
 * test, then calls into ValidateCodeViewModel, LoginViewModel or the JVerification SDK. The
 * outcome comes back through the observers, which navigate and then reset their flags. winWidth is
 * measured in initView and read later by both dialog config builders, so initView has to run
 * before loginAuth.
 */
package com.dorronor.common.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener

import com.dorronor.common.activity.Login2Activity
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.ProgressDialogUtil
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

//验证码登录
class ValidateCodeLoginFragment : Fragment() {
    /**
     * Obtained against the activity in onActivityCreated, so its state lives as long as the
     * activity and not this fragment.
     */
    private lateinit var codeViewModel: ValidateCodeViewModel
    /**
     * Obtained against this fragment, so it is released with the fragment.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Set to true in initView only when the SDK is initialised and the network check passes.
     */
    private var haveShowLoginDialog = false
    /**
     * Shorter screen side in pixels, or 0 until initView measures it. The portrait and landscape
     * dialog builders turn it into dp.
     */
    private var winWidth = 0
    /**
     * Only inflates the layout. Listeners and observers are attached later in onActivityCreated,
     * after the view models exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_validate_code_login, container, false)
    }

    /**
     * Runs after the observers are registered. Every handler here looks up views on the fragment's
     * current view, so the view must exist when a handler fires.
     */
    private fun initView() {
        // Finishes the whole host activity, not just this fragment.
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener { activity?.finish() }
        view!!.findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            if (!checkPolicy()) return@setOnClickListener
            // The last accepted click time is kept in the view's tag. A missing tag counts as
            // -500, so the first click always passes.
            val lastClickTime = it.tag as? Long ?: -500L
            val current = System.currentTimeMillis()
            // Example: clicks at 10000 and 10300 ms. The second is 300 ms after the stored time,
            // which is not over 500, so it is ignored and the tag stays 10000.
            if (current - lastClickTime > 500) {
                it.tag = current
                doWeChatLogin()
            }
        }

        view!!.findViewById<TextView>(R.id.tvAccountLogin).setOnClickListener {
            it.findNavController().navigate(R.id.action_account_login)
        }

        view!!.findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Here, view refers to the fragment's view, because the TextWatcher object has no view
            // of its own.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view!!.findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility =
                    if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                // Only length is checked, not the content. 10 characters keep the button disabled,
                // and 11 or more enable it.
                view!!.findViewById<TextView>(R.id.tvGetValidateCode).isEnabled =
                    s != null && s.length >= 11
            }
        })
        view!!.findViewById<ImageView>(R.id.ivCleanPhoneNum).setOnClickListener {
            view!!.findViewById<EditText>(R.id.etPhoneNum).setText(null)
        }

        // The raw field text is sent as typed. A successful send comes back through
        // sendSmsSuccessFlag in initObserver.
        view!!.findViewById<TextView>(R.id.tvGetValidateCode).setOnClickListener {
            if (!checkPolicy()) return@setOnClickListener
            codeViewModel.getValidateCode(view!!.findViewById<EditText>(R.id.etPhoneNum).text.toString())
        }

        view!!.findViewById<TextView>(R.id.tvProtocol).text =
            Login2Activity.getProtocolStr(requireContext())
        // LinkMovementMethod lets clickable spans in the protocol text receive taps. The
        // transparent highlight hides the tap background.
        view!!.findViewById<TextView>(R.id.tvProtocol).movementMethod =
            LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(R.id.tvProtocol).highlightColor = Color.TRANSPARENT

        view!!.findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            if (!checkPolicy()) return@setOnClickListener
            // The SDK state and the network are checked again at tap time, because they may have
            // changed since the button was shown.
            val isInit = JVerificationInterface.isInitSuccess() //判断sdk是否初始化成功
            val checkEnv = JVerificationInterface.checkVerifyEnable(context) //判断当前网络环境是否满足要求

            if (isInit && checkEnv) {
                loginAuth()
            } else {
                ToastUtil.show(R.string.不支持认证)
            }
        }
        //取屏幕短边作为弹窗宽度依据
        val windowManager: WindowManager? = activity?.windowManager
        val display: Display? = windowManager?.defaultDisplay
        if (display != null) {
            val p = Point()
            display.getSize(p)
            // Example: a 1080x2340 screen gives 1080, and the same screen in landscape (2340x1080)
            // still gives 1080.
            winWidth = if (p.x > p.y) p.y else p.x
        }
        //认证判断
        val isInit = JVerificationInterface.isInitSuccess() //判断sdk是否初始化成功
        val checkEnv = JVerificationInterface.checkVerifyEnable(context) //判断当前网络环境是否满足要求
        // The one-tap button stays visible only if both checks pass while the view is being set
        // up. Otherwise it is GONE and takes no space.
        if (isInit && checkEnv) {
            haveShowLoginDialog = true
            view!!.findViewById<TextView>(R.id.tvLogin).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvLogin).visibility = View.GONE
        }

    }

    /**
     * Installs both dialog configs before starting authorisation, so the SDK has them when it
     * shows its page. Both read winWidth, so initView must have run first.
     */
    private fun loginAuth() {
        JVerificationInterface.setCustomUIWithConfig(
            getDialogPortraitConfig(),
            getDialogLandscapeConfig()
        )
        JVerificationInterface.loginAuth(context, object : VerifyListener {
            override fun onResult(code: Int, content: String?, operator: String?) {
                Log.e("MainActivity", "code:" + code + ",operator:" + operator)
                // Only result code 6000 forwards content to loginViewModel.loginAuth. That branch
                // asserts content is non-null. Any other code is just logged together with
                // content.
                if (code == 6000) {
                    loginViewModel.loginAuth(content!!, context)
                } else {
                    Log.e("MainActivity", "code:" + code + ",content:" + content + ",operator:" + operator)
                }
            }
        })
    }

    /**
     * Divides by display density and rounds by adding 0.5 before truncating. Example: 1080 px at
     * density 3.0 gives 360.5, which truncates to 360.
     */
    private fun px2dip(context: Context, pxValue: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    // 竖屏弹出样式
    private fun getDialogPortraitConfig(): JVerifyUIConfig {
        // Example: winWidth 1080 at density 3.0 gives 360 dp, so the dialog is 300 dp wide and 300
        // dp high.
        val widthDIP: Int = px2dip(requireContext(), winWidth)
        val uiConfigBuilder = JVerifyUIConfig.Builder()
            .setDialogTheme(widthDIP - 60, 300, 0, 0, false)
        uiConfigBuilder.setLogoHidden(true)
        uiConfigBuilder.setNumFieldOffsetY(104).setNumberColor(Color.BLACK)
        uiConfigBuilder.setSloganOffsetY(135)
        uiConfigBuilder.setSloganTextColor(-3092263)
        uiConfigBuilder.setLogBtnOffsetY(161)
        uiConfigBuilder.setPrivacyOffsetY(15)
        uiConfigBuilder.setCheckedImgPath("cb_chosen")
        uiConfigBuilder.setUncheckedImgPath("cb_unchosen")
        uiConfigBuilder.setNumberColor(-14539992)
        uiConfigBuilder.setLogBtnImgPath("bg_login_shape")
        uiConfigBuilder.setPrivacyState(true)
        uiConfigBuilder.setLogBtnText("一键登录")
        uiConfigBuilder.setLogBtnHeight(40)
        uiConfigBuilder.setLogBtnWidth(250)
        uiConfigBuilder.setAppPrivacyColor(-4473659, -7759617)
        uiConfigBuilder.setPrivacyText("登录即同意《", "》并授权获取本机号码")
        uiConfigBuilder.setPrivacyCheckboxHidden(false)
        uiConfigBuilder.setPrivacyState(false)
        uiConfigBuilder.setPrivacyTextCenterGravity(true)
        uiConfigBuilder.setPrivacyTextSize(10)

        // The title row holds only the logo image, with a 6 dp right margin. It is centred
        // horizontally, 50 dp below the top of the dialog.
        val layoutTitle = LinearLayout(context)
        val layoutTitleParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutTitleParam.setMargins(0, dp2px(50, requireContext()).toInt(), 0, 0)
        layoutTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutTitleParam.layoutDirection = 0
        layoutTitle.layoutParams = layoutTitleParam
        val img = ImageView(context)
        img.setImageResource(R.mipmap.icon_login_title)
        val tvTitle = TextView(context)
        tvTitle.text = "极光认证"
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        tvTitle.setTextColor(Color.BLACK)
        tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        var imgParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        imgParam.setMargins(0, 0, dp2px(6, requireContext()).toInt(), 0)
        var tvParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutTitle.addView(img, imgParam)
        uiConfigBuilder.addCustomView(layoutTitle, false, null)

        //自定义关闭按钮
        val closeButton = ImageView(context)
        val mLayoutParams1 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The same 10 dp value is used for the top and right margins, which pins the close icon to
        // the top-right corner.
        val margin = dp2px(10, requireContext()).toInt()
        mLayoutParams1.setMargins(0, margin, margin, 0)
        mLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        mLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        closeButton.layoutParams = mLayoutParams1
        closeButton.setImageResource(R.mipmap.icon_btn_close)
        uiConfigBuilder.addCustomView(closeButton, true, null)

        return uiConfigBuilder.build()
    }

    /**
     * Mirrors the portrait builder with the dialog turned sideways. Its width is fixed and its
     * height comes from the screen's short side.
     */
    private fun getDialogLandscapeConfig(): JVerifyUIConfig {
        val widthDIP: Int = px2dip(requireContext(), winWidth)
        // Example: a 360 dp short side gives a dialog 480 dp wide and 260 dp high.
        val uiConfigBuilder = JVerifyUIConfig.Builder().setDialogTheme(
            480,
            widthDIP - 100,
            0,
            0,
            false
        )
        uiConfigBuilder.setLogoHidden(true)
        uiConfigBuilder.setNumFieldOffsetY(104).setNumberColor(Color.BLACK)
        // Only the landscape dialog sets a number size. The portrait dialog keeps the SDK's
        // default.
        uiConfigBuilder.setNumberSize(22)
        uiConfigBuilder.setSloganOffsetY(135)
        uiConfigBuilder.setSloganTextColor(-3092263)
        uiConfigBuilder.setLogBtnOffsetY(161)
        uiConfigBuilder.setPrivacyOffsetY(15)
        uiConfigBuilder.setCheckedImgPath("cb_chosen")
        uiConfigBuilder.setUncheckedImgPath("cb_unchosen")
        uiConfigBuilder.setNumberColor(-14539992)
        uiConfigBuilder.setLogBtnImgPath("bg_login_shape")
        uiConfigBuilder.setPrivacyState(true)
        uiConfigBuilder.setLogBtnText("一键登录")
        uiConfigBuilder.setLogBtnHeight(40)
        uiConfigBuilder.setLogBtnWidth(250)
        uiConfigBuilder.setAppPrivacyColor(-4473659, -7759617)
        uiConfigBuilder.setPrivacyText("登录即同意《", "》并授权获取本机号码")
        uiConfigBuilder.setPrivacyCheckboxHidden(false)
        // No setPrivacyState(false) follows here as it does in the portrait builder, so the last
        // privacy state set in this builder is true.
        uiConfigBuilder.setPrivacyTextCenterGravity(true)
        uiConfigBuilder.setPrivacyTextSize(10)

        val layoutTitle = LinearLayout(context)
        val layoutTitleParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Here the title row is placed top-left, 20 dp in and 15 dp down, instead of centred as in
        // portrait.
        layoutTitleParam.setMargins(
            dp2px(20, context!!).toInt(),
            dp2px(15, context!!).toInt(),
            0,
            0
        )
        layoutTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutTitleParam.layoutDirection = 0
        layoutTitle.layoutParams = layoutTitleParam
        val img = ImageView(context)
        img.setImageResource(R.mipmap.icon_login_title)
        val tvTitle = TextView(context)
        tvTitle.text = "极光认证"
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        tvTitle.setTextColor(Color.BLACK)
        tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        var imgParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        imgParam.setMargins(0, 0, dp2px(6, context!!).toInt(), 0)
        var tvParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutTitle.addView(img, imgParam)
        uiConfigBuilder.addCustomView(layoutTitle, false, null)

        //自定义关闭按钮
        val closeButton = ImageView(context)
        val mLayoutParams1 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val margin = dp2px(10, context!!).toInt()
        mLayoutParams1.setMargins(0, margin, margin, 0)
        mLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        mLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        closeButton.layoutParams = mLayoutParams1
        closeButton.setImageResource(R.mipmap.icon_btn_close)
        uiConfigBuilder.addCustomView(closeButton, true, null)

        return uiConfigBuilder.build()
    }

    /**
     * Shows a toast and returns false when the protocol box is unchecked. The WeChat, get-code and
     * one-tap handlers all stop on false.
     */
    private fun checkPolicy(): Boolean {
        val check = view!!.findViewById<AppCompatCheckBox>(R.id.cbProtocol).isChecked
        if (!check) {
            Toast.makeText(context!!, "请先同意《用户政策》和《隐私协议》", Toast.LENGTH_SHORT).show()
        }
        return check
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("test", "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("test", "onDestroy")

    }

    /**
     * Does nothing when the fragment has no activity. The progress dialog opened in onStart is
     * dismissed in each of onComplete, onCancel and onError.
     */
    private fun doWeChatLogin() {
        activity?.run {
            loginViewModel.doWeChatAuth(this, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
                    ProgressDialogUtil.dismiss(context)
                    // If the map is null, the dialog is still dismissed but no login request is
                    // made.
                    if (map != null) {
                        val wechatLoginBean = WeChatLoginBean()
                        wechatLoginBean.openid = map["openid"]
                        wechatLoginBean.unionid = map["unionid"]
                        wechatLoginBean.name = map["name"]
                        // The bean is filled only from the keys "openid", "unionid", "name" and
                        // "profile_image_url". A missing key leaves its field null.
                        wechatLoginBean.imageUrl = map["profile_image_url"]
                        // The auth info is stored before loginByWeChat because the
                        // needWeChatBindFlag observer checks weChatAuthInfo before opening
                        // the bind page.
                        codeViewModel.weChatAuthInfo = wechatLoginBean
                        loginViewModel.loginByWeChat(wechatLoginBean, context)
                    }
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(this@ValidateCodeLoginFragment.getString(R.string.授权取消))
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(this@ValidateCodeLoginFragment.getString(R.string.授权失败))
                    throwable?.printStackTrace()
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                    ProgressDialogUtil.showProgressDialog(context)
                }

            })
        }
    }

    /**
     * The order matters. Both view models must be assigned before initObserver and initView read
     * these lateinit fields, or an exception is thrown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = obtainViewModel(activity!!, ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(this, LoginViewModel::class.java)
        initObserver()
        initView()
    }

    private fun initObserver() {
        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again with the next view.
        codeViewModel.sendSmsSuccessFlag.observe(viewLifecycleOwner, Observer {
            // isInputCodeWindow keeps a successful send from pushing the input page a second
            // time while it is already open.
            if (it && !codeViewModel.isInputCodeWindow) {
                view?.findNavController()?.navigate(
                    R.id.action_input_validate_code,
                    InputValidateCodeFragment.buildArgs(InputValidateCodeFragment.TYPE_VALIDATE_CODE_LOGIN)
                )
                // The flag is reset after navigating. LiveData replays its last value to a newly
                // attached observer, so a stored true would otherwise open the input page again
                // when this view is recreated.
                codeViewModel.sendSmsSuccessFlag.value = false
            }
        })
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // The stored code is shown with a leading plus sign. For example, 86 is displayed as
            // "+86".
            view!!.findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        // The emitted value is not inspected. Every change, true or false, calls markLoginSuccess.
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer {
            codeViewModel.markLoginSuccess()
        })
        // Does nothing when the view is already gone. A true flag is reset to false even when no
        // auth info is present, so it is not replayed to a later observer.
        loginViewModel.needWeChatBindFlag.observe(viewLifecycleOwner, Observer { flag ->
            view?.run {
                if (flag) {
                    if (codeViewModel.weChatAuthInfo != null) {
                        findNavController().navigate(R.id.action_we_chat_bind)
                    }
                    loginViewModel.needWeChatBindFlag.value = false
                }
            }
        })
    }
}
