/*
 * Shows a paged list of live replays for one shop, with a header card that shows the shop and lets
 * the user follow or unfollow it. initView reads the shop id and status from the intent, sets up
 * the list and header, then starts a refresh. The refresh and load-more listeners move the shared
 * page counter and call requestData, which posts that page and fills the header and the list.
 * requestData also binds the follow button, whose click goes through requestLiveSubscribe and then
 * reloads from page 1. The shop id, status, follow state and page live in the companion object, so
 * every instance of this screen shares them.
 */
package com.dorronor.waimai.activity

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.donkingliang.headerviewadapter.adapter.HeaderViewAdapter
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveReplayListAdapter
import com.dorronor.waimai.fragment.LivePageFragment
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.MyTitle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.json.JSONObject

class LiveReplayActivity : BaseActivity() {

    /**
     * One parser, reused by both request callbacks to turn the reply into LiveListDataBean.
     */
    val gson = Gson()

    private lateinit var mLiveReplayAdapter: LiveReplayListAdapter

    private var mLRvAdapter: LRecyclerViewAdapter? = null

    /**
     * Header row placed above the list items; it stays hidden until a reply carries a shop with a
     * non-empty shop_id.
     */
    private lateinit var headView: View

    companion object {
        /**
         * Set from the "shop_id" extra in initView and sent with both the list request and the
         * follow request.
         */
        var shopId = ""
        /**
         * Set from the "status" extra; only the value "2" is passed to the server, and any other
         * value is left out of the request.
         */
        var status = "0"

        /**
         * Mirrors the follow button: set from is_subscribe on each load and flipped after a
         * successful follow request.
         */
        var subStatus = "0"// 1=关注 0=取消关注
        /**
         * Page of the last request, starting at 1. Refresh resets it, load more raises it, and a
         * failed load more lowers it again.
         */
        var page = 1

        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }

    private lateinit var mShopLogo: ImageView
    private lateinit var mShopName: TextView
    private lateinit var mShopSubDesc: TextView
    private lateinit var mShopSubBtn: TextView

    override fun initView() {
        setContentView(R.layout.activity_live_replay)

        val title = intent.getStringExtra("title")

        // A missing extra becomes "", which requestData treats like any status other than "2".
        getIntent().getStringExtra("status").let {
            status = it ?: ""
        }

        getIntent().getStringExtra("shop_id").let {
            shopId = it ?: ""
        }

        findViewById<MyTitle>(R.id.mTitle).setTitle(title)

        var linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRvReplayList).setLayoutManager(linearLayoutManager)

        mLiveReplayAdapter = LiveReplayListAdapter(this)
        mLRvAdapter = LRecyclerViewAdapter(mLiveReplayAdapter)

        // The header adapter, not the plain list adapter, is set on the RecyclerView, so the
        // header row shows before the items.
        val headerViewAdapter = HeaderViewAdapter(mLiveReplayAdapter);
        // Inflated against the content view only for layout params, with attach false; the header
        // adapter adds it as a row.
        headView =
            LayoutInflater.from(this).inflate(
                R.layout.live_replay_headview,
                findViewById<ViewGroup>(android.R.id.content),
                false
            )
        mShopLogo = headView.findViewById(R.id.mShopLogo)
        mShopName = headView.findViewById(R.id.mShopName)
        mShopSubDesc = headView.findViewById(R.id.mShopSubDesc)
        mShopSubBtn = headView.findViewById(R.id.mShopSubBtn)

        // Hidden until requestData learns that the shop exists.
        headView.visibility = View.GONE
        headerViewAdapter.addHeaderView(headView)
        findViewById<RecyclerView>(R.id.mRvReplayList).adapter = headerViewAdapter

        findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull to refresh always restarts at the first page.
                page = 1

