/*
 * Collects a refund reason and hands it back to the caller. buildIntent stores the order id and
 * phone number. onCreate shows that phone number and offers a dial button. On submit, the reason
 * is written into the same intent the screen was started with, so the RESULT_OK data carries
 * orderId, phoneNum and reason together.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

class ApplyForRefundActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun buildIntent(context: Context, orderId: String, phoneNum: String): Intent {
            return Intent(context, ApplyForRefundActivity::class.java).apply {
                putExtra(INTENT_PARAM_ORDERID, orderId)
                putExtra(INTENT_PARAM_PHONENUM, phoneNum)
            }
        }

        const val INTENT_PARAM_ORDERID = "orderId"
        const val INTENT_PARAM_PHONENUM = "phoneNum"
        const val INTENT_PARAM_REASON = "reason"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_for_refund)
        findViewById<TextView>(R.id.title_tv).setText(R.string.申请退款)
        findViewById<TextView>(R.id.tvPhoneNum).text = intent.getStringExtra(INTENT_PARAM_PHONENUM)
        findViewById<Button>(R.id.btSubmit).setOnClickListener {
            val reason = findViewById<EditText>(R.id.etReason).text.toString()
            // Empty input shows a toast and returns early, so no result is set and the screen
            // stays open; whitespace-only text is accepted.
            if (TextUtils.isEmpty(reason)) {
                Toast.makeText(this, R.string.请输入申请理由, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Writing into the launch intent instead of a new one means the returned data also
            // carries the orderId and phoneNum extras.
            intent.putExtra(INTENT_PARAM_REASON, reason)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Dials the number currently shown, which comes from the phoneNum extra.
        findViewById<ImageView>(R.id.ivCall).setOnClickListener { Utils.dialPhone(this, findViewById<TextView>(R.id.tvPhoneNum).text.toString()) }
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { finish() }
    }
}
