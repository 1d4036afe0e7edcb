/*
 * Runs a shop listing that the user narrows through category, sort and filter popups and optional
 * tabs. Each choice writes one or more private criteria fields, sets mPage to 1 and calls
 * requestShopList. That method posts every field as one JSON body and either replaces or appends
 * the adapter's items. Construction builds the popups and wires the clicks. The host then passes
 * in the list, refresh layout and scroll view through the setters. Until setRecyclerView runs,
 * responses are dropped because the adapter is null.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.widget.WaiMaiShopCategoryPopWin
import com.dorronor.mall.widget.WaiMaiShopFilterPopWin
import com.dorronor.mall.widget.WaiMaiShopSortPopWin
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyThreeMenuAdapter
import com.dorronor.waimai.model.FilterBean
import com.dorronor.waimai.model.HomeCategory
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.widget.MyGridRvMenuDecoration
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class WaiMaiShopCategory(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val from: String,
    private val scrollHeight: Int,
    var waimaiList: HomeShopItems?,
    private val tablist: List<HpShopBean.TabInfoBean>?,
    private val defaultx: String? = ""
) {
    /**
     * Assigned only by setRecyclerView.
     */
    private var mRecyclerView: RecyclerView?=null
    /**
     * Null until setRecyclerView. Every use goes through ?., so earlier responses are discarded
     * quietly.
     */
    private var mNearbyAdapter: RvNearbyAdapter? = null
    /**
     * Created by setThreeMenuRecyclerView. The filter listener redraws it after each filter
     * change.
     */
    private var mThreeMenuAdapter:MyThreeMenuAdapter? = null
    /**
     * When set, it is scrolled to scrollHeight before any popup opens or tab click is handled.
     */
    private var mNestedScrollView: NestedScrollView? = null
    private var srlMain: SmartRefreshLayout? = null

    /**
     * 1-based page sent to the server. Any criteria change sets it to 1, load-more adds 1, and a
     * failed load-more takes 1 back.
     */
    private var mPage = 1
    /**
     * The criteria fields below start empty and are sent exactly as held, empty strings included.
     */
    private var mCateId = ""
    private var mSort = ""
    private var mDelivery = ""
    private var mCoupons = ""
    private var mFeatures = ""

    /**
     * Combined into average_price by requestShopList. "0" with "" sends "0", and "10" with "30"
     * sends "10-30".
     */
    private var mMinePrice = "0"
    private var mMaxPrice = ""

    private val llCategory: LinearLayout = view.findViewById(com.taihaomai.shb.R.id.llCategory)
    private val tvCategory: TextView = view.findViewById(com.taihaomai.shb.R.id.tvCategory)

    private val llSort: LinearLayout = view.findViewById(R.id.llSort)
    private val tvSort: TextView = view.findViewById(R.id.tvSort)

    private val llFilter: LinearLayout = view.findViewById(com.taihaomai.shb.R.id.llFilter)
    private val tvFilter: TextView = view.findViewById(com.taihaomai.shb.R.id.tvFilter)

    private lateinit var mFilterPopWin: WaiMaiShopFilterPopWin
    private lateinit var mSortPopWin: WaiMaiShopSortPopWin
    private lateinit var mCategoryPopWin: WaiMaiShopCategoryPopWin


    /**
     * Each header click highlights its label, scrolls the list header into place and shows its
     * popup anchored at anchor. The highlight stays until reset() restores the grey.
     */
    init {
        llCategory.setOnClickListener {
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, scrollHeight)
            XPopup.get(ctx)
                .asCustom(mCategoryPopWin)
                .atView(anchor)
                .show()
        }

        llSort.setOnClickListener {
            tvSort.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, scrollHeight)
            XPopup.get(ctx)
                .asCustom(mSortPopWin)
                .atView(anchor)
                .show()
        }

        llFilter.setOnClickListener {
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, scrollHeight)
            XPopup.get(ctx)
                .asCustom(mFilterPopWin)
                .atView(anchor)
                .show()
            // Called on every opening, after show().
            mFilterPopWin.RefreshAdapter()
        }
        // The popups are created here, after the listeners above are set. This is safe because
        // those lambdas read the lateinit popups only when clicked, which is after init has
        // finished.
        initCategory()
        initSort()
        initFilter()

        initTab()
    }

    private fun initTab() {
        // Shared tab handler. The clicked view's index among its parent's children picks the
        // selected tab. Every child is cast to TextView, so the parent must hold only TextViews.
        val click1 = { it: View->
            mNestedScrollView?.scrollTo(0, scrollHeight)
            var parentView = it.parent as ViewGroup
            var count = parentView.childCount

            var curPoi = parentView.indexOfChild(it)

            // highlight the clicked tab and reset the others
            for (i in 0 until count) {
                var childView = parentView.getChildAt(i) as TextView

                childView.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        if (curPoi == i) R.color.color_222222 else R.color.color_999999
                    )
                )
                childView.typeface = if (curPoi == i) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                if (curPoi == i) {
                    // setCompoundDrawables uses the bounds already on the drawable, so they are
                    // set here to its minimum size. Without them the underline would not show.
                    val bottomDrawable = ctx.resources.getDrawable(R.drawable.tabbtn_bottom_line)
                    bottomDrawable.setBounds(
                        0,
                        0,
                        bottomDrawable.minimumWidth,
                        bottomDrawable.minimumHeight
                    )
                    childView.setCompoundDrawables(null, null, null, bottomDrawable)
                }else{
                    childView.setCompoundDrawables(null, null, null, null)
                }
            }
            val tabInfo = it.tag as? HpShopBean.TabInfoBean
            mCateId = tabInfo?.cate_id?:""
            mDelivery = tabInfo?.pei_filter?:""
            mPage = 1
            requestShopList()

        }
        // defaultx picks how many tagged tabs get wired, and each mode needs enough tablist
        // entries. "two" needs at least 1 and wires tv_tab_1, "three" needs 2, and "four" needs 3.
        // A null tablist counts as 0, so that mode falls to the last branch.
        if (defaultx == "two" && tablist?.size?:0>=1) {
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(click1)
            view.findViewById<TextView>(R.id.tv_tab_1).apply {
                tag = tablist!!.get(0)
                text = tablist!!.get(0).title
                setOnClickListener(click1)
            }
            // In "two" mode only tv_tab and tv_tab_1 respond to clicks.
            view.findViewById<TextView>(R.id.tv_tab_2).setOnClickListener(null)
        } else if (defaultx == "three" && tablist?.size?:0>=2) {
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(click1)
            view.findViewById<TextView>(R.id.tv_tab_1).apply {
                tag = tablist!!.get(0)
                text = tablist!!.get(0).title
                setOnClickListener(click1)
            }
            view.findViewById<TextView>(R.id.tv_tab_2).apply {
                tag = tablist!!.get(1)
                text = tablist!!.get(1).title
                setOnClickListener(click1)
            }
        } else if (defaultx == "four" && tablist?.size?:0>=3) {
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(click1)
            view.findViewById<TextView>(R.id.tv_tab_1).apply {
                tag = tablist!!.get(0)
                text = tablist!!.get(0).title
                setOnClickListener(click1)
            }
            view.findViewById<TextView>(R.id.tv_tab_2).apply {
                tag = tablist!!.get(1)
                text = tablist!!.get(1).title
                setOnClickListener(click1)
            }
            view.findViewById<TextView>(R.id.tv_tab_3).apply {
                tag = tablist!!.get(2)
                text = tablist!!.get(2).title
                setOnClickListener(click1)
            }
        } else {
            // For an unknown defaultx or a short tablist, the tab row takes no clicks.
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(null)
            view.findViewById<View>(R.id.tv_tab_1).setOnClickListener(null)
            view.findViewById<View>(R.id.tv_tab_2).setOnClickListener(null)
        }
    }

    private fun initCategory() {
        mCategoryPopWin = WaiMaiShopCategoryPopWin(ctx)
        // A category pick shows its title, replaces mCateId and reloads from page 1.
        mCategoryPopWin.setListener { title, cateId ->
            tvCategory.text = title
            mCateId = cateId;
            mPage = 1
            requestShopList()


        }
        // Categories load asynchronously, so the popup's primary list stays empty until this
        // request succeeds. Only the success callback is handled here.
        HttpUtils.postUrlWithBaseResponse(
            ctx,
            "client/waimai/cate/index", "", false,
            object : OnRequestSuccess<BaseResponse<HomeCategory>>() {
                override fun onSuccess(url: String, data: BaseResponse<HomeCategory>) {
                    super.onSuccess(url, data)
                    mCategoryPopWin.setPrimaryDataList(data.getData().items)
                }
            })
    }

    private fun initSort() {
        mSortPopWin = WaiMaiShopSortPopWin(ctx)
        // A sort pick shows its title and sends its key as the "order" parameter.
        mSortPopWin.setListener { title, filter ->
            tvSort.text = title
            mSort = filter
            mPage = 1
            requestShopList()
        }
        // sortTitle and sortList are parallel. The title at index i is shown for the key at index
        // i, so both lists must grow together and in the same order.
        val sortTitle = ArrayList<String>()
        val sortList = ArrayList<String>()

        sortTitle.add(ctx.getString(R.string.智能排序))
        sortTitle.add(ctx.getString(R.string.距离最近))
        sortTitle.add(ctx.getString(R.string.评分最高))
        sortTitle.add(ctx.getString(R.string.销量最高))
        sortTitle.add(ctx.getString(R.string.最早送达))
        sortTitle.add(ctx.getString(R.string.起送最低价))

        sortList.add("default")
        sortList.add("juli")
        sortList.add("score")
        sortList.add("sales")
        sortList.add("ptime")
        sortList.add("price")

        mSortPopWin.setSortTitle(sortTitle)
        mSortPopWin.setSortDataList(sortList)

    }


    private fun initFilter() {
        mFilterPopWin = WaiMaiShopFilterPopWin(ctx)
        // The filter popup returns all five values at once, so each apply overwrites every filter
        // field, including mDelivery, which a tab click may have set.
        mFilterPopWin.setListener { delivery, coupons, features, minePrice, maxPrice ->
            //配送方式
            mDelivery = delivery;
            //优惠活动
            mCoupons = coupons;
            //商家特色
            mFeatures = features;
            mMinePrice = minePrice
            mMaxPrice = maxPrice
            mPage = 1

            // Redraws the quick-filter grid so it reflects the new filter state.
            mThreeMenuAdapter?.apply {
                notifyDataSetChanged();
            }

            requestShopList()
        }
        // Same parallel title/key pattern as the sort lists. The delivery keys go out as
        // pei_filter, the coupon keys as youhui_filter and the feature keys as feature_filter.
        val deliveryTitle = ArrayList<String>()
        val deliveryList = ArrayList<String>()

        deliveryTitle.add(ctx.getString(R.string.平台送))
        deliveryTitle.add(ctx.getString(R.string.商家送))
        deliveryTitle.add(ctx.getString(R.string.自提))

        deliveryList.add("roof_pei")
        deliveryList.add("shop_pei")
        deliveryList.add("is_ziti")

        mFilterPopWin.setFilterDeliveryTitle(deliveryTitle)
        mFilterPopWin.setFilterDelivery(deliveryList)


        val couponsTitle = ArrayList<String>()
        val couponsList = ArrayList<String>()

        couponsTitle.add(ctx.getString(R.string.满减优惠))
        couponsTitle.add(ctx.getString(R.string.满返优惠))
        couponsTitle.add(ctx.getString(R.string.首单优惠))
        couponsTitle.add(ctx.getString(R.string.进店领券))

        couponsList.add("manjian")
        couponsList.add("manfan")
        couponsList.add("youhui_first")
        couponsList.add("coupon")

        mFilterPopWin.setFilterCouponsTitle(couponsTitle)
        mFilterPopWin.setFilterCoupons(couponsList)

        val bizFeatureTitle = ArrayList<String>()
        val bizFeatureList = ArrayList<String>()

        bizFeatureTitle.add(ctx.getString(R.string.新店开业))
        bizFeatureTitle.add(ctx.getString(R.string.在线支付))
        bizFeatureTitle.add(ctx.getString(R.string.到店支付))
        bizFeatureTitle.add(ctx.getString(R.string.免费配送))
        bizFeatureTitle.add(ctx.getString(R.string.零元起送))

        bizFeatureList.add("is_new")
        bizFeatureList.add("online_pay")
        bizFeatureList.add("is_daofu")
        bizFeatureList.add("free_pei")
        bizFeatureList.add("zero_amount")

        mFilterPopWin.setFilterBizFeatureTitle(bizFeatureTitle)
        mFilterPopWin.setFilterBizFeature(bizFeatureList)
    }

    /**
     * True only between a load-more trigger and its response, whether it succeeds or fails.
     */
    private var isLoadMore = false

    /**
     * Builds the request from the current fields plus the location in Api.LON and Api.LAT. The
     * same method serves fresh loads and load-more, and isLoadMore decides which.
     */
    private fun requestShopList() {
        val para = org.json.JSONObject()
        para.put("index","1")
        para.put("lng", Api.LON)
        para.put("lat", Api.LAT)
        para.put("cate_id", mCateId)
        // Only the minimum is sent when there is no maximum, so a blank upper bound reads as
        // open-ended.
        var avg_price = mMinePrice
        if (!TextUtils.isEmpty(mMaxPrice)){
            avg_price = avg_price + "-" + mMaxPrice
        }
        para.put("average_price", avg_price)
        para.put("page", mPage)
        para.put("order", mSort)
        para.put("pei_filter", mDelivery)
        para.put("youhui_filter", mCoupons)
        para.put("feature_filter", mFeatures)
        // These keys go in last, so JSONObject.put replaces any same-named key set above, such as
        // cate_id, order or pei_filter.
        var fliterParams = FilterBean.getData()
        if (fliterParams != null) {
            fliterParams.forEach {
                para.put(it.key, it.value)
            }
        }
        Log.d("jyw", "筛选参数 == " + para.toString())
        // The raw JSON string is parsed into BaseResponse<HomeShopItems> by Gson on a new thread.
        // Results and errors are then delivered on the main thread, where the adapter and refresh
        // layout are touched.
        HttpUtils.postWithObserver("client/waimai/shop/shoplist",para.toString())
            .map { json: String ->
                Gson().fromJson<BaseResponse<HomeShopItems>>(
                    json,
                    object : TypeToken<BaseResponse<HomeShopItems>>() {}.type
                )
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(  {
                // A load-more response is appended to the list and stops the footer spinner. Any
                // other response clears the list first, so a criteria change shows only the new
                // page-1 results.
                if(isLoadMore){
                    isLoadMore = false
                    srlMain?.finishLoadMore()
                    mNearbyAdapter?.addItemDataList(it.data.items)
                }else{
                    mNearbyAdapter?.clear()
                    mNearbyAdapter?.addItemDataList(it.data.items)
                }
            },{
                // Errors are logged; a failed load-more gives its page back, and the load-more
                // spinner is stopped so it does not spin forever.
                Log.e("error", it.message.toString() )
                // For example, if loading page 3 fails, mPage goes back to 2, so the next pull
                // asks for page 3 again.
                if (isLoadMore) {
                    isLoadMore = false
                    mPage -= 1
                }
                srlMain?.finishLoadMore()

            })
    }

    /**
     * Builds a new adapter with the given style and a vertical linear layout. The preloaded
     * waimaiList is shown once and then set to null, so a later call starts with an empty list
     * until the next response arrives.
     */
    fun setRecyclerView(style: String, recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        mNearbyAdapter = RvNearbyAdapter(ctx, style)
        mRecyclerView?.adapter = mNearbyAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
        waimaiList?.let {
            mNearbyAdapter?.clear()
            mNearbyAdapter?.addItemDataList(it.items)
        }
        waimaiList = null
    }

    /**
     * Each pull-up sets isLoadMore, advances the page and requests it with the current criteria.
     */
    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        srlMain?.setOnLoadMoreListener {
            isLoadMore = true
            mPage += 1
            requestShopList()
        }
    }

    /**
     * Clears the criteria and reloads page 1. Entries from FilterBean.getData() are still merged
     * into the request.
     */
    fun refresh() {
        reset()
        requestShopList()
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * Clears the page, category, sort and the three filter fields, and greys the three header
     * labels. The label texts, price range and tab highlight keep their last values.
     */
    private fun reset() {
        mPage = 1
        mCateId = ""
        mSort = ""

        mDelivery = ""
        mCoupons = ""
        mFeatures = ""

        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
        tvSort.setTextColor(Color.parseColor("#333333"))
    }

    /**
     * Does nothing if either argument is null. Otherwise it sets up a 4-column quick-filter grid
     * spaced by dp_12 and fills it from data.quick_filter.content when that content is non-null.
     */
    fun setThreeMenuRecyclerView(
        data: HpShopBean?,
        rvThreeMenu: androidx.recyclerview.widget.RecyclerView?
    ) {
        if(rvThreeMenu == null || data == null){
            return
        }
        rvThreeMenu.layoutManager = GridLayoutManager(ctx, 4)
        mThreeMenuAdapter = MyThreeMenuAdapter(ctx)
        mThreeMenuAdapter!!.setOnItemClickListener(object : MyThreeMenuAdapter.OnItemClickListener{
            // A click on any quick-filter item restarts the listing from page 1.
            override fun onItemClicked(cateBean: HpShopBean.QuickFilterBean.ContentBean?) {
                // The clicked item is not read here. The request is rebuilt from the current
                // fields and FilterBean.getData(), starting again from page 1.
                mPage = 1
                requestShopList()
            }

        })
        val mSpace = ctx.resources.getDimensionPixelSize(R.dimen.dp_12)
        var mDecoration = MyGridRvMenuDecoration(mSpace,rvThreeMenu)
        rvThreeMenu.adapter = mThreeMenuAdapter
        rvThreeMenu.addItemDecoration(mDecoration)
        var quick_filter = data.quick_filter
        var cates = quick_filter.content
        cates?.let {
            mThreeMenuAdapter?.setData(it)
        }
    }

    /**
     * Has no effect until setThreeMenuRecyclerView has created the adapter.
     */
    fun setThreeMenuData(list: List<HpShopBean.QuickFilterBean.ContentBean>) {
        mThreeMenuAdapter?.setData(list)

    }
}
