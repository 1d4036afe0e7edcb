/*
 * Hosts a Navigation fragment flow for rebinding the phone number, with a ValidateCodeViewModel
 * driving the steps. An optional service phone passed in the intent is pushed into the view
 * model's servicePhone. Whenever showImageCodeFlag emits true, an ImageCodeDialog opens.
 * Confirming that dialog asks for a validation code using the view model's current phoneNum and
 * the dialog's input. The title-bar back button pops the navigation stack and finishes the
 * activity only when there is nothing left to pop.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R

class ChangeBindPhoneActivity : AppCompatActivity() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    companion object {
        private const val INTENT_PARAM_SERVICE_PHONE = "servicePhone"

        @JvmStatic
        fun buildIntent(context: Context, servicePhone: String?): Intent {
            return Intent(context, ChangeBindPhoneActivity::class.java).apply {
                putExtra(INTENT_PARAM_SERVICE_PHONE, servicePhone)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bind_phone)
        codeViewModel = obtainViewModel(ValidateCodeViewModel::class.java)
        // A missing extra leaves servicePhone unchanged.
        intent.getStringExtra(INTENT_PARAM_SERVICE_PHONE)?.let {
            codeViewModel.servicePhone.value = it
        }
        // Only a true value opens the dialog, and every true emission opens a new one; false does
        // nothing.
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })
        findViewById<TextView>(R.id.title_tv).setText(R.string.换绑手机号)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            // navigateUp returns false when there is no destination to pop back to, and that case
            // closes the activity instead.
            val result = findNavController(R.id.bind_host_fragment).navigateUp()
            if (!result){
                finish()
            }
            Log.e("TAG","reuslt:$result")
        }

    }

    private fun showImageCodeDialog() {
        ImageCodeDialog(this).apply {
            // `it` is the value the dialog passes to its confirm listener; if phoneNum is still
            // null, no code is requested.
            onConfirmClickListener = {
                codeViewModel.phoneNum.value?.let { phoneNum ->
                    codeViewModel.getValidateCode(phoneNum, it)
                }
            }
        }.show()
    }

    override fun onSupportNavigateUp(): Boolean {
        val result = findNavController(R.id.bind_host_fragment).navigateUp()
        Log.e("TAG","result2:$result")
        return result
    }
}
