/*
 * Fills the profile twice through show: at once from the user stored in Hawk, then from the server
 * on every onResume. The service phone from client/app/info is kept for the phone-change screen,
 * and a successful change hands over to the login screen. Logging out drops both the token and the
 * stored user.
 */
package com.dorronor.shequ.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.activity.ModifyPasswordActivity
import com.dorronor.common.model.Data
import com.dorronor.common.model.MineInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ChangeBindPhoneActivity
import com.dorronor.waimai.model.MineProfileBean
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.activity_personal.*

/**
 * 个人资料 of the logged-in user: avatar, nickname and phone (the stored "user", then
 * "client/member/info"); change the phone (with the service phone of "client/app/info"; the
 * session ends, so login follows), change the password, log out.
 */
class PersonalActivity : AppCompatActivity() {
    // Tells the phone-change result apart in onActivityResult.
    private val REQUEST_CHANGE_PHONE = 1
    // Null until client/app/info answers, so a tap on change phone before then passes null.
    private var servicePhone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        // With no stored user nothing is shown yet; the server result in onResume still fills the
        // views.
        Hawk.get<Data>("user")?.let { show(it.face, it.nickname, it.mobile) }
        iv_back.setOnClickListener { finish() }
        tv_change_phone.setOnClickListener {
            startActivityForResult(ChangeBindPhoneActivity.buildIntent(this, servicePhone), REQUEST_CHANGE_PHONE)
        }
        tv_modify_password.setOnClickListener {
            startActivity(Intent(this, ModifyPasswordActivity::class.java))
        }
        tv_logout.setOnClickListener {
            // Clearing both the token and the stored user keeps MyApplication from restoring the
            // token on the next launch.
            Api.TOKEN = null
            Hawk.delete("user")
            finish()
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/app/info", "", false,
            object : OnRequestSuccess<BaseResponse<MineInfoBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<MineInfoBean>) {
                    // Only the service phone is kept from this answer.
                    servicePhone = data.data.kefu_phone
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A changed phone ends the session (ChangeBindPhone2Fragment): log in again with the new one.
        if (requestCode == REQUEST_CHANGE_PHONE && resultCode == RESULT_OK) {
            // Any other result, such as a back press, leaves this screen as it is.
            finish()
            startActivity(Utils.getLoginIntent(this))
        }
    }

    override fun onResume() {
        super.onResume()
        // Again on each return, so the profile shows what the server holds now.
        HttpUtils.postUrlWithBaseResponse(this, "client/member/info", "", false,
            object : OnRequestSuccess<BaseResponse<MineProfileBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<MineProfileBean>) {
                    show(data.data.face, data.data.nickname, data.data.mobile)
                }
            })
    }

    private fun show(face: String?, nickname: String?, mobile: String?) {
        Utils.LoadCirclePicture(this, face, iv_avatar)
        tv_nickname.text = nickname
        tv_mobile.text = mobile
    }
}
