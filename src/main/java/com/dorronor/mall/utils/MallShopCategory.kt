/*
 * Drives a shop list's filter bar. The category button, the sort button, the "juli" button and a
 * grid of quick filters each change the shared query state (page, category id, sort key and the
 * selected filter pairs) and then call requestShopList, which posts that state and fills the
 * adapter. After construction the host calls setRecyclerView and setRefreshLayout, and optionally
 * setNestedScrollView and setThreeMenuRecyclerView; setRefreshLayout starts the first load through
 * autoRefresh. A refresh replaces the adapter data and a load-more appends to it, with isLoadMore
 * choosing which.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.HpShopListAdapter
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.MallShopCategoryPopWin2
import com.dorronor.mall.widget.MallShopSortPopWin2
import com.dorronor.waimai.adapter.MyThreeMenuAdapter
import com.dorronor.waimai.widget.MyGridRvMenuDecoration
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taihaomai.shb.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * @Description:   使用RxJava封装商城店铺筛选数据
 */

class MallShopCategory(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val scrollHeight: Int,
    cateId: String? = null,
    mallList: ShopListBean?
) {
    /**
     * All bar views are found inside the passed view; the sort ids come from the waimai module's
     * R, the rest from the app's R.
     */
    private val llCategory = view.findViewById<LinearLayout>(R.id.llCategory)
    private val tvCategory = view.findViewById<TextView>(R.id.tvCategory)
    private val llSort = view.findViewById<LinearLayout>(com.dorronor.waimai.R.id.llSort)
    private val tvSort = view.findViewById<TextView>(com.dorronor.waimai.R.id.tvSort)
    private val llFilter = view.findViewById<LinearLayout>(R.id.llFilter)
    private val tvFilter = view.findViewById<TextView>(R.id.tvFilter)

    private var mShopListAdapter: HpShopListAdapter? = null
    private lateinit var mCategoryPopWin: MallShopCategoryPopWin2
    private lateinit var mSortPopWin: MallShopSortPopWin2
    private var mNestedScrollView: NestedScrollView? = null

    private var mRecyclerView: RecyclerView? = null
    private var srlMain: SmartRefreshLayout? = null
    /**
     * Only the load-more listener sets this; requestShopList reads it to append rather than
     * replace, and clears it on success and on failure.
     */
    private var isLoadMore = false // 是否加载更多
    /**
     * Toggled selection of quick filters; each one adds its key/val pair to every request until it
     * is tapped again, and reset does not clear it.
     */
    private var threeMenuCate = ArrayList<HpShopBean.QuickFilterBean.ContentBean>() // 三级分类筛选选中的条件

    private var mPage = 1
    /**
     * An empty string means no category and is still sent as mall_cate_id.
     */
    var mCateId = ""
    private var mSort = ""

    init {
        llCategory.setOnClickListener {
            mNestedScrollView?.scrollTo(0, scrollHeight)
            // reset clears page, category and sort before the popup opens, so picking a category
            // drops an earlier sort and picking a sort drops an earlier category.
            reset()
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx)
                .asCustom(mCategoryPopWin)
                .atView(anchor).show()
        }

        llSort.setOnClickListener {
            mNestedScrollView?.scrollTo(0, scrollHeight)
            reset()
            tvSort.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx)
                .asCustom(mSortPopWin)
                .atView(anchor).show()
        }

        llFilter.setOnClickListener {
            reset()
            // Set after reset, so this button sorts by "juli" with no category and requests at
            // once, without a popup.
            mSort = "juli"
            mNestedScrollView?.scrollTo(0, scrollHeight)
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            requestShopList()
        }
    }

    /**
     * The lateinit popups are assigned here, which finishes before any click listener from the
     * block above can run.
     */
    init {
        if (!cateId.isNullOrEmpty()) {
            mCateId = cateId
        }
        initCategory()
        initSort()
        initNearbyBiz()
        mShopListAdapter = HpShopListAdapter()
        //初始化已加载数据
        mallList?.run {
            items?.run {
                mShopListAdapter?.data?.clearAndAdd(this)
            }
            cate_items?.run {
                mCategoryPopWin.setCategoryDataList(this)
            }
        }
    }

    private fun initCategory() {
        mCategoryPopWin = MallShopCategoryPopWin2(ctx)
        // mPage is already 1 here, because the click that opened the popup called reset.
        mCategoryPopWin.setListener { title, cateId ->
            XPopup.get(ctx).dismiss()
            tvCategory.text = title
            mCateId = cateId
            requestShopList()
        }
    }

    private fun initSort() {
        mSortPopWin = MallShopSortPopWin2(ctx)
        mSortPopWin.setListener { title, sort ->
            XPopup.get(ctx).dismiss()
            tvSort.text = title
            mSort = sort
            requestShopList()
        }

        // Titles and keys are parallel lists: index 0 "按人气" maps to "views" and index 1 "按星级" maps
        // to "score".
        val sortTitle = ArrayList<String>()
        val sortList = ArrayList<String>()
        sortTitle.run {
            add("按人气")
            add("按星级")
        }
        sortList.run {
            add("views")
            add("score")
        }
        mSortPopWin.setSortTitle(sortTitle)
        mSortPopWin.setSortDataList(sortList)
    }

    private fun initNearbyBiz() {
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        mRecyclerView!!.adapter = mShopListAdapter
        mRecyclerView!!.layoutManager = LinearLayoutManager(ctx)
    }

    fun setThreeMenuRecyclerView(data: HpShopBean?, rvThreeMenu: RecyclerView?) {
        rvThreeMenu?.run {
            if (data != null) {
                layoutManager = GridLayoutManager(ctx, 4)
                val threeMenuAdapter = MyThreeMenuAdapter(ctx)
                threeMenuAdapter.setOnItemClickListener(MyThreeMenuAdapter.OnItemClickListener {
                    // Tapping a selected filter removes it; either way the page goes back to 1
                    // and, with isLoadMore false, the results replace the list.
                    if (threeMenuCate.contains(it)) {
                        threeMenuCate.remove(it)
                    } else {
                        threeMenuCate.add(it)
                    }
                    mPage = 1
                    requestShopList()
                })

                val dimensionPixelSize = ctx.resources.getDimensionPixelSize(com.dorronor.waimai.R.dimen.dp_12)
                val decoration = MyGridRvMenuDecoration(dimensionPixelSize, rvThreeMenu)

                adapter = threeMenuAdapter
                addItemDecoration(decoration)
                // The grid gets data only when quick_filter has non-null content.
                data.quick_filter.run {
                    content?.run {
                        threeMenuAdapter.setData(this)
                    }
                }
            }
        }
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        srlMain?.run {
            setOnLoadMoreListener {
                isLoadMore = true
                // The page is advanced before the request; the error branch steps it back so the
                // next load-more asks for the same page again.
                mPage++
                requestShopList()
            }

            setOnRefreshListener {
                mPage = 1
                requestShopList()
            }

            // autoRefresh fires the refresh listener above, so this makes the first request with
            // page 1.
            srlMain?.autoRefresh()
        }
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * Builds the body from the current state, e.g. page 2, category "5" and sort "views" give
     * {"page":2,...,"mall_cate_id":"5","groupby":"views"} plus one field per selected quick
     * filter.
     */
    private fun requestShopList() {
        val params = JSONObject()
        params.put("page", mPage)
        params.put("lng", Api.LON)
        params.put("lat", Api.LAT)
        params.put("mall_cate_id", mCateId)
        params.put("groupby", mSort)

        // 三级筛选分类条件
        for (tc in threeMenuCate) {
            // JSONObject.put replaces an existing key, so a filter whose key matches an earlier
            // field overwrites it.
            params.put(tc.key, tc.`val`)
        }
        HttpUtils.postWithObserver("mall/shop/items", params.toString())
            .map {
                // The JSON parsing runs on the new thread chosen by subscribeOn; only the two
                // subscribe callbacks run on the main thread.
                Gson().fromJson<BaseResponse<ShopListBean>>(
                    it,
                    object : TypeToken<BaseResponse<ShopListBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Categories from any successful response refresh the category popup.
                it.data.cate_items?.run { mCategoryPopWin.setCategoryDataList(this) }
                if (isLoadMore) {
                    isLoadMore = false
                    srlMain?.finishLoadMore()
                    mShopListAdapter?.data?.addAll(it.data.items)
                } else {
                    mShopListAdapter?.data?.clearAndAdd(it.data.items)
                    srlMain?.finishRefresh()
                }
            }, {
                Log.e("error", it.message.toString())
                if (isLoadMore) {
                    isLoadMore = false
                    // Undoes the increment from the load-more listener.
                    mPage -= 1
                    srlMain?.finishLoadMore()
                } else {
                    srlMain?.finishRefresh()
                }
            })
    }

    /**
     * Puts all three bar labels back to the default colour; each click handler then highlights its
     * own label.
     */
    private fun reset() {
        mPage = 1
        mCateId = ""
        mSort = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
        tvSort.setTextColor(Color.parseColor("#333333"))
    }
}
