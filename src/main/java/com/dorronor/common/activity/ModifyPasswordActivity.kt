/*
 * Hosts the password fragment in modify mode and answers its image-code requests. onCreate sets
 * the ValidateCodeViewModel's phone number from the user stored in Hawk under "user", and only
 * then attaches the fragment. When the view model flags that an image code is needed, a dialog
 * collects the code and requests a validation code for that number.
 */
package com.dorronor.common.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.fragment.RetrieveOrForgetPasswordFragment
import com.dorronor.common.model.Data
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

class ModifyPasswordActivity : AppCompatActivity() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        codeViewModel = obtainViewModel(this, ValidateCodeViewModel::class.java)
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })
        // Hawk.get returns null when nothing is stored under the key. In that case phoneNum stays
        // null and showImageCodeDialog sends no request.
        val user = Hawk.get<Data>("user")
        val phoneNum = user?.mobile
        // This is set before commitNow below, so the number is already in the view model when the
        // fragment attaches.
        codeViewModel.phoneNum.value = phoneNum
        // TYPE_MODIFY_PASSWORD selects the fragment's mode.
        val buildArgs = RetrieveOrForgetPasswordFragment.buildArgs(RetrieveOrForgetPasswordFragment.TYPE_MODIFY_PASSWORD)
        val fragment: Fragment = RetrieveOrForgetPasswordFragment()
        fragment.arguments = buildArgs
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fm_container, fragment)
        // The fragment is attached synchronously, before onCreate returns.
        transaction.commitNow()
    }

    private fun showImageCodeDialog() {
        val dialog = ImageCodeDialog(this@ModifyPasswordActivity)
        // Without a phone number, the entered image code is discarded.
        dialog.onConfirmClickListener = { imageCode ->
            val phoneNum = codeViewModel.phoneNum.value
            if (phoneNum != null) {
                codeViewModel.getValidateCode(phoneNum, imageCode)
            }
        }
        dialog.show()
    }
}
