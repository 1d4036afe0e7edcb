/*
 * Fetches one errand order by the id in its intent and writes its fields into labeled text views;
 * on failure only the error message is shown. Apart from the back button, the screen has no
 * actions.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.activity_run_order_details.*
import org.json.JSONObject

/** 跑腿订单详情: the errand order as "client/paotui/order/detail" answers it. */
class RunOrderDetailsActivity : AppCompatActivity() {

    companion object {
        private const val ORDER_ID = "order_id"

        @JvmStatic
        fun startActivity(activity: Activity?, orderId: String?) {
            // A null activity makes this call do nothing.
            activity?.startActivity(Intent(activity, RunOrderDetailsActivity::class.java).putExtra(ORDER_ID, orderId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_run_order_details)
        iv_back.setOnClickListener { finish() }
        // Requested in onCreate, so a recreated activity fetches the order again.
        HttpUtils.postUrlWithBaseResponse(this, "client/paotui/order/detail",
            JSONObject().put("order_id", intent.getStringExtra(ORDER_ID)).toString(), true,
            object : OnRequestSuccess<BaseResponse<CommonOrderItemBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<CommonOrderItemBean>) {
                    show(data.data)
                }

                override fun onFailure(e: Exception) {
                    ToastUtil.show(e.message)
                }
            })
    }

    private fun show(order: CommonOrderItemBean) {
        // Only "mai" picks the buy title and label; any other from, null included, shows the
        // deliver wording.
        tv_type.setText(if ("mai" == order.from) R.string.帮我买 else R.string.帮我送)
        tv_msg.text = order.msg
        // A null field prints as empty text after its label, and the items list is joined with
        // spaces.
        tv_product.text = "物品：" + (order.product?.joinToString(" ") ?: "")
        tv_m_addr.text = (if ("mai" == order.from) "购买地址：" else "发货地址：") + (order.m_addr ?: "")
        tv_s_addr.text = "收货地址：" + (order.s_addr ?: "")
        // pei_amount is shown exactly as the server sent it, after the currency sign, with no
        // number formatting.
        tv_pei_amount.text = "跑腿费：￥" + (order.pei_amount ?: "")
        tv_time.text = "下单时间：" + (order.time ?: "")
    }
}
