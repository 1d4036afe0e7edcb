/*
 * Shows one paged product list for the intent extra "type" ("groupBuy", "rushToBuy", "bargainList"
 * or "all"), with sort, sales and filter controls above it. onCreate reads the type into mType,
 * builds the matching adapter, starts the category request that later builds the filter popup, and
 * loads page 1. Every list request goes through requestActivityList, which sends the current sort,
 * filter and page fields as JSON and passes the parsed items to that type's setter. The shared
 * isLoadMore flag decides whether results are appended or replace the list. reset() restores page,
 * sort and filters before a header tap re-queries.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.AllMallProductListAdapter
import com.dorronor.mall.adapter.YpBargainListAdapter
import com.dorronor.mall.adapter.YpGroupBuyListAdapter
import com.dorronor.mall.adapter.YpRushBuyListAdapter
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.GroupBuyProductBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.model.RushBuyProductBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.dorronor.waimai.R
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class CommonActivityListActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * 页数
     */
    private var mPage = 1


    /**
     * 排序标识
     */
    private var mSort = "score"


    /**
     * Set only inside getActivityType(); requestActivityList reads it directly, so
     * getActivityType() must run first, which initTitle() in onCreate does.
     */
    private lateinit var mType: String


    /**
     * 综合/ 销量
     */
    private var mSales = ""

    /**
     * 筛选的类型
     */
    private var mFilterCategory = ""
    /**
     * Hold the ids picked in the filter popup ("1" or "2"), or "" when no filter applies; they are
     * sent as "type" and "need_yuyue".
     */
    private var mFilterType = ""
    private var mFilterYuyue = ""

    /**
     * Only the adapter matching the activity type is created in initAdapter; reading any of the
     * others would throw because they stay uninitialized.
     */
    private lateinit var mAllMallProductListAdapter: AllMallProductListAdapter


    private lateinit var mRushBuyListAdapter: YpRushBuyListAdapter

    private lateinit var mGroupBuyListAdapter: YpGroupBuyListAdapter

    private lateinit var mBargainListAdapter: YpBargainListAdapter


    /**
     * True only while a load-more request is in flight; the setters and loadMoreFailed() clear it,
     * and it decides append versus replace.
     */
    private var isLoadMore: Boolean = false

    private lateinit var mSortPopWin: SortPopWin2

    /**
     * Created only when the category request succeeds, so it may still be uninitialized when the
     * filter header is tapped.
     */
    private lateinit var mFilterPopWin: FilterPopWin2


    companion object {
        /**
         * Builds the launch intent; "type" is always set, while "title" and "cateId" are added
         * only when non-empty, so readers get null otherwise.
         */
        @JvmStatic
        fun buildItent(context: Context, type: String, cateId: String?, title: String = ""): Intent {

            val intent = Intent(context, CommonActivityListActivity::class.java)
            intent.putExtra("type", type)

            if (title.isNotEmpty()){
                intent.putExtra("title", title)
            }
            if (!cateId.isNullOrEmpty()){
                intent.putExtra("cateId", cateId)
            }


            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_common_activity_list)

        ButterKnife.bind(this)




        //初始化 Title
        findViewById<TextView>(R.id.tvTitle).text = initTitle()

        // Pull-to-refresh is off; only load-more triggers requests, each asking for the next page.
        // For example, page 1 becomes page 2.
        findViewById<SmartRefreshLayout>(R.id.srlMain).apply {
            setEnableRefresh(false)
            setOnLoadMoreListener {
                mPage += 1
                isLoadMore = true
                requestActivityList()
            }
        }

        // A category passed by the caller becomes the initial category filter, so the first
        // request is already narrowed to it.
        val cateId = intent.getStringExtra("cateId")
        if (!cateId.isNullOrEmpty()) {
            mFilterCategory = cateId
        }


        //初始化 RecyclerView
        // 及 Adapter
        initAdapter()

        //初始化排序
        initSort()

        //初始化销量排序


        // 请求所有商品分类

        initSales()
        // Asynchronous: the filter popup is built only when this returns, so the list request
        // below is sent before any filter exists.
        requestCategory()

        // 根据点击的 类型 显示不同的界面
        requestActivityList()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.llCategory).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSales).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFilter).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_dd).setOnClickListener(this)


    }

    /**
     * Falls back to "groupBuy" when the extra is absent and stores the result in mType for
     * requestActivityList.
     */
    private fun getActivityType(): String {
        mType = intent.getStringExtra("type") ?: "groupBuy"
        return mType
    }

    /**
     * 初始化 Adapter
     **/
    private fun initAdapter() {

        // "all" uses a two-column grid and the other types a single column. Any other type string
        // builds no adapter and leaves the list empty.
        when (getActivityType()) {
            "groupBuy" -> {
                mGroupBuyListAdapter = YpGroupBuyListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).apply {
                    adapter = mGroupBuyListAdapter
                    layoutManager = LinearLayoutManager(this@CommonActivityListActivity)
                }

            }
            "rushToBuy" -> {
                mRushBuyListAdapter = YpRushBuyListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).apply {
                    adapter = mRushBuyListAdapter
                    layoutManager = LinearLayoutManager(this@CommonActivityListActivity)
                }
            }
            "bargainList" -> {

                mBargainListAdapter = YpBargainListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).apply {
                    adapter = mBargainListAdapter
                    layoutManager = LinearLayoutManager(this@CommonActivityListActivity)
                }
            }
            "all" -> {
                mAllMallProductListAdapter = AllMallProductListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).apply {
                    adapter = mAllMallProductListAdapter
                    layoutManager = GridLayoutManager(this@CommonActivityListActivity,2)
                }
            }
        }

    }

    /**
     * 初始化 Title
     */
    private fun initTitle(): String {

        var title = ""
        // Fixed titles for the three activity types; "all" uses the caller's "title" extra, or ""
        // when none was given.
        when (getActivityType()) {
            "groupBuy" -> title = "拼团商品"
            "rushToBuy" -> title = "抢购商品"
            "bargainList" -> title = "砍价商品"
            "all" -> title = intent.getStringExtra("title") ?: ""


        }
        return title
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> this.finish()

            R.id.llCategory -> {
                // reset() clears the page, sort and filters at once, and the list is re-queried to
                // match. Choosing an entry in the sort popup queries again with that sort.
                reset()
                requestActivityList()
                findViewById<TextView>(R.id.tvCategory).setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this)
                    .asCustom(mSortPopWin)
                    .atView(findViewById<View>(R.id.llCommonCategory))
                    .show()
            }

            R.id.llSales -> {
                // After reset() the page is 1, so this request asks for the first page sorted by
                // sales.
                reset()
                mSales = "sales"
                mSort = mSales
                findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor("#FF4D5B"))
                requestActivityList()


            }
            R.id.llFilter -> {
                // Ignores the tap until the category request has built the popup, so a failed
                // category request leaves filtering unavailable.
                if (!::mFilterPopWin.isInitialized) return
                reset()
                requestActivityList()
                findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this)
                    .asCustom(mFilterPopWin)
                    .atView(findViewById<View>(R.id.llCommonCategory))
                    .show()

            }
            R.id.iv_dd -> {
                // Opens the user's own order list for the current type; "all" has no branch, so
                // the tap does nothing there.
                when (getActivityType()) {
                    "groupBuy" -> {
                        startActivity(
                            Intent(
                                this@CommonActivityListActivity,
                                MyPintuanActivity::class.java
                            )
                        )
                    }
                    "rushToBuy" -> {
                        startActivity(
                            Intent(
                                this@CommonActivityListActivity,

                                MyQianggouActivity::class.java
                            )
                        )
                    }
                    "bargainList" -> {
                        startActivity(
                            Intent(
                                this@CommonActivityListActivity,
                                MyBargainActivity::class.java
                            )
                        )
                    }
                }

            }
        }

    }


    /**
     * 请求 分类列表
     */
    private fun requestCategory() {
        // Posts an empty body, parses the reply on an IO thread, and builds the filter popup on
        // the main thread from the returned categories.
        HttpUtils.postWithObserver("mall/cate/items", "")
            .map(object : Function<String, BaseResponse<MallCateBean>> {
                override fun apply(t: String): BaseResponse<MallCateBean> {
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val items = it.data.items
                initFilter(items)

            }, CategoryErrorConsumer)
    }


    private fun requestActivityList() {

        // First load with no caller category sends
        // {"order":"score","cate_id":"","type":"","need_yuyue":"","page":1}; unset filters go as
        // empty strings, not omitted.
        val json = JSONObject()
        json.put("order", mSort)


        json.put("cate_id", mFilterCategory)
        json.put("type", mFilterType)
        json.put("need_yuyue", mFilterYuyue)
        json.put("page", mPage)


        // Each type has its own endpoint and item type but the same pipeline: parse on an IO
        // thread, deliver on the main thread. On error it logs, then rolls back a pending
        // load-more.
        when (mType) {
            "all" -> {
                HttpUtils.postWithObserver(
                    "mall/product/index",
                    json.toString()
                ).map(object : Function<String, BaseResponse<GoodsBean>> {
                    override fun apply(t: String): BaseResponse<GoodsBean> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<GoodsBean>>() {}.type)
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        setData(it.data.items)
                    }, Consumer { AllProductErrorConsumer.accept(it); loadMoreFailed() })

            }

            "rushToBuy" -> {
                HttpUtils.postWithObserver(
                    "mall/huodong/qiang/index",
                    json.toString()
                ).map(object : Function<String, BaseResponse<RushBuyProductBean>> {
                    override fun apply(t: String): BaseResponse<RushBuyProductBean> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<RushBuyProductBean>>() {}.type)
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        setRushBuyData(it.data.items)
                    }, Consumer { RushBuyErrorConsumer.accept(it); loadMoreFailed() })
            }
            "groupBuy" -> {

                HttpUtils.postWithObserver(
                    "mall/huodong/pintuan/index",
                    json.toString()
                ).map(object : Function<String, BaseResponse<GroupBuyProductBean>> {
                    override fun apply(t: String): BaseResponse<GroupBuyProductBean> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<GroupBuyProductBean>>() {}.type)
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        setGroupBuyData(it.data.items)
                    }, Consumer { GroupBuyErrorConsumer.accept(it); loadMoreFailed() })


            }
            "bargainList" -> {

                HttpUtils.postWithObserver(
                    "mall/huodong/cut/items",
                    json.toString()
                ).map(object : Function<String, BaseResponse<BargainProductBean>> {
                    override fun apply(t: String): BaseResponse<BargainProductBean> {
                        return Gson().fromJson(t, object : TypeToken<BaseResponse<BargainProductBean>>() {}.type)
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        setBargainData(it.data.items)
                    }, Consumer { BargainErrorConsumer.accept(it); loadMoreFailed() })
            }

        }

    }

    private fun setData(products: List<GoodsBean.ItemsBean>) {

        // A load-more result is appended after ending the loading indicator; any other result
        // replaces the whole list with clearAndAdd.
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain)?.finishLoadMore()
            mAllMallProductListAdapter.data?.addAll(products)

        } else {
            mAllMallProductListAdapter.data?.clearAndAdd(products)
        }
    }

    /**
     * A failed load-more gives its page back and ends the loading indicator, so the next request
     * replaces the list again.
     */
    private fun loadMoreFailed() {
        if (isLoadMore) {
            isLoadMore = false
            // Example: loading page 3 fails, so mPage returns to 2 and the next load-more asks for
            // page 3 again.
            mPage -= 1
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
        }
    }





    /**
     * 初始化排序
     */
    private fun initSort() {
        mSortPopWin = SortPopWin2(this)

        // Titles and ids are parallel lists: picking index 2, "价格从低到高", sends "price" as the
        // order.
        val orderTitle = arrayListOf("综合评分", "实物", "价格从低到高")
        val orderId = arrayListOf("score", "material", "price")
        mSortPopWin.setSortTitle(orderTitle)
        mSortPopWin.setSortDataList(orderId)

        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String?, sort: String) {
                // The picked id becomes the order and its title is shown on the header, then the
                // list is re-queried and the popup closed.
                mSort = sort
                findViewById<TextView>(R.id.tvCategory).text = title
                requestActivityList()

                XPopup.get(this@CommonActivityListActivity).dismiss()

            }

        })
    }


    private fun initSales() {

    }

    /**
     * 初始化筛选
     */
    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        mFilterPopWin = FilterPopWin2(this)
        Log.d("jyw",  "initFilter 初始化的时候 == " + getActivityType())
        // For "all" the popup is told not to show categories, because the category then comes only
        // from the intent.
        if (getActivityType() == "all") {
            mFilterPopWin.setIsShowCate(false)
        }

        val cateTitle = ArrayList<String>()
        val cateIdList = ArrayList<String>()
        // Builds parallel lists so each category's title and cate_id share an index.
        category.forEach {
            cateTitle.add(it.title)
            cateIdList.add(it.cate_id)

        }
        mFilterPopWin.setFilterCateTitle(cateTitle)
        mFilterPopWin.setFilterCateData(cateIdList)
        val cateId = intent.getStringExtra("cateId")
        // Preselects the caller's category so the popup matches the initial filter.
        if (!cateId.isNullOrEmpty()) {
            mFilterPopWin.setSelectedCate(cateId)
        }


        // 内容
        val typeTitle = arrayListOf("实物", "电子券")
        // Type titles map to ids by index: "实物" sends "1" and "电子券" sends "2".
        val typeId = arrayListOf("1", "2")
        mFilterPopWin.setFilterTypeTitle(typeTitle)
        mFilterPopWin.setFilterTypeData(typeId)

        // 预约
        val isYuyueTitle = arrayListOf("免预约", "需预约")
        // Same pairing for appointment: "免预约" sends "1" and "需预约" sends "2".
        val isYuyueId = arrayListOf("1", "2")
        mFilterPopWin.setFilterYuyueTitle(isYuyueTitle)
        mFilterPopWin.setFilterYuyueData(isYuyueId)


        mFilterPopWin.setListener(object : FilterPopWin2.OnItemClickListener {
            override fun onClick(cate: String?, type: String, yuyue: String) {
                // For "all" the category stays the caller's "cateId"; other types take the popup's
                // choice.
                if (getActivityType() == "all") {
                    val cateId = intent.getStringExtra("cateId")
                    if (!cateId.isNullOrEmpty()) {
                        mFilterCategory = cateId
                    }
                } else {
                    // The popup must pass a non-null category here; a null makes !! throw.
                    mFilterCategory = cate!!
                }

                mFilterType = type
                mFilterYuyue = yuyue


                requestActivityList()

                XPopup.get(this@CommonActivityListActivity).dismiss()
            }

        })

    }

    /**
     * Same append-or-replace rule as setData, for group-buy items.
     */
    private fun setGroupBuyData(products: List<GroupBuyProductBean.ItemsBean>) {


        if (isLoadMore) {
            isLoadMore = false

            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mGroupBuyListAdapter.data.addAll(products)
        } else {
            mGroupBuyListAdapter.data.clearAndAdd(products)
        }
    }

    /**
     * Same append-or-replace rule, for rush-buy items.
     */
    private fun setRushBuyData(products: List<RushBuyProductBean.ItemsBean>) {
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mRushBuyListAdapter.data.addAll(products)


        } else {
            mRushBuyListAdapter.data.clearAndAdd(products)
        }
    }

    /**
     * Same append-or-replace rule, for bargain items.
     */
    private fun setBargainData(products: List<BargainProductBean.ItemsBean>) {
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mBargainListAdapter.data.addAll(products)
        } else {
            mBargainListAdapter.data.clearAndAdd(products)
        }
    }


    /**
     * Example: after sorting by price and filtering type "1" on page 3, this gives page 1, sort ""
     * and empty type and appointment filters.
     */
    private fun reset() {

        mPage = 1

        mSort = ""
        mSales = ""

        // For "all" a non-empty caller category is restored; otherwise the category is cleared, so
        // the next request covers every category.
        if (getActivityType() == "all") {
            val cateId = intent.getStringExtra("cateId")
            if (!cateId.isNullOrEmpty()) {
                mFilterCategory = cateId
            }
        } else {
            mFilterCategory = ""
        }


        mFilterType = ""
        mFilterYuyue = ""


        // Greys all three header labels so only the tapped one is red afterwards.
        findViewById<TextView>(R.id.tvCategory).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#333333"))
    }
}
