/*
 * Shows a shop's supermarket-style menu: a recommendation strip, an ad banner, a left category
 * list and a paged product list with a sub-category selector. Each page of vpvList is a
 * RecyclerView built by contentBuilder. When a page is selected, loadNextPage either shows cached
 * groups from cacheGoods or fetches them with requestProducts. transformData turns the fetched
 * data into groups, each being a header row followed by its products, and setProductsData fills
 * the page and the sub-category strip and tag panel from those groups. The sub-category strip, tag
 * panel and ScrollChangeListener keep one selected sub-category in sync. setData may only run
 * after initView, because initData uses the lateinit adapters it creates.
 */
package com.dorronor.waimai.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.listener.ItemEvent
import com.dorronor.common.listener.ItemEventListener
import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.GuigeDialogActivity
import com.dorronor.waimai.activity.InStoreSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopAdActivity
import com.dorronor.waimai.activity.ShopDetailActivity
import com.dorronor.waimai.adapter.AdBannerAdapter
import com.dorronor.waimai.adapter.BannerSnapHelper
import com.dorronor.waimai.adapter.CategoryAdapter
import com.dorronor.waimai.adapter.MarketProductAdapter
import com.dorronor.waimai.adapter.ShopRecommendAdapter
import com.dorronor.waimai.adapter.SubCategoryAdapter
import com.dorronor.waimai.adapter.SubCategoryTagAdapter
import com.dorronor.waimai.dialog.GuiGeDialog
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.CustomNestedScrollView
import com.dorronor.waimai.widget.ScaleCircleNavigator
import com.dorronor.waimai.widget.VerticalPageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.FlowableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.reactivestreams.Subscription

/**
 * Builds a Goods in the single-spec form the cart rows expect. For a product_id of "88",
 * product_id becomes "88:0" and spec_id becomes "0", while productId keeps "88". title holds the
 * category title passed in, and name holds the product's own title.
 */
public fun convertProductForMarket(
    product: Data_WaiMai_ShopDetail.DetailEntity,
    cateTitle: String,
    shopName: String?
): Goods {
    val goods = Goods(product, product.product_id, cateTitle, -1)
    goods.is_spec = product.is_spec
    goods.price = product.price
    goods.product_id = product.product_id + ":0"
    goods.productId = product.product_id
    goods.sale_sku = product.sale_sku
    goods.shop_id = product.shop_id
    goods.spec_id = "0"
    goods.pagePrice = product.package_price
    goods.name = product.title
    goods.title = cateTitle
    goods.logo = product.photo
    goods.typeId = product.cate_str
    goods.is_must = product.is_must
    goods.shop_name = shopName
    goods.is_discount = product.is_discount
    goods.oldprice = product.oldprice
    goods.cate_id = product.cate_id
    goods.cat_id = product.cat_id
    goods.unit = product.unit
    goods.start_selling = product.start_selling
    goods.is_half = product.is_half
    goods.halflabel = product.halflabel
    goods.chucan_time_label = product.chucan_time_label
    return goods
}

/**
 * Copies only the four identifying fields; the category's products are attached later as copyData
 * in transformData.
 */
public fun MarketProductsInfoBean.convertCate(): CateNodeInfo {
    val cateNodeInfo = CateNodeInfo()
    cateNodeInfo.cate_id = this.cate_id
    cateNodeInfo.parent_id = this.parent_id
    cateNodeInfo.title = this.title
    cateNodeInfo.shop_id = this.shop_id
    return cateNodeInfo
}
/**
 * Makes every tag clickable except the one at position, so the selected tag cannot be tapped
 * again. A position outside the children, such as -1, leaves all tags clickable.
 */
public fun TagFlowLayout.interceptClickEvent(position: Int){
    for (i in 0 until childCount) {
        val childView = getChildAt(i)
        childView.isClickable = i != position
    }
}

