/*
 * Runs one screen for two password flows, chosen by the "type" argument: changing the password for
 * a phone number already held in ValidateCodeViewModel, or resetting a forgotten password for a
 * phone number typed into the form. onActivityCreated gets a code view model from the activity and
 * a login view model from this fragment, registers observers, then wires up the views. Text
 * watchers on the three inputs show or hide each clear icon and recompute whether confirm is
 * enabled, and clicks pass field text to the view models. Success flags from LoginViewModel either
 * navigate up or finish the activity and open login.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.utils.Utils
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R

class RetrieveOrForgetPasswordFragment : Fragment() {

    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    /**
     * True only when the argument equals TYPE_MODIFY_PASSWORD; a missing argument or any other
     * value, TYPE_FORGET_PASSWORD included, selects the forgot-password flow.
     */
    private var isModifyType: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_retrieve_or_forget_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = obtainViewModel(requireActivity(), ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(this@RetrieveOrForgetPasswordFragment, LoginViewModel::class.java)
        // Observers are registered before initView, and they call requireView; this works because
        // onActivityCreated runs after onCreateView has returned the view. The observers do not
        // read isModifyType, so it does not matter that it is still false here.
        initObserver()
        initView()
    }

    private fun initView() {
        // Modify mode shows the retrieve_password title, and forget mode shows forget_password.
        isModifyType = arguments?.getString(ARG_KEY_TYPE) == TYPE_MODIFY_PASSWORD
        val titleRes = if (isModifyType) {
            R.string.retrieve_password
        } else {
            R.string.forget_password
        }
        requireView().findViewById<TextView>(R.id.title_tv).setText(titleRes)
        // Modify mode shows the phone-number tip and hides groupForget; forget mode does the
        // opposite, so exactly one of the two is visible.
        requireView().findViewById<TextView>(R.id.tvPhoneNumTip).visibility = if (isModifyType) View.VISIBLE else View.GONE
        requireView().findViewById<Group>(R.id.groupForget).visibility = if (isModifyType) View.GONE else View.VISIBLE
        // Each watcher acts in onTextChanged. Clear icons use INVISIBLE rather than GONE, so the
        // icon keeps its space and the layout does not shift.
        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility =
                        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPhoneNum).text)) View.VISIBLE else View.INVISIBLE
                changeButtonState()
            }
        })
        requireView().findViewById<EditText>(R.id.etValidateCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanCode).visibility =
                        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etValidateCode).text)) View.VISIBLE else View.INVISIBLE
                changeButtonState()
            }
        })
        requireView().findViewById<EditText>(R.id.etPasswordWord).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanPassword).visibility =
                        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text)) View.VISIBLE else View.INVISIBLE
                changeButtonState()
            }
        })
        requireView().findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener {
            // The view tag holds the current visibility state, and a missing tag counts as hidden.
            // For example, with a null tag the first tap reads false, stores true and shows the
            // password; the next tap reads true and hides it again.
            val showFlag = it.tag as? Boolean ?: false
            it.tag = !showFlag
            if (!showFlag) {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_hidden)
                //设置EditText的密码可见
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_show)
                //设置EditText的密码隐藏
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //切换后将EditText光标置于末尾
            if (requireView().findViewById<EditText>(R.id.etPasswordWord).text != null)
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                requireView().findViewById<EditText>(R.id.etPasswordWord).setSelection(requireView().findViewById<EditText>(R.id.etPasswordWord).text.length)
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Confirm does no checks of its own and relies on the enabled state set by
            // changeButtonState. Modify mode sends only the code and the new password, while
            // forget mode also sends the typed phone number.
            if (isModifyType) {
                loginViewModel.retrievePassword(requireView().findViewById<EditText>(R.id.etValidateCode).text.toString(), requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(), context)
                return@setOnClickListener
            }
            loginViewModel.forgetPassword(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString(), requireView().findViewById<EditText>(R.id.etValidateCode).text.toString(), requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(), context)
        }
        requireView().findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // In modify mode the number comes from codeViewModel.phoneNum, and nothing is sent
            // while it is null. In forget mode the typed number must be at least 11 characters, so
            // a 10-digit entry sends no request.
            if (isModifyType) {
                codeViewModel.phoneNum.value?.let {
                    codeViewModel.getValidateCode(it)
                }
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.etPhoneNum).text != null && requireView().findViewById<EditText>(R.id.etPhoneNum).text.length >= 11) {
                codeViewModel.getValidateCode(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString())
            }
        }
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            // Modify mode closes the whole activity; forget mode pops one destination off the
            // navigation stack.
            if (isModifyType) {
                activity?.finish()
                return@setOnClickListener
            }
            Navigation.findNavController(it).navigateUp()
        }

        requireView().findViewById<ImageView>(R.id.ivCleanCode).setOnClickListener {
            // Setting null text fires the watcher, which hides this icon and recomputes the
            // confirm button.
            requireView().findViewById<EditText>(R.id.etValidateCode).setText(null)
        }
        requireView().findViewById<ImageView>(R.id.ivCleanPassword).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPasswordWord).setText(null)
        }
        requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPhoneNum).setText(null)
        }
    }

    /**
     * Enables confirm when the phone rule holds and both the password and the code have at least 6
     * characters. Example in forget mode: phone 11, code 6, password 5 gives disabled, and a sixth
     * password character enables it. In modify mode the phone length is ignored.
     */
    private fun changeButtonState() {
        val phoneNum = requireView().findViewById<EditText>(R.id.etPhoneNum).text ?: ""
        val validateCode = requireView().findViewById<EditText>(R.id.etValidateCode).text ?: ""
        val password = requireView().findViewById<EditText>(R.id.etPasswordWord).text ?: ""
        requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled =
                (isModifyType || phoneNum.length >= 11) && password.length >= 6 && validateCode.length >= 6
    }

    companion object {

        const val TYPE_MODIFY_PASSWORD = "modifyPassword"
        const val TYPE_FORGET_PASSWORD = "forgetPassword"

        private const val ARG_KEY_TYPE = "type"

        /**
         * Builds the fragment arguments; pass TYPE_MODIFY_PASSWORD or TYPE_FORGET_PASSWORD, since
         * initView compares only against the first.
         */
        fun buildArgs(type: String): Bundle {
            return Bundle().apply {
                putString(ARG_KEY_TYPE, type)
            }
        }

    }

    private fun initObserver() {
        codeViewModel.internationalCode.observe(this@RetrieveOrForgetPasswordFragment, Observer {
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        codeViewModel.phoneNum.observe(this@RetrieveOrForgetPasswordFragment, Observer {
            // Falls back to "86" when no international code has been emitted yet, so the tip can
            // still be formatted.
            val internationalCode = codeViewModel.internationalCode.value ?: "86"
            requireView().findViewById<TextView>(R.id.tvPhoneNumTip).text = getString(R.string.validate_tip_format2, internationalCode, it)
        })
        // A positive value disables the button and shows the remaining count, for example 30 shows
        // the countdown text with 30. Zero or below re-enables it and shows the resend text.
        codeViewModel.countDownResult.observe(this@RetrieveOrForgetPasswordFragment, Observer {
            requireView().findViewById<TextView>(R.id.tvSendCode).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_code_selector))
            requireView().findViewById<TextView>(R.id.tvSendCode).isEnabled = it <= 0
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvSendCode).text = getString(R.string.countdown_tip_format, it)
            } else {
                requireView().findViewById<TextView>(R.id.tvSendCode).setText(R.string.重新获取)
            }
        })
        // Any emission navigates up, whatever its value. view?.let skips navigation when the
        // fragment has no view at that moment.
        loginViewModel.forgetPasswordFlag.observe(this@RetrieveOrForgetPasswordFragment, Observer {
            this@RetrieveOrForgetPasswordFragment.view?.let {
                Navigation.findNavController(it).navigateUp()
            }
        })
        // After a successful change, the activity is finished and a login screen is started from
        // Utils.getLoginIntent.
        loginViewModel.modifyPasswordSuccessFlag.observe(this@RetrieveOrForgetPasswordFragment, Observer {
            activity?.finish()
            startActivity(Utils.getLoginIntent(this@RetrieveOrForgetPasswordFragment.context))
        })
    }
}
