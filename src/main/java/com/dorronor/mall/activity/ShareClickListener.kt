/*
 * Opens the share dialog with a null type, but only when Api.TOKEN is non-empty; otherwise it
 * shows a login toast and stops.
 */
package com.dorronor.mall.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.dorronor.common.utils.Api
import com.dorronor.waimai.R

internal class ShareClickListener(
    private val activity: BargainGoodsDetailsActivity
) : View.OnClickListener{

    override fun onClick(v: View) {
        if (TextUtils.isEmpty(Api.TOKEN)) {
            Toast.makeText(activity, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
            return
        }
        activity.showShareDialogWithType(null)
    }
}
