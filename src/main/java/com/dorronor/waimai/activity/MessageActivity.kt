/*
 * Shows two paged message lists under two title tabs and loads each page from the server endpoint
 * that matches the active tab. Tapping a tab restyles both titles, swaps which RecyclerView is
 * visible, sets mIsWechatShow, resets currentPage to 1 and triggers a refresh. The refresh and
 * load-more listeners adjust currentPage and call requestData, whose callback reads mIsWechatShow
 * and currentPage to pick the adapter and decide between replacing and appending. Returning from
 * another screen or marking all messages read triggers another refresh of the current tab.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MessageAdapter
import com.dorronor.waimai.adapter.WechatMsgAdapter
import com.dorronor.waimai.model.MessageBean
import com.dorronor.waimai.model.MessageListBean

import java.util.Objects

import kotlinx.android.synthetic.main.activity_message.*

import org.json.JSONObject

class MessageActivity : SwipeBaseActivity() {
    private lateinit var adapter: MessageAdapter //本地消息
    private lateinit var chatAdapter: WechatMsgAdapter //聊天消息
    private var currentPage = 1 //当前页
    /**
     * Passed when opening the detail screen; onActivityResult refreshes without checking it, so it
     * only tags the launch.
     */
    private val REQUEST_CODE_MESSAGE_DETAIL = 0x12
    /**
     * Chooses both the endpoint in requestData and the adapter that receives the response; only
     * changeTitleStatus sets it, and it starts false, so the first tab is shown first.
     */
    private var mIsWechatShow = false //是否展示微信公众号内容

    /**
     * An index of 1 selects the first tab and any other value selects the second; both branches
     * end by restarting from page 1 so the newly visible list is reloaded.
     */
    private fun changeTitleStatus(index: Int) {
        // Underline drawn below the selected tab title
        val shouldDrawBottom =
            this.getDrawable(R.drawable.msgtitle_bottom_line) ?: return

        // Set the bounds of the Drawable (left, top, right, bottom)
        shouldDrawBottom.setBounds(
            0,
            0,
            shouldDrawBottom.getMinimumWidth(), // This method returns the minimum width in pixels
            shouldDrawBottom.getMinimumHeight())

        if(index == 1){//选中第一个
            title_tv.setCompoundDrawables(null, null, null, shouldDrawBottom)
            tv_chat_title.setCompoundDrawables(null,null,null,null)

            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
            tv_chat_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)

            title_tv.setTextColor(ContextCompat.getColor(this@MessageActivity,R.color.color_msg_title))
            tv_chat_title.setTextColor(ContextCompat.getColor(this@MessageActivity,R.color.color_666666))
             rvMessage.visibility = View.VISIBLE
             rvChatMessage.visibility = View.GONE
            mIsWechatShow = false

        } else {//选择第二个
            title_tv.setCompoundDrawables(null, null, null, null)
            tv_chat_title.setCompoundDrawables(null,null,null,shouldDrawBottom)

            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
            tv_chat_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)

            title_tv.setTextColor(ContextCompat.getColor(this@MessageActivity,R.color.color_666666))
            tv_chat_title.setTextColor(ContextCompat.getColor(this@MessageActivity,R.color.color_msg_title))
            rvMessage.visibility = View.GONE
            rvChatMessage.visibility = View.VISIBLE
            mIsWechatShow = true

        }
        // Reset here too so the request the refresh starts asks for the first page of the new tab
        // and replaces the list.
        currentPage = 1

        srlRefresh.autoRefresh()

    }

    /**
     * Any returning activity, including the detail screen that reports a message as read, causes
     * the current tab to reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        srlRefresh.autoRefresh()
    }

    /**
     * Every back press, from the system or from back_iv, reports RESULT_OK to the screen that
     * opened this one.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun initView() {
        setContentView(R.layout.activity_message)
        title_tv.setText(R.string.str_我的消息)
        title_tv.setOnClickListener {
            changeTitleStatus(1)
        }

        tv_chat_title.setOnClickListener {
            changeTitleStatus(2)
        }

        // Passing null makes readMessage send is_all = 1, asking the server to mark every message
        // read.
        tv_right_title.setOnClickListener {
            readMessage(null)
        }

        rvMessage.layoutManager = LinearLayoutManager(this)
        rvChatMessage.layoutManager = LinearLayoutManager(this)

        adapter = MessageAdapter(this)
        chatAdapter = WechatMsgAdapter(this)
        rvMessage.adapter = adapter

        //分割线
        rvChatMessage.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.HORIZONTAL))
        // Each list keeps its own adapter, so switching tabs only changes visibility and which
        // adapter requestData fills.
        rvChatMessage.adapter = chatAdapter

        // A pull-to-refresh restarts at page 1, while load-more increments first so requestData
        // sends the next page number; onFailure steps it back if that page fails.
        srlRefresh.setOnRefreshListener {
            currentPage = 1
            requestData()
        }
        srlRefresh.setOnLoadMoreListener {
            currentPage += 1
            requestData()
        }
        // Local messages open the detail screen for a result, so coming back refreshes the list
        // through onActivityResult.
        adapter.setOnItemClickListener(object : BaseListener<MessageBean> {
            override fun onItemClick(position: Int, item: MessageBean) {
                startActivityForResult(
                    MessageDetailActivity.buildIntent(
                        this@MessageActivity,
                        item
                    ), REQUEST_CODE_MESSAGE_DETAIL
                )
            }
        })
        chatAdapter.setOnItemClickListener(object : BaseListener<MessageBean> {
            override fun onItemClick(position: Int, item: MessageBean) {
                Log.d("MessageActivity","点击了某一项...")
                // Chat items do not open the detail screen; they go to the chat page for the
                // item's order_id.
                Utils.goChatPage(this@MessageActivity,item.order_id)
            }

        })
        back_iv.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * With the initial state (page 1, mIsWechatShow false) this loads the first page of the
     * local-message tab.
     */
    override fun initData() {
        requestData()
    }

    /**
     * Posts {"page": currentPage} to the endpoint chosen by mIsWechatShow; page 1 replaces the
     * list and later pages append, e.g. after two load-mores page 3 is appended below pages 1 and
     * 2.
     */
    private fun requestData() {
        val jsonObject = JSONObject()
        jsonObject.put("page", currentPage)
        var api:String = "client/member/msg/msg"
        if(mIsWechatShow){ //如果是微信公众号显示
            api = "client/waimai/msg/getmsgstatic"
        }
        HttpUtils.postUrlWithBaseResponse(
            this,
            api,
            jsonObject.toString(),
            true,
            object : OnRequestSuccess<BaseResponse<MessageListBean?>>() {
                override fun onSuccess(
                    url: String?,
                    data: BaseResponse<MessageListBean?>?
                ) {
                    super.onSuccess(url, data)
                    // Both branches do the same steps and differ only in which adapter they fill.
                    if(mIsWechatShow){//显示公众号消息

                        msvMultiple.showContent()

                        // Clearing on page 1 keeps a refresh from leaving old rows above the new
                        // ones.
                        if (currentPage == 1) {
                            chatAdapter.clearData()
                        }
                        val items = data?.data?.items
                        if (items != null && !items.isEmpty()) {
                            chatAdapter.addData(items)
                        } else {
                            // The empty view appears only when the first page has no items; an
                            // empty later page leaves the existing rows in place.
                            if (currentPage == 1) {
                                msvMultiple.showEmpty()
                            }
                        }
                        chatAdapter.notifyDataSetChanged()

                    }else{ //显示本地消息

                        msvMultiple.showContent()

                        if (currentPage == 1) {
                            adapter.clearData()
                        }
                        val items = data?.data?.items
                        if (items != null && !items.isEmpty()) {
                            adapter.addData(items)
                        } else {
                            if (currentPage == 1) {
                                msvMultiple.showEmpty()
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }

                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    // Undoes the load-more increment so the next attempt asks for the same page
                    // again, e.g. page 3 fails, currentPage becomes 2, and the next load-more
                    // requests 3 again; page 1 never drops below 1.
                    if (currentPage > 1) {
                        currentPage -= 1
                    }
                }

                // Both indicators are stopped because the same callback serves refresh and
                // load-more requests.
                override fun onAfter() {
                    super.onAfter()
                    srlRefresh.finishLoadMore()
                    srlRefresh.finishRefresh()
                }
            })
    }

    /**
     * With a message it sends that message_id and is_all = 0; with null it sends no id and is_all
     * = 1. A successful call refreshes the list so it reflects the new read state.
     */
    private fun readMessage(message: MessageBean?) {
        val jsonObject = JSONObject()
        if (message != null) {
            jsonObject.put("message_id", message.message_id)
        }
        jsonObject.put("is_all", if (message == null) 1 else 0)
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/member/msg/readmsg",
            jsonObject.toString(),
            true,
            object : OnRequestSuccess<BaseResponse<Objects ?>>() {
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
}