                logd("刷新 == page == $page")
                requestData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Raised before the request; onErrorAnimate lowers it if that request fails.
                page++
                logd("加载更多 == page == $page")
                requestData()
            }
        })
        // Starts the first load by firing the refresh listener, so page is 1 when requestData
        // first runs.
        findViewById<SmartRefreshLayout>(R.id.srlMain).autoRefresh()
    }

    override fun initData() {
    }

    fun requestData() {
        // Example: shop "12", page 2 and status "2" give {"shop_id":"12","page":2,"status":"2"};
        // with status "0" the status key is absent.
        val json = JSONObject().apply {
            put("shop_id", shopId)
            put("page", page)
            if ("2" == status) {
                put("status", status)
            }

        }
        HttpUtils.postUrl(
            this,
            "client/live/index/shop",
            json.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, json: String?) {
                    LivePageFragment.logd("获取数据成功 == $json")
                    // The page value tells which spinner to stop: page 1 came from a refresh, any
                    // higher page from load more.
                    if (page == 1) {
                        findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                    }
                    // An empty reply stops the spinner but changes neither the header nor the
                    // list.
                    if (!TextUtils.isEmpty(json)) {
                        val data = gson.fromJson<LiveListDataBean>(
                            json,
                            LiveListDataBean::class.java
                        )

                        // An error code other than "0" shows the server message and keeps the list
                        // as it was.
                        if ("0" == data.error) {
                            // 成功
                            val shop = data.data.shop

                            val items = data.data.items

                            // 显示店铺状态
                            if (shop != null && !TextUtils.isEmpty(shop.shop_id)) {
                                headView.visibility = View.VISIBLE

                                // The logo, name and follower text all open the shop page.
                                mShopLogo.setOnClickListener {
                                    goShop(shop.shop_id)
                                }

                                mShopName.setOnClickListener {
                                    goShop(shop.shop_id)
                                }

                                mShopSubDesc.setOnClickListener {
                                    goShop(shop.shop_id)
                                }
                            } else {
                                headView.visibility = View.GONE
                            }

                            // 填充页面数据
                            shop?.let {
                                Glide.with(this@LiveReplayActivity).load(shop.logo).into(mShopLogo)
                                mShopName.text = shop.title
                                // Inserts sub_count into the format string of the follower text.
                                mShopSubDesc.text = String.format(getString(R.string.n人已关注), shop.sub_count)

                                // Any is_subscribe other than "0" counts as followed.
                                if ("0" == shop.is_subscribe) {
                                    subStatus = "0"
                                    mShopSubBtn.text = getString(R.string.关注)
                                    mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape)
                                } else {
                                    subStatus = "1"
                                    mShopSubBtn.text = getString(R.string.已关注)
                                    mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape_unsub)
                                }

                                // The listener is replaced on each successful load, so only the
                                // latest shop binding stays active.
                                mShopSubBtn.setOnClickListener {
                                    // The callback reads the shared subStatus when the reply
                                    // arrives. It flips the button only on success, then reloads
                                    // from page 1.
                                    requestLiveSubscribe(shopId, subStatus) {
                                        if ("1" == subStatus && it) {
                                            subStatus = "0"
                                            mShopSubBtn.text = getString(R.string.关注)
                                            mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape)
                                        } else if ("0" == subStatus && it) {
                                            subStatus = "1"
                                            mShopSubBtn.text = getString(R.string.已关注)
                                            mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape_unsub)
                                        }
                                        // The reload runs whether the follow request succeeded or
                                        // failed, so the header and count match the server after
                                        // each reply.
                                        page = 1
                                        requestData()
                                    }
                                }
                            }


                            // Page 1 replaces the list, so a refresh or a follow click drops
                            // earlier pages; later pages append.
                            if (page == 1) {
                                mLiveReplayAdapter.setData(items)
                            } else {
                                mLiveReplayAdapter.addData(items)
                            }
                        } else {
                            ToastUtil.show(data.message)
                        }
                    }
                }

                override fun onBeforeAnimate() {

                }

                // On a transport failure the spinner stops and a toast shows; the list is
                // untouched.
                override fun onErrorAnimate() {
                    LivePageFragment.logd("获取数据失败...")
                    ToastUtil.show("获取数据失败")
                    if (page == 1) {
                        findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                        // Undoes the raise from load more so the next pull asks for the same page
                        // again; a failed page 3 sets page back to 2, and the next load more asks
                        // for 3 again.
                        page--
                    }
                }
            })
    }

    fun goShop(shopId: String) {
        // Opens the shop only when the id parses to a number above zero; an empty id does nothing.
        if (!TextUtils.isEmpty(shopId) && shopId.toInt() > 0) {
            // Starts the shop screen with a fresh OrderingPersonBean.
            startActivity(
                ShopActivity.buildMultiPersonOrderingIntent(
                    this,
                    shopId,
                    OrderingPersonBean()
                )
            )
        }
    }

    // 关注直播
    fun requestLiveSubscribe(
        shopId: String,
        subStatus: String,
        callback: ((Boolean) -> (Unit))?
    ) {
        val json = JSONObject().apply {
            put("shop_id", shopId)
            // Sends the wished new state, the opposite of subStatus: "1" (followed) sends "0",
            // anything else sends "1"; a followed shop 12 gives {"shop_id":"12","status":"0"}.
            put("status", if (subStatus == "1") "0" else "1")
        }
        HttpUtils.postUrl(
            this,
            "client/live/subscribe/subscribe",
            json.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, json: String?) {
                    LivePageFragment.logd("获取数据成功 == $json")

                    // An empty reply invokes no callback, so the button stays as it is and no
                    // reload follows.
                    if (!TextUtils.isEmpty(json)) {
                        // The reply is read with the same LiveListDataBean type; only its error
                        // and message are used here.
                        val data = gson.fromJson<LiveListDataBean>(
                            json,
                            LiveListDataBean::class.java
                        )

                        // The callback gets true only for error "0"; other codes give false plus a
                        // toast of the server message.
                        if ("0" == data.error) {
                            callback?.invoke(true)
                        } else {
                            callback?.invoke(false)
                            ToastUtil.show(data.message)
                        }
                    }
                }

                override fun onBeforeAnimate() {

                }

                // A transport failure reports false with no toast; the button's callback then
                // still reloads page 1.
                override fun onErrorAnimate() {
                    LivePageFragment.logd("获取数据失败...")
                    callback?.invoke(false)
                }
            })
    }
}
