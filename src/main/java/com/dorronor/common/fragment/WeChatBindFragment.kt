/*
 * Runs the screen titled by R.string.微信绑定, where the user enters a phone number to get a
 * validation code. It inflates the layout, and in onActivityCreated it takes a
 * ValidateCodeViewModel scoped to the host activity. It then subscribes to that model's LiveData
 * and wires up the phone field, the get-code button and the back arrow. Clicking the button passes
 * the typed number to getValidateCode. When sendSmsSuccessFlag emits true, the fragment navigates
 * to InputValidateCodeFragment with TYPE_WECHAT_BIND, and the activity scope lets that screen
 * reach the same model instance.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R

/**
 * 微信绑定界面
 */
class WeChatBindFragment : Fragment() {

    /**
     * Set in onActivityCreated before initObserver or any listener reads it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_we_chat_bind, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is not attached; asking the activity rather than the
        // fragment makes the instance shared with sibling fragments.
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)
        // Observers are bound to viewLifecycleOwner, so they are removed when this view is
        // destroyed even though the model outlives it.
        initObserver()

        // 手机号输入监听
        requireView().findViewById<EditText>(R.id.etPhoneNum)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only a length check: 10 characters keeps the button disabled, 11 or more
                    // enables it, and nothing checks that the characters are digits.
                    requireView().findViewById<TextView>(R.id.tvGetValidateCode).isEnabled =
                        s != null && s.length >= 11
                    // The clear icon shows for any non-empty text; INVISIBLE rather than GONE
                    // keeps its space, so the row layout does not shift while typing.
                    requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).let {
                        if ((s != null && s.isNotEmpty())) {
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.INVISIBLE
                        }
                    }
                }

            })
        // 点击获取验证码
        requireView().findViewById<TextView>(R.id.tvGetValidateCode).setOnClickListener {
            // Sends the raw field text only; the international code shown beside it is not
            // prepended.
            codeViewModel.getValidateCode(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString())
        }

        requireView().findViewById<TextView>(R.id.title_tv).setText(R.string.微信绑定)
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            // Returns to the previous destination in the navigation graph.
            Navigation.findNavController(it).navigateUp()
        }
    }

    private fun initObserver() {
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // The emitted code is shown with a plus sign, e.g. a value of 44 displays as +44.
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        codeViewModel.sendSmsSuccessFlag.observe(viewLifecycleOwner, Observer {
            // A false value is ignored, so only a successful send moves on to the code-entry
            // screen.
            if (it) {
                // The view can be null if the flag emits while no view exists, and then navigation
                // is skipped.
                view?.let {
                    // 跳转到输入验证码界面
                    Navigation.findNavController(it).navigate(
                        R.id.action_input_validate_code2,
                        InputValidateCodeFragment.buildArgs(InputValidateCodeFragment.TYPE_WECHAT_BIND)
                    )
                }
            }
        })
    }

}