class SuperMarketFragment : Fragment() {
    val TAG: String = SuperMarketFragment::class.java.canonicalName
    private lateinit var shopRecommendAdapter: ShopRecommendAdapter
    private lateinit var guigeDialog: GuiGeDialog
    private lateinit var orderingPersonBean: OrderingPersonBean
    private var shopDetail: ShopDetail? = null
    private lateinit var adAdapter: AdBannerAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var subCategoryAdapter: SubCategoryAdapter
    private lateinit var subCategoryTagAdapter: SubCategoryTagAdapter
    /**
     * Keyed by cate_id; each value is the page's list of groups, where every group is a header
     * Goods followed by its products. It is filled only after a successful request.
     */
    private val cacheGoods = HashMap<String, ArrayList<ArrayList<Goods>>>()
    /**
     * Kept so arrow clicks are ignored while the rotation is still running.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Every product request's Subscription is added here in onSubscribe and cancelled in
     * onDestroyView. This stops late results from touching a destroyed view.
     */
    private val productSubscriptions = ArrayList<Subscription>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Unregistered in onDestroyView. Registration lets onMessageEvent receive refresh posts.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_super_market, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView calls requireView, so it must run after onCreateView has returned the inflated
        // layout.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        productSubscriptions.forEach { it.cancel() }
        productSubscriptions.clear()
    }

    private fun initView() {
        // Reads the bean stored under "person" by newInstance. It falls back to a new empty bean
        // when the argument is missing or of another type.
        orderingPersonBean = arguments?.getSerializable("person")
            .let { if (it is OrderingPersonBean) it else null }
            ?: OrderingPersonBean() //初始化订单参数
        requireView().findViewById<TextView>(R.id.tvRecommendTitle).text = "店铺招牌"
        guigeDialog = GuiGeDialog(context)
        shopRecommendAdapter = ShopRecommendAdapter(context, orderingPersonBean)
        shopRecommendAdapter.setOnItemEventListener(object : ItemEventListener<Goods> {
            override fun onItemEvent(position: Int, itemData: Goods?, itemEvent: ItemEvent) {
                when (itemEvent.event) {
                    ShopRecommendAdapter.RecommendEvent.EVENT_SPECIFICATION -> {
                        val intent =
                            GuigeDialogActivity.buildIntent(context!!, itemData!!, orderingPersonBean)
                        startActivity(intent)
                    }
                    ShopRecommendAdapter.RecommendEvent.EVENT_COUNT_MODIFY -> {
                        // Three refresh events are posted for the shop screen, the detail screen
                        // and the search screen; the first is also handled by this fragment's own
                        // onMessageEvent.
                        EventBus.getDefault()
                            .post(MessageEvent(ShopActivity.REFRESH_COMMODITY))// 刷新商品列表
                        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
                        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))// 刷新搜索列表
                    }
                    else -> {
                    }
                }
            }
        })
        shopRecommendAdapter.setOnItemClickListener(object : BaseListener<Goods> {
            override fun onItemClick(position: Int, itemData: Goods?) {
                goShopGoodsDetail(itemData)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvRecommend)
            .setAdapter(shopRecommendAdapter)
        requireView().findViewById<RecyclerView>(R.id.rvRecommend).setLayoutManager(
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        )
        categoryAdapter = CategoryAdapter(context!!)
        categoryAdapter.setOnItemClickListener(object : BaseListener<ShopDetail.ItemsEntity> {
            override fun onItemClick(position: Int, item: ShopDetail.ItemsEntity?) {
                // Only switches the page; closing the app bar afterwards brings the product area
                // back into view.
                requireView().findViewById<VerticalPageView>(R.id.vpvList)
                    .selectPosition(position)
                closeAppBarLayout()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvCategory)
            .setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rvCategory)
            .setAdapter(categoryAdapter)
        // Must run before initData, which fills adAdapter.
        initAdBanner()

        requireView().findViewById<CustomNestedScrollView>(R.id.content_view)
            .observableView = requireView().findViewById(R.id.rvCategory)
        // The header is 80dp and the footer 160dp tall, both with white backgrounds; they prompt a
        // pull down for the previous category and a pull up for the next.
        requireView().findViewById<VerticalPageView>(R.id.vpvList)
            .headerView = TextView(context!!).apply {
                text = "下拉加载上一个"
                gravity = Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp2px(80, context).toInt()
                )
                setBackgroundColor(Color.WHITE)
                setTextColor(Color.parseColor("#333333"))
            }
        requireView().findViewById<VerticalPageView>(R.id.vpvList)
            .footerView = TextView(context!!).apply {
                text = "上拉加载下一个"
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#333333"))
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp2px(160, context).toInt()
                )
                setBackgroundColor(Color.WHITE)
            }
        // Called by VerticalPageView for each page it creates. The cast of context to ShopActivity
        // requires the fragment to be hosted in a ShopActivity.
        requireView().findViewById<VerticalPageView>(R.id.vpvList)
            .contentBuilder = {
            //商品列表
            RecyclerView(context!!).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(context)
                adapter = MarketProductAdapter(context!!)
                (adapter as MarketProductAdapter).apply {
                    setOrderingPersonBean(this@SuperMarketFragment.orderingPersonBean)
                    setShopActivityObject(context as ShopActivity)
                    showSpecListener = { goods ->
                        startActivity(
                            GuigeDialogActivity.buildIntent(
                                context,
                                goods,
                                this@SuperMarketFragment.orderingPersonBean
                            )
                        )
                    }
                    onItemClickListener2 = this@SuperMarketFragment::goShopGoodsDetail
                }
                itemAnimator = null
                val scrollChangeListener = ScrollChangeListener()
                // Fired by ScrollChangeListener with a category id. setAndGetSelectPositionByCate
                // selects that sub-category in the strip and returns its index, or a negative
                // value when the id is not found, in which case the tag panel is left unchanged.
                scrollChangeListener.onCateChangeListener = { cateId ->
                    val pos =
                        subCategoryAdapter.setAndGetSelectPositionByCate(cateId)
                    if (pos >= 0) {
                        subCategoryTagAdapter.setSelectPosition(pos)
                        subCategoryTagAdapter.notifyDataChanged()
                        val tagFlowLayout =
                            requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category)
                        tagFlowLayout.interceptClickEvent(pos)
                    }
                }
                addOnScrollListener(scrollChangeListener)
            }
        }
        // Each page change loads that category's products. Pull-down consumption on content_view
        // is disallowed on any page after the first: page 0 gives false, page 2 gives true.
        requireView().findViewById<VerticalPageView>(R.id.vpvList)
            .onPageChangeListener = { nextPosition, nextPage ->
                loadNextPage(nextPosition, nextPage)
                requireView().findViewById<CustomNestedScrollView>(R.id.content_view)
                    .disallowConsumePullDown = nextPosition > 0
            }
        // The lambdas registered above read subCategoryAdapter and subCategoryTagAdapter only when
        // they fire, which is after they are assigned here and below.
        subCategoryAdapter = SubCategoryAdapter(context!!, requireView().findViewById(R.id.rvSubCategory))
        requireView().findViewById<RecyclerView>(R.id.rvSubCategory)
            .setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.rvSubCategory)
            .setAdapter(subCategoryAdapter)

        requireView().findViewById<FrameLayout>(R.id.fl_arrow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (animator?.isRunning == true) {
                    return
                }
                // Each click adds 180 degrees, so the rotation goes 0, 180, 360 and so on. An
                // angle below 180 means the panel is closed and this click opens it, while 180
                // means it is open and this click closes it. Ignoring clicks while the animator
                // runs keeps the rotation on multiples of 180, which this test depends on.
                val angle: Float =
                    requireView().findViewById<ImageView>(R.id.iv_arrow).rotation % 360
                if (angle < 180) {
                    requireView().findViewById<FrameLayout>(R.id.fl_shadow_layer).visibility =
                        View.VISIBLE
                    // A touch listener returning true consumes every touch, freezing content_view
                    // while the shadow layer is shown.
                    requireView().findViewById<CustomNestedScrollView>(R.id.content_view)
                        .setOnTouchListener { v, event -> true }
                    closeAppBarLayout()
                    requireView().findViewById<CustomNestedScrollView>(R.id.content_view)
                        .disallowConsumePullDown = true
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_shadow_layer).visibility =
                        View.GONE
                    requireView().findViewById<CustomNestedScrollView>(R.id.content_view)
                        .setOnTouchListener(null)
                    requireView().findViewById<RecyclerView>(R.id.rvCategory)
                        .setNestedScrollingEnabled(true)
                    // Restores the same rule the page listener uses: pull-down stays disallowed
                    // unless the current page is the first.
                    requireView().findViewById<CustomNestedScrollView>(R.id.content_view)
                        .disallowConsumePullDown = requireView().findViewById<VerticalPageView>(R.id.vpvList).getPostion() > 0
                }
                ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.iv_arrow), "rotation",
                    requireView().findViewById<ImageView>(R.id.iv_arrow).rotation, 180 +
                            requireView().findViewById<ImageView>(R.id.iv_arrow).rotation
                ).apply {
                    duration = 200
                    interpolator = DecelerateInterpolator()
                    animator = this
                    start()
                }
            }
        })
        requireView().findViewById<FrameLayout>(R.id.fl_shadow_layer).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the shadow behaves like tapping the arrow, so it closes the panel.
                requireView().findViewById<FrameLayout>(R.id.fl_arrow).performClick()
            }
        })
        // A tap in the horizontal strip mirrors the choice in the tag panel, locks that tag
        // against re-clicks, and scrolls the current page to the category.
        subCategoryAdapter.setOnItemClickListener(object : BaseListener<CateNodeInfo> {
            override fun onItemClick(postion: Int, item: CateNodeInfo?) {
                subCategoryTagAdapter.setSelectPosition(postion)
                subCategoryTagAdapter.notifyDataChanged()
                val tagFlowLayout =
                    requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category)
                tagFlowLayout.interceptClickEvent(postion)

                closeAppBarLayout()
                scrollToSelectedCategory(item)
            }
        })

        subCategoryTagAdapter = SubCategoryTagAdapter(arrayListOf())
        requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category)
            .setAdapter(subCategoryTagAdapter)
        requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category).setMaxSelectCount(1)
        requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category)
            .setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                // Only the first index in the set is handled, because of the return. An empty set,
                // which comes from a deselection, does nothing. performClick toggles the arrow,
                // which closes the panel when it is open.
                override fun onSelected(it: MutableSet<Int>) {
                    it.forEach { index ->
                        subCategoryAdapter.setSelectPosition(index, true)
                        requireView().findViewById<FrameLayout>(R.id.fl_arrow).performClick()

                        val tagFlowLayout =
                            requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category)
                        tagFlowLayout.interceptClickEvent(index)

                        scrollToSelectedCategory(subCategoryAdapter.getItem(index))
                        return
                    }
                }
            })

    }

    private fun initAdBanner() {
        adAdapter = AdBannerAdapter(context!!)
        adAdapter.setOnItemClickListener(object : BaseListener<ShopDetail.AdBean> {
            override fun onItemClick(position: Int, itemData: ShopDetail.AdBean) {
                // Utils.isFastDoubleClick gates the tap so a quick double tap does not open two
                // screens.
                if (!Utils.isFastDoubleClick()) {
                    // Ads of type "1" open the shop's own ad screen with the host activity's goods
                    // list. Any other type opens its link in WebActivity, and does nothing when
                    // the link is empty.
                    if ("1" == itemData.type) {
                        val intent = ShopAdActivity.buildIntent(
                            context,
                            shopDetail,
                            (context as ShopActivity).goodsList, orderingPersonBean,
                            (context as ShopActivity).isMarketType,
                            itemData.adv_id
                        )
                        startActivity(intent)
                    } else {
                        if (!TextUtils.isEmpty(itemData.link)) {
                            startActivity(WebActivity.buildIntent(context!!, itemData.link))
                        }
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvAd)
            .setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.rvAd)
            .setAdapter(adAdapter)
        BannerSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.rvAd))
        val mimiCircleNavigator = ScaleCircleNavigator(context).apply {
            isFollowTouch = false
            setNormalCircleColor(Color.parseColor("#999999"))
            setSelectedCircleColor(Color.parseColor("#FF9900"))
        }
        requireView().findViewById<MagicIndicator>(R.id.miIndicator)
            .setNavigator(mimiCircleNavigator)
        // onChanged fires on notifyDataSetChanged, which initData calls after adding ads. The
        // indicator is then resized to the true ad count and reset to the first dot.
        adAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                mimiCircleNavigator.circleCount = adAdapter.getdTrueItemCount()
                mimiCircleNavigator.notifyDataSetChanged()
                requireView().findViewById<MagicIndicator>(R.id.miIndicator).onPageSelected(0)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvAd)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When the banner settles, the first fully visible adapter position is mapped
                    // through getTruePosition so the indicator dot matches the ad shown.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (requireView().findViewById<RecyclerView>(R.id.rvAd).adapter is AdBannerAdapter && requireView().findViewById<RecyclerView>(
                                R.id.rvAd
                            ).layoutManager is LinearLayoutManager
                        ) {
                            val position = (requireView().findViewById<RecyclerView>(R.id.rvAd).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                            val truePosition: Int =
                                (requireView().findViewById<RecyclerView>(R.id.rvAd).getAdapter() as AdBannerAdapter).getTruePosition(
                                    position
                                )
                            requireView().findViewById<MagicIndicator>(R.id.miIndicator)
                                .onPageSelected(truePosition)
                        }
                    }
                }
            })
    }

    /**
     * Asks the current page's MarketProductAdapter for the position of the category. It returns
     * quietly when the item is null, or when the page view or its adapter is of another type,
     * since the result is then null.
     */
    private fun scrollToSelectedCategory(it: CateNodeInfo?) {
        it ?: return
        val view = requireView().findViewById<VerticalPageView>(R.id.vpvList).getCurrentContentView()
        val scrollToPosition =
            ((view as? RecyclerView)?.adapter as? MarketProductAdapter)?.scrollToSelectedCategory(
                it
            )
        Log.e(TAG, "scrollToPosition:$scrollToPosition")
        // The smooth scroll puts the category row at the top of the list. ScrollChangeListener
        // ignores scrolls while it runs, and snapToTargetPosition ignores a position of -1.
        scrollToPosition?.let { pos ->
            VerticalStartSnapHelper((view as RecyclerView)).snapToTargetPosition(pos)
        }
    }


    private fun goShopGoodsDetail(itemData: Goods?) {
        // Ignored when isFastDoubleClick reports a quick repeat tap.
        if (!Utils.isFastDoubleClick()) {
            val intent = ShopDetailActivity.buildIntent(
                context,
                shopDetail,
                null,
                itemData,
                orderingPersonBean,
                (context as ShopActivity).isMarketType
            )
            // This is started through the activity, so the result with REQUEST_CODE_DETAIL goes to
            // the activity's onActivityResult, not to this fragment.
            activity?.startActivityForResult(intent, ShopActivity.REQUEST_CODE_DETAIL)
        }
    }

    private fun initData() {
        // addData appends the recommended products to what the adapter already holds. When the
        // adapter is still empty afterwards, the title and list are hidden.
        if (shopDetail?.tj_items != null) {
            shopRecommendAdapter.addData(processRecommendData(shopDetail!!.tj_items))
            shopRecommendAdapter.notifyDataSetChanged()
        }
        if (shopRecommendAdapter.itemCount == 0) {
            requireView().findViewById<TextView>(R.id.tvRecommendTitle).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvRecommend).visibility = View.GONE
        }
        val items = shopDetail?.firstgroup_items
        // firstgroup_items is shown directly on the current page without a request. An empty or
        // missing list leaves the page as it is.
        items?.takeIf { it.isNotEmpty() }
            ?.let { it ->
                val list = transformData(it)
                requireView().findViewById<VerticalPageView>(R.id.vpvList).getCurrentContentView()
                    ?.let {
                        if (it is RecyclerView) {
                            setProductsData(list, it)
                        }
                    }
            }
        // The sub-category group is shown only when there are at least two groups; zero or one
        // hides it.
        requireView().findViewById<Group>(R.id.group_sub_category).visibility =
            if ((items?.size ?: 0) > 1) View.VISIBLE else View.GONE
        shopDetail?.items?.takeIf { it.isNotEmpty() }?.let { it ->
            categoryAdapter.clearData()
            categoryAdapter.addData(it)
            categoryAdapter.notifyDataSetChanged()
            // With 5 categories, pages 0 to 4 are allowed.
            requireView().findViewById<VerticalPageView>(R.id.vpvList).maxPosition = it.size - 1
        }
        // Banner and indicator are hidden when the ad list is null or empty.
        val ad = shopDetail?.advs
        requireView().findViewById<RecyclerView>(R.id.rvAd).visibility =
            if (ad.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<MagicIndicator>(R.id.miIndicator).visibility =
            if (ad.isNullOrEmpty()) View.GONE else View.VISIBLE
        adAdapter.addData(ad)
        adAdapter.notifyDataSetChanged()
    }

    /**
     * Both sub-category views restart at index 0, and tag 0 is made unclickable so it stays
     * selected. The whole group hides when there is at most one sub-category.
     */
    private fun setSubCategoryData(subCategory: ArrayList<CateNodeInfo>) {
        subCategoryAdapter.clearData()
        subCategoryAdapter.addData(subCategory)
        subCategoryAdapter.setSelectPosition(0, false)
        subCategoryAdapter.notifyDataSetChanged()
        subCategoryTagAdapter.clearData()
        subCategoryTagAdapter.addData(subCategory)
        subCategoryTagAdapter.setSelectPosition(0)
        subCategoryTagAdapter.notifyDataChanged()
        val tagFlowLayout =
            requireView().findViewById<TagFlowLayout>(R.id.tfl_sub_category)
        tagFlowLayout.interceptClickEvent(0)
        requireView().findViewById<Group>(R.id.group_sub_category).visibility =
            if (subCategory.size <= 1) View.GONE else View.VISIBLE
    }

    /**
     * Collapses the host activity's app bar, when the host is a ShopActivity, and scrolls
     * content_view back to its head.
     */
    private fun closeAppBarLayout() {
        (context as? ShopActivity)?.closeAppBar()
        requireView().findViewById<CustomNestedScrollView>(R.id.content_view).scrollToHead()
    }


    /**
     * Entry point for the shop data; initView must already have run.
     */
    fun setData(shopDetail: ShopDetail) {
        this.shopDetail = shopDetail
        initData()
    }

    override fun onResume() {
        super.onResume()
        val root = requireView()
        // Runs after a delay so content_view has been measured; measuredHeight is 0 before the
        // first measure pass. Both the category list and the right-hand panel are then given
        // exactly content_view's height.
        root.findViewById<CustomNestedScrollView>(R.id.content_view).postDelayed({
            val rvCategory = root.findViewById<RecyclerView>(R.id.rvCategory)
            val layoutParams = rvCategory.layoutParams
            layoutParams.height = root.findViewById<CustomNestedScrollView>(R.id.content_view).measuredHeight
            root.findViewById<RecyclerView>(R.id.rvCategory).layoutParams =
                layoutParams

            val layoutParamsCL = root.findViewById<ConstraintLayout>(R.id.cl_right_view).layoutParams
            layoutParamsCL.height = root.findViewById<CustomNestedScrollView>(R.id.content_view).measuredHeight
            root.findViewById<ConstraintLayout>(R.id.cl_right_view).layoutParams =
                layoutParamsCL
        }, 500)

    }

    /**
     * Does nothing when shopDetail is null or position is past the last category. The category
     * highlight is then not moved either.
     */
    private fun loadNextPage(position: Int, pageView: View?) {
        //加载对应分类的商品,已缓存的直接展示
        shopDetail?.takeIf { it.items.size > position }?.let { it ->
            val itemsEntity = it.items[position]
            // A cached page is shown at once; otherwise it is fetched. The cast requires pageView
            // to be the RecyclerView that contentBuilder makes.
            val cache = cacheGoods[itemsEntity.cate_id]
            if (cache == null) {
                Log.e(TAG, "position:$position->cateId:${itemsEntity.cate_id},shopId:${itemsEntity.shop_id}")
                requestProducts(cateId = itemsEntity.cate_id, recyclerView = pageView as RecyclerView)
            } else {
                setProductsData(cache, pageView as RecyclerView)
            }
            categoryAdapter.selectPosition = position
            categoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * shopId defaults to the current shop, so callers pass only the category and the page to fill.
     */
    private fun requestProducts(
        shopId: String? = shopDetail?.shop_id,
        cateId: String,
        recyclerView: RecyclerView
    ) {
        val object1 = JSONObject()
        try {
            object1.put("shop_id", shopId)
            object1.put("cate_id", cateId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpUtils.postWithObserver("client/waimai/shop/loadproduct", object1.toString())
            .map {
                // Parsing and transformData both run on the io scheduler, because subscribeOn
                // applies to the whole upstream. A null data or items value throws there and ends
                // in onError, which only logs, so the page stays as it was and nothing is cached.
                Gson().fromJson<BaseResponse<BaseItems<MarketProductsInfoBean>>>(
                    it,
                    object : TypeToken<BaseResponse<BaseItems<MarketProductsInfoBean>>>() {}.type
                )
            }.map {
                transformData(it.data!!.items!!)
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                FlowableSubscriber<ArrayList<ArrayList<Goods>>> {

                override fun onComplete() {
                }

                // Stores the subscription for cancellation in onDestroyView, and requests
                // everything because the request yields a single result.
                override fun onSubscribe(s: Subscription) {
                    productSubscriptions.add(s)
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(t: ArrayList<ArrayList<Goods>>?) {
                    t?.let { it ->
                        cacheGoods[cateId] = it
                        setProductsData(it, recyclerView)
                    }
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }
            })
    }

    //此处可在子线程中处理
    private fun transformData(items: List<MarketProductsInfoBean>): ArrayList<ArrayList<Goods>> {
        // Each category becomes one group whose first element is a header Goods holding the
        // category node and a copy of its product list. For two categories with 3 and 0 products
        // the result is [[h1, p, p, p], [h2]], and an empty input gives an empty list.
        val cacheItem = ArrayList<ArrayList<Goods>>()
        items.forEach {
            val list = ArrayList<Goods>()
            val groupHeader = Goods()
            groupHeader.cateNodeInfo = it.convertCate()
            val productList =
                transformProductList(it.products as List<Data_WaiMai_ShopDetail.DetailEntity>?, it.title, it.shop_id)
            groupHeader.cateNodeInfo.copyData = productList
            list.add(groupHeader)
            list.addAll(productList)
            cacheItem.add(list)
        }
        return cacheItem
    }

    private fun transformProductList(
        products: List<Data_WaiMai_ShopDetail.DetailEntity>?,
        cateTitle: String,
        shopId: String
    ): ArrayList<Goods> {
        // A null or empty products list gives an empty list, so a category still yields its header
        // row.
        val list = ArrayList<Goods>()
        products?.takeIf {
            it.isNotEmpty()
        }?.let {
            for (i in it.indices) {
                list.add(convertProductForMarket(it[i], cateTitle, shopId))
            }
        }
        return list
    }

    /**
     * Every recommended product is filed under the recommendation group's title, with the shop's
     * title as shop name.
     */
    private fun processRecommendData(recommendData: ShopDetail.ItemsEntity): List<Goods> {
        val recommendGoods = ArrayList<Goods>()
        recommendData.products.let { products ->
            for (i in products.indices) {
                recommendGoods.add(
                    convertProductForMarket(
                        products[i],
                        recommendData.title,
                        shopDetail?.title
                    )
                )
            }
        }
        return recommendGoods
    }

    private fun setProductsData(
        data: ArrayList<ArrayList<Goods>>,
        recyclerView: RecyclerView
    ) {
        //sub_category
        val subCategory = ArrayList<CateNodeInfo>().also { list ->
            data.forEach {
                // Each group's first row is its header. Empty groups, and groups whose first row
                // has no cateNodeInfo, are skipped by return@forEach, so the sub-category list can
                // be shorter than the group list.
                if (it.isNotEmpty()) {
                    list.add(it[0].cateNodeInfo ?: return@forEach)
                }
            }
        }
        setSubCategoryData(subCategory)
        (recyclerView.adapter as? MarketProductAdapter)?.let {
            // The page's data is replaced rather than appended, and the list jumps back to its
            // top.
            it.clearData()
            it.addData(data)
            it.notifyDataSetChanged()
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Handles only ShopActivity.REFRESH_COMMODITY. It redraws the recommendation strip, the
     * current product page and the category list so changed cart counts show everywhere.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        if (event.message == ShopActivity.REFRESH_COMMODITY) {
            shopRecommendAdapter.notifyDataSetChanged()
            (requireView().findViewById<VerticalPageView>(R.id.vpvList).getCurrentContentView() as? RecyclerView)?.adapter?.let {
                (it as? MarketProductAdapter)?.notifyDataSetChanged()
            }
            categoryAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Stores the bean under "person", the key initView reads.
         */
        fun newInstance(personBean: OrderingPersonBean): SuperMarketFragment {
            val fragment = SuperMarketFragment()
            val bundle = Bundle()
            bundle.putSerializable("person", personBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
