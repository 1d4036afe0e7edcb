/*
 * Lists live entries page by page in a RecyclerView inside a SmartRefreshLayout, and lets an item
 * flip a shop's subscription. onActivityCreated wires the adapter, the refresh and load-more
 * listeners, then starts an automatic refresh. Pull-to-refresh resets the shared page counter to
 * 1, and load-more increments it before requestLiveList posts it. requestLiveList parses the reply
 * with Gson, stops whichever spinner matches the page, and hands the items to the adapter. A
 * successful subscribe toggle reports back through the item's callback and reloads from page 1.
 */
package com.dorronor.waimai.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveListAdapter
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.LivelistItemDecoration
import com.liaoinstan.springview.utils.DensityUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.json.JSONObject

class LiveAttentionListFragment : LiveBaseFragment() {
    /**
     * Set from the host activity in onActivityCreated and used for the dp-to-pixel conversion of
     * the item spacing.
     */
    lateinit var mContext: Context
    lateinit var liveListAdapter: LiveListAdapter

    private val gson = Gson()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_live_attentionlist_page, container, false)
    }

    /**
     * Showing the fragment again calls autoRefresh, which runs the refresh listener and so reloads
     * page 1.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).autoRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reset before any request, since the counter outlives a single fragment instance.
        page = 1

        mContext = activity!!

        requireView().findViewById<RecyclerView>(R.id.mRvList).run {
            layoutManager = LinearLayoutManager(this@LiveAttentionListFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        // Built before the click listener below is assigned, because that assignment reaches into
        // this adapter.
        liveListAdapter = LiveListAdapter(context!!)

        requireView().findViewById<RecyclerView>(R.id.mRvList).run {
            // Spacing between items is 8dp, converted to pixels for the current screen density.
            addItemDecoration(
                LivelistItemDecoration(
                    DensityUtil.dip2px(mContext, 8f),
                    this
                )
            )
        }

        requireView().findViewById<RecyclerView>(R.id.mRvList).run {
            adapter = liveListAdapter
        }

        //订阅 点击事件
        liveListAdapter.onClickListener = { action_type, shop_id, sub_status, cb ->
            logd("点击了 $action_type")
            if (action_type == "tv_attention") {
                // Only the "tv_attention" action reaches the server; any other action is only
                // logged.
                requestLiveSubscribe(shop_id, sub_status, cb)
            }
        }

        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener {
            page = 1
            requestLiveList()
            logd("刷新...")
        }
        //加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            logd("加载更多...")
            page++
            requestLiveList() //请求更多
        }
        //开始刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).autoRefresh()
    }

    companion object {
        /**
         * Kept in the companion, so every instance of this fragment shares one counter; 1 means
         * the first page.
         */
        var page = 1

        fun logd(msg: String) {
            // Writes at debug level under one fixed tag, for both request results and listener
            // events.
            Log.d("jyw", msg)
        }
    }

    //订阅开关
    private fun requestLiveSubscribe(
        shop_id: String,
        sub_statue_int: String,
        cb: ((Boolean) -> Unit)?
    ) {
        val params = JSONObject()
        params.put("shop_id", shop_id)
        // Sends the opposite of the current state: "1" becomes "0", and any other value, including
        // "0" or empty, becomes "1".
        var status = "1"
        if ("1" == sub_statue_int) status = "0"
        params.put("status", status)
        val url = "client/live/subscribe/subscribe"
        HttpUtils.postUrl(
            context,
            url,
            params.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, Json: String?) {
                    logd("获取数据成功 == $Json")

                    // A null or empty body leaves cb uncalled and the list unchanged.
                    if (!TextUtils.isEmpty(Json)) {
                        val liveListData: LiveListDataBean =
                            gson.fromJson(Json, LiveListDataBean::class.java)
                        // An error value of "0" counts as success; any other value shows the
                        // server's message.
                        if ("0" == liveListData.error) {
                            // The list is reloaded from the first page.
                            cb?.invoke(true)
                            //刷新列表
                            page = 1
                            requestLiveList()
                        } else {
                            cb?.invoke(false)
                            ToastUtil.show(liveListData.message)
                        }
                    }
                }

                override fun onBeforeAnimate() {
                }

                override fun onErrorAnimate() {
                    logd("获取数据失败...")
                    // A network failure reports false, so the item can keep its previous state.
                    cb?.invoke(false)
                }
            })

    }

    //列表
    private fun requestLiveList() {
        val params = JSONObject()
        // The page value is read when the request is built, then read again when the reply
        // arrives.
        params.put("page", page)
        val url = "client/live/subscribe/index"
        HttpUtils.postUrl(
            context,
            url,
            params.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, Json: String?) {
                    logd("获取数据成功 == $Json")

                    // Page 1 means the request came from a refresh, so that spinner is stopped;
                    // otherwise it is the load-more spinner. Both stop before parsing, so they end
                    // even when the body is empty or reports an error.
                    if (page == 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
                            .finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
                            .finishLoadMore()
                    }

                    if (!TextUtils.isEmpty(Json)) {
                        val liveListData: LiveListDataBean =
                            gson.fromJson(Json, LiveListDataBean::class.java)
                        if ("0" == liveListData.error) {
                            val data: List<LiveListDataBean.DataBean.LiveItemBean>? =
                                liveListData.data.items
                            if (page == 1) {
                                // The first page goes to setData and later pages to addData; items
                                // may be null and are passed on as they are.
                                liveListAdapter.setData(data)
                            } else {
                                liveListAdapter.addData(data)
                            }

                        } else {
                            ToastUtil.show(liveListData.message)
                        }
                    }
                }

                override fun onBeforeAnimate() {
                }

                override fun onErrorAnimate() {
                    logd("获取数据失败...")
                    if (page == 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
                            .finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
                            .finishLoadMore()
                        // Only a failed load-more rolls the counter back, so page 3 failing
                        // returns it to 2 and the next load-more asks for page 3 again; a failed
                        // first page stays at 1.
                        page -= 1
                    }
                }
            })

    }

}
