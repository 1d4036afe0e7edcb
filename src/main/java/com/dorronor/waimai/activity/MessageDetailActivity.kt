/*
 * Displays one message passed in the launching Intent and reports it as read to the server.
 * buildIntent stores the message under the same key that onCreate reads back through
 * INTENT_PARAM_MESSAGE. onCreate fills the title, content and formatted time, then calls
 * readMessage with the message id.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageBean

import java.util.Date
import java.util.Objects

import kotlinx.android.synthetic.main.activity_message_detail.*

import org.json.JSONObject

class MessageDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        title_tv.setText(R.string.消息详情)
        back_iv.setOnClickListener { finish() }
        // The safe cast gives null when the extra is missing or of another type; then the views
        // keep their layout defaults and no read request is sent.
        val message = intent.getSerializableExtra(INTENT_PARAM_MESSAGE) as? MessageBean
        if (message != null) {
            tvTitle.text = message.title
            tvMessage.text = message.content
            val dateline = message.dateline
            // The timestamp is treated as seconds only when it is non-empty and all digits, then
            // multiplied by 1000 for Date's milliseconds, e.g. "60" becomes 60000 ms; otherwise
            // tvTime keeps its default text.
            if (!TextUtils.isEmpty(dateline) && TextUtils.isDigitsOnly(dateline)) {
                val time = Date(dateline.toLong() * 1000)
                val timeStr = Utils.formatTime(time, "yyyy-MM-dd HH:mm")
                tvTime.text = timeStr
            }
            readMessage(message)
        }

    }

    /**
     * This version sends only message_id and no is_all flag; a null message would post an empty
     * object.
     */
    private fun readMessage(message: MessageBean?) {
        val jsonObject = JSONObject()
        if (message != null) {
            jsonObject.put("message_id", message.message_id)
        }
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/member/msg/readmsg",
            jsonObject.toString(),
            true,
            object: OnRequestSuccess<BaseResponse<Objects?>?>() {
                override fun onSuccess(
                    url: String?,
                    data: BaseResponse<Objects?>?
                ) {
                    super.onSuccess(url, data)
                    srlRefresh.autoRefresh()
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            })
    }

    companion object {
        private const val INTENT_PARAM_MESSAGE = "message"
        fun buildIntent(context: Context, message: MessageBean): Intent {
            val intent = Intent(context, MessageDetailActivity::class.java)
            // This literal key must stay equal to INTENT_PARAM_MESSAGE, or onCreate finds no
            // message.
            intent.putExtra("message", message)
            return intent
        }
    }
}
