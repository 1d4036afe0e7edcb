/*
 * Collects an errand order in a form, checks it, posts it to the create endpoint, and hands the
 * new order id and amount to ToPayNewActivity before closing. The form starts from the intent
 * extras. When the again flag and an order id are both present, the old order's detail is fetched
 * and its values overwrite the prefilled fields. Subclasses change only from, titleRes and
 * mAddrHint. onCreate and submit read these through their getters, so the overriding values take
 * effect.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.model.Data
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ToPayNewActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.activity_run_help_order.*
import org.json.JSONObject

/**
 * 帮我买: the errand order form (what to buy, where to buy it, where to bring it, phone, tip).
 * "Order again" fills it from the old order ("client/paotui/order/detail"). Submitting creates
 * the order ("client/paotui/order/create", answer {order_id, amount}) and opens its payment.
 */
open class RunHelpBuyActivity : AppCompatActivity() {

    /**
     * Extra keys, shared with RunHelpDeloveryActivity's intent builder so both screens read the
     * same names in onCreate.
     */
    companion object {
        const val PRODUCT = "product"
        const val M_ADDR = "m_addr"
        const val S_ADDR = "s_addr"
        const val MOBILE = "mobile"
        const val XIAOFEI = "xiaofei"
        const val AGAIN = "again"
        const val ORDER_ID = "order_id"

        /**
         * Puts no S_ADDR or MOBILE extra, so on this screen the receiving address starts empty and
         * the phone falls back to the stored user's mobile.
         */
        @JvmStatic
        fun generateIntent(activity: Activity?, product: String?, mAddr: String?, xiaofei: String?, again: Boolean, orderId: String?): Intent {
            return Intent(activity, RunHelpBuyActivity::class.java)
                .putExtra(PRODUCT, product)
                .putExtra(M_ADDR, mAddr)
                .putExtra(XIAOFEI, xiaofei)
                .putExtra(AGAIN, again)
                .putExtra(ORDER_ID, orderId)
        }
    }

    /** "mai" for buy-for-me, "song" for deliver-for-me (RunHelpDeloveryActivity). */
    protected open val from = "mai"
    protected open val titleRes = R.string.帮我买
    protected open val mAddrHint = "购买地址（不填则就近购买）"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_run_help_order)
        tv_title.setText(titleRes)
        iv_back.setOnClickListener { finish() }
        et_m_addr.hint = mAddrHint
        et_product.setText(intent.getStringExtra(PRODUCT))
        et_m_addr.setText(intent.getStringExtra(M_ADDR))
        et_s_addr.setText(intent.getStringExtra(S_ADDR))
        // An explicit mobile extra wins over the mobile of the Data object kept in Hawk under
        // "user".
        et_mobile.setText(intent.getStringExtra(MOBILE) ?: Hawk.get<Data>("user")?.mobile)
        et_xiaofei.setText(intent.getStringExtra(XIAOFEI))
        tv_submit.setOnClickListener { submit() }
        val orderId = intent.getStringExtra(ORDER_ID)
        // Runs after the extras are applied, so when the reply arrives the old order's items,
        // addresses and phone replace them; xiaofei keeps the extra's value.
        if (intent.getBooleanExtra(AGAIN, false) && orderId != null) {
            loadOldOrder(orderId)
        }
    }

    private fun loadOldOrder(orderId: String) {
        HttpUtils.postUrlWithBaseResponse(this, "client/paotui/order/detail", JSONObject().put("order_id", orderId).toString(), true,
            object : OnRequestSuccess<BaseResponse<CommonOrderItemBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<CommonOrderItemBean>) {
                    val order = data.data
                    // Items are joined with spaces into one line, e.g. ["water", "bread"] becomes
                    // "water bread".
                    et_product.setText(order.product?.joinToString(" "))
                    et_m_addr.setText(order.m_addr)
                    et_s_addr.setText(order.s_addr)
                    et_mobile.setText(order.phone)
                }
            })
    }

    private fun submit() {
        val product = et_product.text.toString().trim()
        val sAddr = et_s_addr.text.toString().trim()
        val mobile = et_mobile.text.toString().trim()
        // Items, receiving address and phone are required for both kinds; values are trimmed
        // first, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(product) || TextUtils.isEmpty(sAddr) || TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请填写物品、收货地址和联系电话")
            return
        }
        // Only the deliver kind requires m_addr; for the buy kind an empty m_addr is still sent.
        if (from == "song" && TextUtils.isEmpty(et_m_addr.text.toString().trim())) {
            ToastUtil.show("请填写取货地址")
            return
        }
        val params = JSONObject()
            .put("from", from)
            .put("product", product)
            .put("m_addr", et_m_addr.text.toString().trim())
            .put("s_addr", sAddr)
            .put("mobile", mobile)
            .put("xiaofei", et_xiaofei.text.toString().trim())
        HttpUtils.postUrlWithBaseResponse(this, "client/paotui/order/create", params.toString(), true,
            object : OnRequestSuccess<BaseResponse<CreatedOrder>>() {
                override fun onSuccess(url: String?, data: BaseResponse<CreatedOrder>) {
                    // The amount arrives as text and goes through Utils.parseDouble; finish() then
                    // removes the form from the back stack, so returning from payment does not
                    // show it again.
                    ToPayNewActivity.startActivity(this@RunHelpBuyActivity, data.data.order_id, Utils.parseDouble(data.data.amount), ToPayNewActivity.TO_PAOTUI)
                    finish()
                }

                // A failed create keeps the form and its input, and shows the error message.
                override fun onFailure(e: Exception) {
                    ToastUtil.show(e.message)
                }
            })
    }

    /** The answer of "client/paotui/order/create". */
    class CreatedOrder {
        var order_id: String? = null
        var amount: String? = null
    }
}
