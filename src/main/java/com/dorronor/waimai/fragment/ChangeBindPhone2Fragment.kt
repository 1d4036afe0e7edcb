/*
 * Second step of changing the bound phone: the user enters the validation code sent to the new
 * number and submits it together with that number. The number shown, the service phone and the
 * retry countdown all come from observers on ValidateCodeViewModel, obtained with the host
 * activity, while LoginViewModel is obtained with this fragment and performs the change. When
 * changeBindPhoneFlag emits, the stored token and user are cleared and the activity finishes with
 * RESULT_OK. As in the first step, listeners are set in onViewCreated and the models are assigned
 * later in onActivityCreated, so they are read only on click.
 */
package com.dorronor.waimai.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

class ChangeBindPhone2Fragment : Fragment() {
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_bind_phone2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<EditText>(R.id.etValidateCode).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivClean).visibility =
                    if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
                // Submit is enabled once the code has at least 6 characters; 5 characters keep it
                // disabled.
                requireView().findViewById<TextView>(R.id.tvSubmit).isEnabled =
                    s != null && s.length >= 6
            }
        })
        requireView().findViewById<ImageView>(R.id.ivClean).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etValidateCode).text = null
        }

        // The phone number sent is whatever the phoneNum observer last wrote into tvNewPhone, not
        // a separately stored value.
        requireView().findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            loginViewModel.changeBindPhone(
                requireView().findViewById<TextView>(R.id.tvNewPhone).text.toString(),
                requireView().findViewById<EditText>(R.id.etValidateCode).text.toString()
            )
        }
        // Asks for a new code for the same displayed number; the button is clickable only while
        // the countdown observer has left it enabled.
        requireView().findViewById<TextView>(R.id.tvRetry).setOnClickListener {
            codeViewModel.getValidateCode(requireView().findViewById<TextView>(R.id.tvNewPhone).text.toString())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = obtainViewModel(activity!!, ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(this@ChangeBindPhone2Fragment, LoginViewModel::class.java)
        initObserver()
    }

    private fun initObserver() {
        codeViewModel.phoneNum.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvNewPhone).text = it
        })
        codeViewModel.servicePhone.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvServicePhone).text = it
        })
        codeViewModel.countDownResult.observe(viewLifecycleOwner, Observer {
            // A value of 45 disables retry and formats 45 into countdown_tip_format; at 0 or below
            // the button is enabled again and shows the 重新获取 string.
            requireView().findViewById<TextView>(R.id.tvRetry).isEnabled = it <= 0
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvRetry).text =
                    getString(R.string.countdown_tip_format, it)
            } else {
                requireView().findViewById<TextView>(R.id.tvRetry).setText(R.string.重新获取)
            }

        })

        // Reacts to any emitted value without inspecting it, dropping the in-memory token and
        // setting the saved "user" entry to null before returning RESULT_OK.
        loginViewModel.changeBindPhoneFlag.observe(viewLifecycleOwner, Observer {
            Api.TOKEN = null
            Hawk.put("user", null)
            // activity is null once the fragment is detached; the safe calls then skip setting the
            // result and finishing.
            with(activity) {
                this?.setResult(Activity.RESULT_OK)
                this?.finish()
            }
        })

        requireView().findViewById<TextView>(R.id.tvServicePhone).setOnClickListener {
            Utils.platformPhone(context, requireView().findViewById<TextView>(R.id.tvServicePhone).text.toString())
        }
    }

}
