/*
 * Runs a goods list driven by a three-item header bar (sort, filter, sales). Each tap clears the
 * shared criteria fields, highlights one label and may open a popup anchored at anchor; the
 * criteria are then posted to "mall/product/index". Responses are parsed with Gson on the IO
 * scheduler and handed to setData on the main thread. setData either replaces or appends items in
 * whichever adapter setRecyclerView created. Paging comes from the refresh layout's load-more
 * listener, which raises mPage and sets isLoadMore; the error path undoes both.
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
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.HpGoodsCardAdapter
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.taihaomai.shb.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * goodsBean is an optional preloaded first page, which setRecyclerView uses once; scrollHeight is
 * the y offset that every header tap scrolls the NestedScrollView to.
 */
class GoodsCategory(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val scrollHeight: Int,
    private val isMallGoods: Boolean = false,
    var goodsBean: GoodsBean?
) {

    /**
     * One-based page number: reset() sets it to 1, load-more adds 1, and a failed load-more takes
     * the 1 back.
     */
    private var mPage = 1

    /**
     * Set by setRecyclerView: "one" builds the list adapter and "two" the grid adapter. Any other
     * value builds no adapter, so setData has nowhere to put results.
     */
    private var mType = ""
    private var mSort = ""
    private var mSales = ""
    private var mFilterCategory = ""
    private var mFilterType = ""
    private var mFilterYuyue = ""
    /**
     * True only between onLoadMore and the next response or error; setData uses it to choose
     * between appending and replacing.
     */
    private var isLoadMore = false

    /**
     * initSort assigns mSortPopWin during init, but mFilterPopWin exists only after initFilter
     * runs, which is why llFilter checks isInitialized.
     */
    private lateinit var mSortPopWin: SortPopWin2
    private lateinit var mFilterPopWin: FilterPopWin2

    private var mNestedScrollView: NestedScrollView? = null
    private var srlMain: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null

    private var mGoodsCardAdapter: HpGoodsCardAdapter? = null
    private var mGoodsListAdapter: HpGoodsListAdapter? = null


    /**
     * These initializers appear before the init block, so the views are already looked up when the
     * listeners are attached.
     */
    private val llCategory = view.findViewById<LinearLayout>(R.id.llCategory)
    private val tvCategory = view.findViewById<TextView>(R.id.tvCategory)
    private val llFilter = view.findViewById<LinearLayout>(R.id.llFilter)
    private val tvFilter = view.findViewById<TextView>(R.id.tvFilter)
    private val llSales = view.findViewById<LinearLayout>(R.id.llSales)
    private val tvSales = view.findViewById<TextView>(R.id.tvSales)

    init {
        llCategory.setOnClickListener {
            // reset() clears every criterion and colour first, so only the tapped item's criterion
            // is active, and the list is loaded again to match. Choosing a sort discards an earlier
            // filter.
            reset()
            requestGoodsList()
            // The highlight is applied after reset(), because reset() paints all three labels back
            // to the default colour.
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx).asCustom(mSortPopWin).atView(anchor).show()
            mNestedScrollView?.scrollTo(0, scrollHeight)
        }
        llFilter.setOnClickListener {
            // When there is no filter popup yet, the first tap only fetches categories and opens
            // nothing. A later tap, after the fetch succeeds, shows the popup.
            if (!::mFilterPopWin.isInitialized) {
                requestCategory()
                return@setOnClickListener
            }
            reset()
            requestGoodsList()
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx).asCustom(mFilterPopWin).atView(anchor).show()
            mNestedScrollView?.scrollTo(0, scrollHeight)
        }
        llSales.setOnClickListener {
            reset()
            tvSales.setTextColor(Color.parseColor("#FF4D5B"))
            // Sales is sent through the same "order" field as the sort options, so mSort takes its
            // value.
            mSales = "sales"
            mSort = mSales
            mNestedScrollView?.scrollTo(0, scrollHeight)
            requestGoodsList()
        }

        // initSort has to run here because the llCategory listener uses mSortPopWin without
        // checking whether it is initialized.
        initSort()
        initSales()
    }

    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
            .map(object : Function<String, BaseResponse<MallCateBean>> {
                override fun apply(t: String): BaseResponse<MallCateBean> {
                    // An exception thrown while parsing inside map reaches the error consumer and
                    // is only logged, so mFilterPopWin stays uninitialized.
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                initFilter(it.data.items)
            }, Consumer {
                Log.e("tag", "${it.message ?: ""}")
            })
    }

    private fun initSort() {
        mSortPopWin = SortPopWin2(ctx)
        val orderTitle: ArrayList<String>
        val orderId: ArrayList<String>
        // Titles and ids are matched by index, and the id of the tapped title becomes mSort. Mall
        // goods get three options, other goods get five.
        if (isMallGoods) {
            orderTitle = arrayListOf("综合评分", "新品优先", "价格从低到高")
            orderId = arrayListOf("score", "new", "price")
        } else {
            orderTitle = arrayListOf("综合评分", "包邮", "电子券", "实物", "价格从低到高")
            orderId = arrayListOf("score", "freight", "ticket", "material", "price")
        }

        mSortPopWin.setSortTitle(orderTitle)
        mSortPopWin.setSortDataList(orderId)
        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String?, sort: String?) {
                XPopup.get(ctx).dismiss()
                // Only the sort key changes here; the filter fields and mPage keep their current
                // values.
                mSort = sort!!
                tvCategory.text = title
                requestGoodsList()
            }
        })
    }

    private fun initSales() {

    }

    /**
     * Each call builds a new popup. Category titles and ids are added in the same loop, so index i
     * refers to the same category in both lists.
     */
    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        mFilterPopWin = FilterPopWin2(ctx)
        val cateTitle = ArrayList<String>()
        val cateId = ArrayList<String>()
        for (item in category) {
            cateTitle.add(item.title)
            cateId.add(item.cate_id)
        }
        mFilterPopWin.setFilterCateTitle(cateTitle)
        mFilterPopWin.setFilterCateData(cateId)

        // The type and appointment options are fixed, each with ids "1" and "2", matched to their
        // titles by index.
        val typeTitle = arrayListOf("实物", "电子券")
        val typeId = arrayListOf("1", "2")
        mFilterPopWin.setFilterTypeTitle(typeTitle)
        mFilterPopWin.setFilterTypeData(typeId)

        val isYuyueTitle = arrayListOf("免预约", "需预约")
        val isYuyueId = arrayListOf("1", "2")
        mFilterPopWin.setFilterYuyueTitle(isYuyueTitle)
        mFilterPopWin.setFilterYuyueData(isYuyueId)

        mFilterPopWin.setListener(object : FilterPopWin2.OnItemClickListener {
            override fun onClick(cate: String?, type: String?, yuyue: String?) {
                XPopup.get(ctx).dismiss()
                // All three filter values are replaced together, while mSort is left unchanged.
                mFilterCategory = cate!!
                mFilterType = type!!
                mFilterYuyue = yuyue!!
                requestGoodsList()
            }
        })
    }

    private fun requestGoodsList() {
        val json = JSONObject()
        // Every criterion is sent even when it is an empty string after reset(); page goes as a
        // number.
        json.put("order", mSort)
        json.put("cate_id", mFilterCategory)
        json.put("type", mFilterType)
        json.put("need_yuyue", mFilterYuyue)
        json.put("page", mPage)

        HttpUtils.postWithObserver("mall/product/index", json.toString())
            .map(object : Function<String, BaseResponse<GoodsBean>> {
                override fun apply(t: String): BaseResponse<GoodsBean> {
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<GoodsBean>>() {}.type)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                setData(it.data.items)
            }, Consumer {
                // Example: on page 2, onLoadMore raises mPage to 3. If that request fails, mPage
                // returns to 2, so the next load-more asks for page 3 again, and finishLoadMore
                // stops the footer.
                if (isLoadMore) {
                    isLoadMore = false
                    mPage -= 1
                    srlMain?.finishLoadMore()
                }
                it.printStackTrace()
            })

    }

    private fun setData(products: List<GoodsBean.ItemsBean>) {
        // A load-more result is appended to the items already shown; any other result replaces
        // them. Both adapters are called with safe calls, so only the ones that exist are updated.
        if (isLoadMore) {
            isLoadMore = false
            srlMain?.finishLoadMore()
            mGoodsCardAdapter?.data?.addAll(products)
            mGoodsListAdapter?.data?.addAll(products)
        } else {
            mGoodsCardAdapter?.data?.clearAndAdd(products)
            mGoodsListAdapter?.data?.clearAndAdd(products)
        }
    }

    /**
     * Leaves tvCategory.text and isLoadMore alone, so the last chosen sort title stays visible
     * after a reset.
     */
    private fun reset() {
        mPage = 1
        mSort = ""
        mSales = ""
        mFilterCategory = ""
        mFilterType = ""
        mFilterYuyue = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvSales.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        this.srlMain = refreshLayout
        // Load-more is the only path that sets isLoadMore to true.
        srlMain?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                isLoadMore = true
                mPage += 1
                requestGoodsList()
            }
        })

    }

    /**
     * A button value of "hide" becomes the adapter's hideButton flag, and style and color are
     * passed on to the adapter unchanged.
     */
    fun setRecyclerView(button: String, type: String, style: String, color: String, recyclerView: RecyclerView) {
        this.mType = type
        this.mRecyclerView = recyclerView
        val hideButton = button == "hide"
        when(mType) {
            "one" -> {
                mGoodsListAdapter = HpGoodsListAdapter(hideButton, style, color)
                mRecyclerView?.adapter = mGoodsListAdapter
                mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
            }

            "two" -> {
                mGoodsCardAdapter = HpGoodsCardAdapter(hideButton, style, color)
                mRecyclerView?.adapter = mGoodsCardAdapter
                mRecyclerView?.layoutManager = GridLayoutManager(ctx, 2)
            }
        }

        // A preloaded bean builds the filter popup from cate_items, so the first filter tap opens
        // the popup at once. Its items are shown as the first page, replacing the list because
        // isLoadMore is false.
        goodsBean?.let {
            it.cate_items?.let { category ->
                initFilter(category)
            }
            it.items?.let { items ->
                setData(items)
            }
        }

        // Cleared so that a later call does not apply the same preloaded data again.
        goodsBean = null
    }

}
