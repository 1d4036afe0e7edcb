/*
 * Lets the user enter a new phone number and request a validation code for it, while showing the
 * stored user's current number and a service number they can tap. Typing in the number field
 * toggles the clear icon and enables the next-step button once 11 characters are present, and
 * tapping that button calls getValidateCode. ValidateCodeViewModel is obtained with the host
 * activity, and the screen moves to the next step only when its sendSmsSuccessFlag turns true.
 * Views are wired in onViewCreated, before the model is assigned in onActivityCreated, so
 * listeners read it only on click.
 */
package com.dorronor.waimai.fragment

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
import androidx.navigation.Navigation
import com.dorronor.common.model.Data
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

class ChangeBindPhone1Fragment : Fragment() {

    /**
     * Assigned in onActivityCreated, after initView has already run; the click listeners read it
     * only when tapped, by which time it is set.
     */
    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_bind_phone1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = obtainViewModel(activity!!, ValidateCodeViewModel::class.java)
        initObserver()
    }

    private fun initObserver() {
        codeViewModel.sendSmsSuccessFlag.observe(viewLifecycleOwner, Observer { flag ->
            view?.run {
                if (flag) {
                    Navigation.findNavController(this).navigate(R.id.action_next_step)
                    // Resetting the flag stops a new observer, attached when this view is created
                    // again, from receiving the stored true and navigating a second time.
                    codeViewModel.sendSmsSuccessFlag.value = false
                }
            }
        })
        codeViewModel.servicePhone.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvServicePhone).text = it
        })
    }

    private fun initView() {

        requireView().findViewById<EditText>(R.id.etNewPhone).addTextChangedListener(object :
                TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivClean).visibility =
                        if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
                // Enabled at 11 or more characters: ten typed characters keep it disabled, the
                // eleventh enables it, and longer input stays enabled.
                requireView().findViewById<TextView>(R.id.tvNextStep).isEnabled =
                        s != null && s.length >= 11
            }
        })
        requireView().findViewById<ImageView>(R.id.ivClean).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etNewPhone).text = null
        }

        requireView().findViewById<TextView>(R.id.tvServicePhone).setOnClickListener {
            Utils.platformPhone(context, requireView().findViewById<TextView>(R.id.tvServicePhone).text.toString())
        }
        // Null when nothing is stored under "user", in which case phoneNum is null as well.
        val phoneNum = Hawk.get<Data>("user")?.mobile
        with(requireView().findViewById<TextView>(R.id.tvCurrentPhone)) {
            text = getString(R.string.current_phone_format, phoneNum)
        }
        requireView().findViewById<TextView>(R.id.tvNextStep).setOnClickListener {
            codeViewModel.getValidateCode(requireView().findViewById<EditText>(R.id.etNewPhone).text.toString())
        }
    }
}
