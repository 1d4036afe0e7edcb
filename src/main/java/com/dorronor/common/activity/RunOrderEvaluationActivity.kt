/*
 * Lets the user score an errand order and write a comment, then posts both with the order id from
 * the intent. Success closes the screen; failure keeps it open and shows the error message.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.activity_run_order_evaluation.*
import org.json.JSONObject

/** 评价 of an errand order: a score and a text, sent to "client/paotui/order/comment". */
class RunOrderEvaluationActivity : AppCompatActivity() {

    companion object {
        /**
         * The key is private, so the order id can only be supplied through startActivity.
         */
        private const val ORDER_ID = "order_id"

        @JvmStatic
        fun startActivity(activity: Activity?, orderId: String?) {
            activity?.startActivity(Intent(activity, RunOrderEvaluationActivity::class.java).putExtra(ORDER_ID, orderId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_run_order_evaluation)
        iv_back.setOnClickListener { finish() }
        // No field is checked before sending, so an empty comment or a zero rating is posted as it
        // is.
        tv_submit.setOnClickListener {
            val params = JSONObject()
                .put("order_id", intent.getStringExtra(ORDER_ID))
                .put("score", rb_score.rating.toInt())
                .put("content", et_content.text.toString().trim())
            HttpUtils.postUrlWithBaseResponse(this, "client/paotui/order/comment", params.toString(), true,
                object : OnRequestSuccess<BaseResponse<Any>>() {
                    override fun onSuccess(url: String?, data: BaseResponse<Any>) {
                        ToastUtil.show("评价成功")
                        finish()
                    }

                    override fun onFailure(e: Exception) {
                        // The input stays in place, so tapping submit again resends the same
                        // values.
                        ToastUtil.show(e.message)
                    }
                })
        }
    }
}
