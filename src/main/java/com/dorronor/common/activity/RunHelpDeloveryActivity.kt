/*
 * Opens the same form and submit flow as RunHelpBuyActivity with the deliver values; its intent
 * also carries the receiving address and phone, which the parent's onCreate prefills.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import com.dorronor.waimai.R

/** 帮我送: the errand order form of RunHelpBuyActivity, for taking goods from one address to another. */
class RunHelpDeloveryActivity : RunHelpBuyActivity() {

    companion object {
        /**
         * Unlike the parent's builder, this one also accepts sAddr and mobile.
         */
        @JvmStatic
        fun generateIntent(activity: Activity?, product: String?, mAddr: String?, sAddr: String?, mobile: String?, xiaofei: String?, again: Boolean, orderId: String?): Intent {
            return Intent(activity, RunHelpDeloveryActivity::class.java)
                .putExtra(PRODUCT, product)
                .putExtra(M_ADDR, mAddr)
                .putExtra(S_ADDR, sAddr)
                .putExtra(MOBILE, mobile)
                .putExtra(XIAOFEI, xiaofei)
                .putExtra(AGAIN, again)
                .putExtra(ORDER_ID, orderId)
        }
    }

    /**
     * Sent as from, and makes submit require the m_addr field.
     */
    override val from = "song"
    override val titleRes = R.string.帮我送
    override val mAddrHint = "发货地址"
}
