/*
 * Shows a paged list of live streams under four tabs, and lets the user subscribe to or
 * unsubscribe from a shop from a list row. The tab, set by setTitleNav, decides the status filter
 * and the endpoint. The refresh layout's refresh and load-more listeners change the page number,
 * and requestLiveList reads it. The page number and the status are kept in the companion object,
 * so every instance of this fragment shares them. A successful subscribe call reloads the list
 * from page 1.
 */
package com.dorronor.waimai.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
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
import kotlinx.android.synthetic.main.fragment_live_page.*
import org.json.JSONObject

/**
 * 直播页面
 */
class LivePageFragment : LiveBaseFragment() {
    /**
     * Because page and status live here, a second instance resets the values the first is using;
     * onActivityCreated sets them back to 1 and "0" each time the view is built.
     */
    companion object {
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }

        /**
         * One-based page sent to the server. Load-more adds one, a failed load-more takes it back,
         * and a refresh, a tab switch or a subscribe success sets it to 1.
         */
        var page = 1
        /**
         * Tab filter: "0", "1" and "2" are sent as the status field, and "-1" selects the
         * subscription endpoint instead.
         */
        var status = "0"
    }

    /**
     * Set from activity in onActivityCreated; setTitleNav reads it for colours and the drawable,
     * so it must not run before that.
     */
    lateinit var mContext: Context
    lateinit var liveListAdapter: LiveListAdapter
    private val gson = Gson()
    /**
     * Holds the text "null" when no "from" argument is given, because toString on a null String?
     * returns that text.
     */
    private var from: String = ""
    /**
     * Each time the fragment becomes visible again, a refresh is started so the list is not stale.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            srlMain.autoRefresh()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the value "main" changes the title bar; any other value, including "null", leaves
        // it as it is.
        from = arguments?.getString("from").toString()
        logd("直播页面的from == ${from}")
        if ("main" == from) {
            mTitle.setChangTitleHideBack()
        }
        // Resets the shared paging state, because another instance or an earlier view may have
        // left it on another page or tab.
        page = 1
        status = "0"
        // Throws if the fragment is not attached to an activity at this point.
        mContext = activity!!
        mRvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        liveListAdapter = LiveListAdapter(context!!)
        // The 8 dp spacing is turned into pixels for the current screen density before the
        // decoration gets it.
        mRvList.addItemDecoration(
            LivelistItemDecoration(
                DensityUtil.dip2px(
                    mContext,
                    8f
                ), mRvList
            )
        )
        mRvList.adapter = liveListAdapter
        // Only the "tv_attention" action is handled. The adapter's callback is passed on so the
        // row can show whether the subscribe call worked; any other action type is ignored.
        liveListAdapter.onClickListener = { actionType, shopId, subStatus, callback ->
            logd("点击了 ${actionType}")
            when (actionType) {
                "tv_attention" -> {
                    requestLiveSubscribe(shopId, subStatus, callback)
                }
            }
        }
        // Each tab label maps to an index for setTitleNav: living is 1, well_live is 2, replay is
        // 3 and subscribe is 4.
        tv_living.setOnClickListener {
            setTitleNav(1)
        }
        tv_well_live.setOnClickListener {
            setTitleNav(2)
        }
        tv_replay.setOnClickListener {
            setTitleNav(3)
        }
        tv_subscribe.setOnClickListener {
            setTitleNav(4)
        }

        // Pull-to-refresh always starts again from page 1 with the current status.
        srlMain.setOnRefreshListener {
            page = 1
            requestLiveList()
            logd("刷新...")
        }
        // The page is raised before the request; if the request fails, onErrorAnimate lowers it
        // again.
        srlMain.setOnLoadMoreListener {
            logd("加载更多...")
            page += 1
            requestLiveList()
        }
        // No list request is made directly here; the first page is loaded only through the refresh
        // listener set above.
        srlMain.autoRefresh()
    }

    /**
     * Highlights the chosen tab with 18 sp bold text, the darker colour and a bottom drawable, and
     * gives the other three 14 sp normal text in the lighter colour with no drawable. It then
     * stores the matching status and reloads page 1. An index outside 1 to 4 changes no style or
     * status but still reloads.
     */
    private fun setTitleNav(act: Int) {
        when (act) {
            1 -> {
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_living.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to the minimum size first; without this, the indicator could be drawn with empty
                // bounds.
                val drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_living.setCompoundDrawables(null, null, null, drawable)

                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_well_live.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_well_live.setCompoundDrawables(null, null, null, null)
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_replay.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_replay.setCompoundDrawables(null, null, null, null)
                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_subscribe.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_subscribe.setCompoundDrawables(null, null, null, null)
                // Each branch ends by storing its status, which requestLiveList reads for the next
                // request.
                status = "0"
            }
            2 -> {
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_well_live.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                val drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_well_live.setCompoundDrawables(null, null, null, drawable)

                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_living.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_living.setCompoundDrawables(null, null, null, null)
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_replay.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_replay.setCompoundDrawables(null, null, null, null)
                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_subscribe.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_subscribe.setCompoundDrawables(null, null, null, null)
                status = "1"
            }
            3 -> {
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_replay.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                val drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_replay.setCompoundDrawables(null, null, null, drawable)
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_well_live.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_well_live.setCompoundDrawables(null, null, null, null)
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_living.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_living.setCompoundDrawables(null, null, null, null)
                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_subscribe.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_subscribe.setCompoundDrawables(null, null, null, null)
                status = "2"
            }
            4 -> {
                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_subscribe.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                val drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_subscribe.setCompoundDrawables(null, null, null, drawable)
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_well_live.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_well_live.setCompoundDrawables(null, null, null, null)
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_living.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_living.setCompoundDrawables(null, null, null, null)
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_replay.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_666666
                    )
                )
                tv_replay.setCompoundDrawables(null, null, null, null)
                // The subscribe tab uses "-1", which requestLiveList turns into a different URL
                // and not into a status field.
                status = "-1"
            }
        }
        page = 1
        requestLiveList()
    }

    /**
     * 预约
     */
    private fun requestLiveSubscribe(shopId: String, subStatus: String, callback: ((Boolean) -> Unit)?) {
        // Sends the opposite of the row's current subscription state for the given shop.
        val jsonObject = JSONObject()
        jsonObject.put("shop_id", shopId)
        // The state is flipped: a current subStatus of "1" sends "0", and any other value, such as
        // "0" or "", sends "1".
        jsonObject.put("status", if ("1" == subStatus) "0" else "1")
        HttpUtils.postUrl(
            context,
            "client/live/subscribe/subscribe",
            jsonObject.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onBeforeAnimate() {

                }

                override fun onSuccess(url: String?, Json: String?) {
                    logd("获取数据成功 == ${Json}")
                    // An empty response body calls neither callback branch, so the row gets no
                    // result.
                    if (!TextUtils.isEmpty(Json)) {
                        val liveListData =
                            gson.fromJson(Json, LiveListDataBean::class.java)
                        // The response is read with the list bean only for its error and message
                        // fields; "0" counts as success.
                        if ("0" == liveListData.error) {
                            callback?.invoke(true)
                            // Reloads the list from page 1 with the current status so the rows show
                            // the new subscription state.
                            page = 1
                            requestLiveList()
                        } else {
                            callback?.invoke(false)
                            ToastUtil.show(liveListData.message)
                        }
                    }
                }

                // On a network or request failure the row is told false, but no toast is shown.
                override fun onErrorAnimate() {
                    logd("获取数据失败...")
                    callback?.invoke(false)
                }

            }
        )
    }

    /**
     * 获取直播首页列表
     */
    private fun requestLiveList() {
        // Builds the request body from the shared status and page, as they are when this method is
        // called.
        val jsonObject = JSONObject()
        var url = "client/live/index/index"
        // For the subscription tab the status field is left out of the body and a different
        // endpoint is used; the page field is always sent.
        if (status == "-1") {
            url = "client/live/subscribe/index"
        } else {
            jsonObject.put("status", status)
        }
        jsonObject.put("page", page)
        HttpUtils.postUrl(
            context,
            url,
            jsonObject.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onBeforeAnimate() {

                }

                override fun onSuccess(url: String?, Json: String?) {
                    logd("获取数据成功 == ${Json}")
                    // Uses page as it is when the response arrives to decide which spinner to
                    // stop. Page 1 ends the refresh, and any later page ends the load-more.
                    if (page == 1) {
                        srlMain.finishRefresh()
                    } else {
                        srlMain.finishLoadMore()
                    }
                    // An empty body still stops the spinner above but leaves the list unchanged.
                    if (!TextUtils.isEmpty(Json)) {
                        val liveListData =
                            gson.fromJson(Json, LiveListDataBean::class.java)
                        if ("0" == liveListData.error) {
                            val dataBean = liveListData.data
                            val items = dataBean.items
                            // Page 1 replaces the adapter's rows, and later pages append to them,
                            // so the rows stay in server order across pages.
                            if (page == 1) {
                                liveListAdapter.setData(items)
                            } else {
                                liveListAdapter.addData(items)
                            }
                        } else {
                            ToastUtil.show(liveListData.message)
                        }
                    }
                }

                // On failure, the spinner is stopped in the same way as in onSuccess.
                override fun onErrorAnimate() {
                    logd("获取数据失败...")
                    if (page == 1) {
                        srlMain.finishRefresh()
                    } else {
                        srlMain.finishLoadMore()
                        // Undoes the load-more increment. For example, a failed request for page 3
                        // sets page back to 2, so the next load-more asks for page 3 again.
                        page -= 1
                    }
                }

            }
        )
    }

}
