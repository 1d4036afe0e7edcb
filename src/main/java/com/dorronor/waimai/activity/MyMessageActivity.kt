package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyMessageBean

/**
 * Shows the newest order, other and notice message, each with a dot that marks unread items.
 */
class MyMessageActivity : SwipeBaseActivity() {

    override fun initView() {
        setContentView(R.layout.activity_my_message)
        findViewById<TextView>(R.id.title_tv).setText(R.string.str_我的消息)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }


    }

    val REQUEST_CODE_MESSAGE = 18
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result never reloads. Only REQUEST_CODE_MESSAGE triggers a
        // refresh.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE_MESSAGE) {
            initData()
        }

    }

    override fun initData() {
        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun requestData() {
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/member/msg/index",
            "",
            true,
            object : OnRequestSuccess<BaseResponse<MyMessageBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<MyMessageBean>?) {
                    super.onSuccess(url, data)
                    // A null response leaves every view as it was.
                    data?.let {
                        fillData(it.data)
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            }
        )
    }

    private fun fillData(data: MyMessageBean) {
        data.order_msg.apply {
            // The dot shows only when read_count parses to a positive number. For example, "3"
            // shows it and "0" hides it.
            findViewById<View>(R.id.vOrderPoint).visibility =
                if (Utils.parseInt(read_count) > 0) View.VISIBLE else View.GONE

            // Only msg[0] is displayed. A null or empty list shows the placeholder and clears the
            // time text.
            if (msg?.isNotEmpty() == true) {
                msg[0].let {
                    findViewById<TextView>(R.id.tvOrderMsg).text = it.content
                    findViewById<TextView>(R.id.tvOrderMsgTime).text =
                        Utils.convertDate(it.dateline, "yyyy-MM-dd HH:mm")
                }

            } else {
                findViewById<TextView>(R.id.tvOrderMsg).setText(R.string.暂无消息)
                findViewById<TextView>(R.id.tvOrderMsgTime).text = ""
            }
        }

        data.other_msg.apply {
            findViewById<View>(R.id.vTipPoint).visibility =
                if (Utils.parseInt(read_count) > 0) View.VISIBLE else View.GONE

            if (msg?.isNotEmpty() == true) {
                msg[0].let {
                    findViewById<TextView>(R.id.tvTipMsg).text = it.content
                    findViewById<TextView>(R.id.tvTipMsgTime).text =
                        Utils.convertDate(it.dateline, "yyyy-MM-dd HH:mm")
                }

            } else {
                findViewById<TextView>(R.id.tvTipMsg).setText(R.string.暂无消息)
                findViewById<TextView>(R.id.tvTipMsgTime).text = ""
            }
        }

        data.notice_msg.apply {
            // This runs after other_msg and sets the same vTipPoint, so the notice count decides
            // that dot's final visibility.
            findViewById<View>(R.id.vTipPoint).visibility =
                if (Utils.parseInt(read_count) > 0) View.VISIBLE else View.GONE
            // This is a plain text check: any read_count other than exactly "0" fills the title
            // and time from the single msg object.
            if (!read_count.equals("0")) {
                findViewById<TextView>(R.id.tvTipMsg3).text = data.notice_msg.msg.title
                findViewById<TextView>(R.id.tvTipMsgTime3).text =
                    Utils.convertDate(data.notice_msg.msg.dateline, "yyyy-MM-dd HH:mm")
            } else {
                findViewById<TextView>(R.id.tvTipMsg3).setText(R.string.暂无消息)
                findViewById<TextView>(R.id.tvTipMsgTime3).text = ""
            }
        }
    }
}
