/*
 * Turns home-page module beans into views. Most parse methods inflate a layout against the given
 * parent without attaching it, fill it from the bean and return it for the caller to add. A style
 * string on the bean, usually defaultX, picks the layout or the RecyclerView layout manager and
 * adapter, and other fields decide visibility, sizes and background colours. Most clicks go to
 * listener classes built with the bean or the parent. The shop, goods, news, life and tab modules
 * register global layout listeners that carry on the setup after layout, and the toView extension
 * builds the item views that parseCombineActivity places.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.CommunityListAdapter
import com.dorronor.common.adapter.HomeDiscountGoodsAdapter
import com.dorronor.common.adapter.HomeRecommendShopAdapter
import com.dorronor.common.adapter.HouseListAdapter
import com.dorronor.common.adapter.JobListAdapter
import com.dorronor.common.adapter.SecondHandListAdapter
import com.dorronor.common.adapter.TopicListAdapter
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.parseColor
import com.dorronor.common.utils.toLongValue
import com.dorronor.common.widget.UPMarqueeView
import com.dorronor.mall.adapter.HpBargainCardAdapter
import com.dorronor.mall.adapter.HpBargainLargeAdapter
import com.dorronor.mall.adapter.HpBargainListAdapter
import com.dorronor.mall.adapter.HpCouponAreaAdapter
import com.dorronor.mall.adapter.HpGroupBuyCardAdapter
import com.dorronor.mall.adapter.HpGroupBuyLargeAdapter
import com.dorronor.mall.adapter.HpGroupBuyListAdapter
import com.dorronor.mall.adapter.HpRecommendCardAdapter
import com.dorronor.mall.adapter.HpRecommendLargeAdapter
import com.dorronor.mall.adapter.HpRecommendListAdapter
import com.dorronor.mall.adapter.HpRecommendProductAdapter
import com.dorronor.mall.adapter.HpRushBuyCardAdapter
import com.dorronor.mall.adapter.HpRushBuyLargeAdapter
import com.dorronor.mall.adapter.HpRushBuyListAdapter
import com.dorronor.mall.adapter.MallCateVpAdapter
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.RvItemDecoration
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.HorizontalCenterSnapHelper
import com.dorronor.waimai.adapter.SameCityTuijianAdapter
import com.dorronor.waimai.home.adapter.HomeNewShopAdapter
import com.dorronor.waimai.home.adapter.HomePageAdapter
import com.dorronor.waimai.home.adapter.HomeStoreProductAdapter
import com.dorronor.waimai.home.adapter.HomeStoreReservationAdapter
import com.dorronor.waimai.home.adapter.HomeStoreVouchersAdapter
import com.dorronor.waimai.home.adapter.HpTabAdapter
import com.dorronor.waimai.home.fragment.HomeListFragment
import com.dorronor.waimai.model.CombineActivityInfoBean
import com.dorronor.waimai.model.FilterBean
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeNewShopInfoBean
import com.dorronor.waimai.model.HomeSameCityInfoRecommend
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.HpTabConfigBean
import com.dorronor.waimai.model.MyDisCountGoodsBean
import com.dorronor.waimai.model.StoreProductModel
import com.dorronor.waimai.utils.GlideImageLoader
import com.dorronor.waimai.widget.RecommendWrapRecyclerView
import com.liaoinstan.springview.utils.DensityUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Builds one item view for a combined-activity half. A from of "quan" yields a voucher card with
 * store logo, title, a formatted old-price line and the price; any other from yields a product
 * card with image, title, price, a struck-through old price and an optional tag image and tag
 * text. The click target is the link argument, not a field of the item, so with
 * parseCombineActivity every item of one half routes to the same place; with no link JHRoute.route
 * receives null.
 */
fun CombineActivityInfoBean.ActivityInfoBean.ContentBean.toView(parent: ViewGroup,
                                                                from: String,
                                                                link: String? = null): View {
    if (ACTIVITY_TYPE_QUAN == from) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_item_vouchers_layout, parent, false)
        view.findViewById<ImageView>(R.id.iv_header_image).loadImage(store_logo)
        view.findViewById<TextView>(R.id.tv_title).text = product_name
        // The string resource is used as a format with old_price as its only argument.
        view.findViewById<TextView>(R.id.tv_content).text = view.context.getString(R.string.代金券format, old_price)
        view.findViewById<TextView>(R.id.tv_price).text = price.moneyFormat(NumberFormatUtils.getInstance())
        // A fresh id per inflated item keeps ids distinct when the same layout is added several
        // times to one parent.
        view.id = View.generateViewId()
        view.setOnClickListener { JHRoute.route(link) }
        return view
    } else {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_item_product_layout, parent, false)
        view.id = View.generateViewId()
        view.findViewById<ImageView>(R.id.iv_image).loadImage(photo)
        view.findViewById<TextView>(R.id.tv_title).text = product_name
        view.findViewById<TextView>(R.id.tv_price).text = price.moneyFormat(NumberFormatUtils.getInstance())
        // The strike spans the whole formatted string, from 0 to its length; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either end unstruck.
        view.findViewById<TextView>(R.id.tv_old_price).text =
            SpannableString(old_price.moneyFormat(NumberFormatUtils.getInstance())).apply {
                setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        val url = tag_photo
        view.findViewById<ImageView>(R.id.iv_tag).apply {
            // The tag image shows only for from "huodong" with a non-empty tag_photo. For example
            // "tuan" with a photo stays GONE, yet the image is still loaded, because the load
            // below checks only that the URL is non-empty.
            visibility = if (from == "huodong" && !url.isNullOrEmpty()) View.VISIBLE else View.GONE
            url?.let { if (url.isNotEmpty()) loadImage(it) }
        }
        view.findViewById<TextView>(R.id.tv_tag).apply {
            // The text tag shows for "tuan" when tuan_text is non-empty, or for "miaosha" when
            // discount_rate is non-empty; every other from hides it.
            visibility = if ((from == "tuan" && !tuan_text.isNullOrEmpty()) || (from == "miaosha" && !discount_rate.isNullOrEmpty())) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Text is set even when the tag is hidden: "tuan" takes tuan_text, any other from
            // takes discount_rate.
            text = if (from=="tuan") tuan_text else discount_rate
        }
        view.setOnClickListener { JHRoute.route(link) }
        return view
    }
}

/**
 * Value of from that selects the voucher branch in toView and the voucher adapter in
 * parseStoreProduct.
 */
private const val ACTIVITY_TYPE_QUAN="quan"

/**
 * Holds the parse methods; apart from TAG nothing is kept between calls, so each call builds fresh
 * views, adapters and listeners.
 */
object HpModuleParser {

    /**
     * Canonical name of this object, usable as a log tag.
     */
    val TAG = HpModuleParser::class.java.canonicalName

    /**
     * 热门搜索词
     */
    fun parseHotSearchKey(parent: ViewGroup, data: HpKeywordBean): View {

        // Lays out one TextView chip per keyword in ll_hot_search. Each chip is tinted with the
        // bean's color and wired to its own HotSearchKeyClickListener, and the optional background
        // colour is applied to the whole block.
        val hotSearchViewLayout =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_hotsearch_key, parent, false)

        val llHotSearch = hotSearchViewLayout.findViewById<LinearLayout>(R.id.ll_hot_search)
        // Clears any children the inflated layout already holds in ll_hot_search, so only the
        // chips added below appear.
        llHotSearch.removeAllViews()
        val size = data.content.size
        data.content.forEachIndexed { index, contentBean ->
            val keyWord = data.content[index].keyword
            val keyWordLayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every chip gets 8 dp on both sides, then the ends are trimmed. With three keywords
            // the margins are 0/8, 8/8 and 8/0, so neighbours sit 16 dp apart and the row starts
            // and ends flush. A single keyword is both first and last and gets no margin at all.
            keyWordLayoutParams.marginStart =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, parent.context.resources.displayMetrics)
                    .toInt()
            keyWordLayoutParams.marginEnd =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, parent.context.resources.displayMetrics)
                    .toInt()
            if (index == 0) {
                keyWordLayoutParams.marginStart = 0
            }

            if (index == size - 1) {
                keyWordLayoutParams.marginEnd = 0
            }
            val tvHotSearchWord = TextView(parent.context)
            tvHotSearchWord.text = keyWord
            // color is stored without the leading hash, so one is prepended; Color.parseColor
            // throws IllegalArgumentException when the result is not a valid colour.
            tvHotSearchWord.setTextColor(Color.parseColor("#${data.color}"))
            tvHotSearchWord.layoutParams = keyWordLayoutParams
            tvHotSearchWord.setBackgroundResource(R.drawable.hottext_background_shape)
            tvHotSearchWord.setPadding(
                DensityUtil.dip2px(parent.context, 10f),
                DensityUtil.dip2px(parent.context, 2f),
                DensityUtil.dip2px(parent.context, 10f),
                DensityUtil.dip2px(parent.context, 2f)
            )
            val keyword = contentBean.keyword

            // Each chip's listener gets its own keyword and shares the parent, keyword count, bean
            // and chip container with the other chips.
            tvHotSearchWord.setOnClickListener(
                HotSearchKeyClickListener(
                    keyword,
                    parent,
                    size,
                    data,
                    llHotSearch
                )
            )
            llHotSearch.addView(tvHotSearchWord)
        }

        // The background is replaced only when background_color is non-empty; otherwise the layout
        // keeps its inflated background.
        if (!TextUtils.isEmpty(data.background_color)) {
            hotSearchViewLayout.setBackgroundColor(Utils.parseColor(data.background_color))
        }
        return hotSearchViewLayout
    }

    /**
     * 首页分类菜单
     */
    fun parseCategory(parent: ViewGroup, data: HpCategoryBean): View {

        // Builds a paged category menu: the block height follows the column mode and item count, a
        // ViewPager shows MallCateVpAdapter pages, and a row of dots is added with one dot per 8
        // or 10 items.
        val categoryLayout =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_category, parent, false)
        val layoutParams = categoryLayout.layoutParams
        // Height rule: up to 4 items in "four" mode or up to 5 in "five" mode gives one dp_104
        // row; more items give two rows minus 16 dp; any other mode, including "six", gives 244
        // dp. If dp_104 resolves to 312 px at density 3, nine items in "four" mode give 312 × 2 −
        // 48 = 576 px.
        layoutParams.height = if (data.defaultX == "four" && data.content.size <= 4)
            parent.context.resources.getDimensionPixelSize(R.dimen.dp_104)
        else if (data.defaultX == "five" && data.content.size <= 5)
            parent.context.resources.getDimensionPixelSize(R.dimen.dp_104)
        else if (data.defaultX == "four" && data.content.size > 4) {
            parent.context.resources.getDimensionPixelSize(R.dimen.dp_104) * 2 - DensityUtil.dip2px(
                parent.context,
                16f
            )
        } else if (data.defaultX == "five" && data.content.size > 5)
            parent.context.resources.getDimensionPixelSize(R.dimen.dp_104) * 2 - DensityUtil.dip2px(
                parent.context,
                16f
            )
        else DensityUtil.dip2px(parent.context, 244f)
        // Writing the params back makes the view lay out again with the new height.
        categoryLayout.layoutParams = layoutParams

        val vpCategory = categoryLayout.findViewById<ViewPager>(R.id.vpCategory)
        val llDots = categoryLayout.findViewById<LinearLayout>(R.id.llDots)
        // The page listener is handed llDots, the same container the dot views are added to below.
        vpCategory.addOnPageChangeListener(CategoryPageChangeListener(llDots))
        when (data.defaultX) {
            "four" -> {
                // One dot per started block of 8 items: 17 items give ceil(17 / 8.0) = 3 dots, and
                // 0 items give none.
                val dots = Math.ceil((data.content.size / 8.0f).toDouble())
                for (index in 0 until dots.toInt()) {

                    val dot = View(parent.context)
                    // Only the first dot gets the darker colour; the rest start with the lighter
                    // one.
                    if (index == 0) {
                        dot.setBackgroundColor(Color.parseColor("#999999"))
                    } else {
                        dot.setBackgroundColor(Color.parseColor("#eeeeee"))
                    }
                    val lp =
                        LinearLayout.LayoutParams(
                            DensityUtil.dip2px(
                                parent.context,
                                12f
                            ), DensityUtil.dip2px(parent.context, 1f)
                        )
                    // Each dot is 12 × 1 dp with an 8 dp start margin, the first dot included.
                    lp.marginStart = DensityUtil.dip2px(parent.context, 8f)
                    llDots.addView(dot, lp)
                }
                // The second argument is the column count, 4 here, and the mode string is passed
                // along as well.
                val adapter =
                    MallCateVpAdapter(parent.context, 4, data.defaultX)
                adapter.setData(data)
                adapter.setOnCateClickListener(CategoryClickListenerFour)
                vpCategory.adapter = adapter
            }
            "five" -> {
                // Same as "four" but with 10 items per dot: 11 items give 2 dots.
                val dots = Math.ceil((data.content.size / 10.0f).toDouble())
                for (index in 0 until dots.toInt()) {

                    val dot = View(parent.context)
                    if (index == 0) {
                        dot.setBackgroundColor(Color.parseColor("#999999"))
                    } else {
                        dot.setBackgroundColor(Color.parseColor("#eeeeee"))
                    }
                    val lp =
                        LinearLayout.LayoutParams(
                            DensityUtil.dip2px(
                                parent.context,
                                12f
                            ), DensityUtil.dip2px(parent.context, 1f)
                        )
                    lp.marginStart = DensityUtil.dip2px(parent.context, 8f)
                    llDots.addView(dot, lp)
                }
                val adapter = MallCateVpAdapter(parent.context, 5, data.defaultX)
                adapter.setData(data)
                adapter.setOnCateClickListener(CategoryClickListenerFive)
                vpCategory.adapter = adapter
            }
            "six" -> {
                // "six" adds no dots and passes 5 as the column count, with the mode string still
                // "six".
                llDots.visibility = View.GONE
                val adapter = MallCateVpAdapter(parent.context, 5, data.defaultX)
                adapter.setData(data)
                adapter.setOnCateClickListener(CategoryClickListenerSix)
                vpCategory.adapter = adapter
            }
        }
        // Runs after every branch: zero or one dot hides the row, so a single-block menu and any
        // mode without dots, "six" or unknown, show none. With an unknown mode no adapter is set
        // at all.
        if (llDots.childCount <= 1)
            llDots.visibility = View.GONE
        else llDots.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(data.background_color))
            categoryLayout.setBackgroundColor(Utils.parseColor(data.background_color))
        return categoryLayout
    }

    /**
     * 轮播图
     */
    fun parseBanner(parent: ViewGroup, data: HpBannerBean): View {
        // Builds an image banner whose height follows the adminClass ratio and whose images are
        // the content banners, either auto-playing or static.
        val layout =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_looper_banner, parent, false)
        val lyBanner = layout.findViewById<Banner>(R.id.lyBanner)

        // Usable width is the screen minus 12 dp on each side: a 1080 px screen at density 3 gives
        // 1080 − 2 × 36 = 1008 px.
        val width1 = (parent.context.resources.displayMetrics.widthPixels - dp2px(12, parent.context).toInt()*2)
        with(lyBanner.layoutParams) {
            // adminClass names a width-to-height ratio. With width1 = 1008, "p11" gives 1008,
            // "p31" 336, "p41" 252, "p54" 806, "p72" 288 and "p169" 567. Any other value keeps the
            // inflated height.
            when (data.adminClass) {
                "p11" -> {
                    height = width1
                }
                "p31" -> {
                    height = (width1 / 3.0).toInt()
                }
                "p41" -> {
                    height = (width1 / 4.0).toInt()
                }
                "p54" -> {
                    height = (width1 / (5.0 / 4.0)).toInt()
                }
                "p72" -> {
                    height = (width1 / (7.0 / 2.0)).toInt()
                }
                "p169" -> {
                    height = (width1 / 1.7777778f).toInt()
                }
            }
        }
        // Assigning the params back makes the banner request a new layout with the height chosen
        // above.
        lyBanner.layoutParams = lyBanner.layoutParams

        val imgList = ArrayList<String>()
        // Only each item's banner URL goes to the view; the items themselves reach the click
        // listeners through data.
        data.content.forEach {
            imgList.add(it.banner)
        }

        // Auto-play switches image every 1500 ms, but playback begins only when start() is called
        // below.
        lyBanner.isAutoPlay(true)
        lyBanner.setDelayTime(1500)
        lyBanner.setImages(imgList)
        lyBanner.setImageLoader(GlideImageLoader(true))

        // When banner_lunbo is "hide" the banner is never started and the whole banner takes a
        // plain click listener; any other value uses the per-image banner listener and starts
        // playback.
        if ("hide" == data.banner_lunbo) {
            lyBanner.setOnClickListener(BannerClickListener(data))
        } else {
            lyBanner.setOnBannerListener(BannerPageListener(data))
            lyBanner.start()
        }
        if (!TextUtils.isEmpty(data.background_color)) {
            layout.setBackgroundColor(Utils.parseColor(data.background_color))
        }

        return layout
    }

    /*
    * 抢购
    * */
    fun parseRushBuy(parent: ViewGroup, data: HpRushBuyBean): View {
        // Builds the rush-buy block: an optional title image, then the items in a list, a large
        // list or a two-column grid chosen by defaultX, each adapter tinted with newX.color.
        val rushBuyView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_rush_to_buy, parent, false)


        val ivTitle = rushBuyView.findViewById<ImageView>(R.id.ivTitle)
        // The title image is loaded and clickable only when title.style is "show"; otherwise it is
        // hidden.
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(RushBuyTitleClickListener(parent))
        } else
            ivTitle.visibility = View.GONE


        // With no items the whole block is hidden and returned before any RecyclerView setup, so
        // the list gets no adapter.
        if (data.items == null || data.items.isEmpty()) {
            rushBuyView.visibility = View.GONE
            return rushBuyView
        }


        val rvRushBuy = rushBuyView.findViewById<RecyclerView>(R.id.rvRushBuy)
        // "small" and "big" both use a vertical list and differ only in adapter; any other
        // defaultX leaves the list without layout manager or adapter.
        when (data.defaultX) {
            "small" -> {
                rvRushBuy.layoutManager = LinearLayoutManager(parent.context)
                HpRushBuyListAdapter(data.newX.color).run {
                    this.data.addAll(data.items)
                    rvRushBuy.adapter = this
                }
            }
            "big" -> {
                rvRushBuy.layoutManager = LinearLayoutManager(parent.context)
                HpRushBuyLargeAdapter(data.newX.color).run {
                    this.data.addAll(data.items)
                    rvRushBuy.adapter = this
                }
            }

            "middle" -> {
                // This grid gets an RvItemDecoration with 8 as its size argument; the group-buy
                // and bargain grids get none.
                rvRushBuy.layoutManager = GridLayoutManager(parent.context, 2)
                rvRushBuy.addItemDecoration(RvItemDecoration(parent.context, 8, true))
                HpRushBuyCardAdapter(data.newX.color).run {
                    this.data.addAll(data.items)
                    rvRushBuy.adapter = this
                }
            }
        }
        return rushBuyView
    }

    /*
    * 团购
    * */
    fun parseGroupBuy(parent: ViewGroup, data: HpGroupBuyBean): View {
        // Builds the group-buy block in the same shape as parseRushBuy, with the list looked up
        // inside each defaultX branch.
        val groupBuyView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_group_buy, parent, false)

        val ivTitle = groupBuyView.findViewById<ImageView>(R.id.ivTitle)
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(GroupBuyTitleClickListener(parent))
        } else
            ivTitle.visibility = View.GONE

        // The module is hidden when there are no items. A null list returns early, and an empty
        // one still configures the list below.
        groupBuyView.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE
        if (data.items == null) return groupBuyView
        when (data.defaultX) {
            "small" -> {
                val rvGroupBuy = groupBuyView.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
                HpGroupBuyListAdapter(data.newX.color).run {
                    this.data.addAll(data.items)
                    rvGroupBuy.adapter = this
                }
            }
            "big" -> {
                val rvGroupBuy = groupBuyView.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
                // Only the "big" adapter also receives data.button.
                HpGroupBuyLargeAdapter(data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvGroupBuy.adapter = this
                }
            }

            "middle" -> {
                val rvGroupBuy = groupBuyView.findViewById<RecyclerView>(R.id.rvGroupBuy)
                rvGroupBuy.layoutManager = GridLayoutManager(parent.context, 2)
                HpGroupBuyCardAdapter(data.newX.color).run {
                    this.data.addAll(data.items)
                    rvGroupBuy.adapter = this
                }
            }
        }
        return groupBuyView
    }

    /*
    * 砍价
    * */
    fun parseBargain(parent: ViewGroup, data: HpBargainBean): View {
        // Builds the bargain block; all three adapters take newX.style, newX.color and button, and
        // the grid has no item decoration.
        val bargainView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_bargain, parent, false)

        val ivTitle = bargainView.findViewById<ImageView>(R.id.ivTitle)
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(BargainTitleClickListener(parent))
        } else
            ivTitle.visibility = View.GONE

        // The module is hidden when there are no items. A null list returns early, and an empty
        // one still configures the list below.
        bargainView.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE
        if (data.items == null) return bargainView
        when (data.defaultX) {
            "small" -> {
                val rvBargain = bargainView.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                HpBargainListAdapter(data.newX.style,data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvBargain.adapter = this
                }
            }
            "big" -> {
                val rvBargain = bargainView.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                HpBargainLargeAdapter(data.newX.style,data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvBargain.adapter = this
                }
            }

            "middle" -> {
                val rvBargain = bargainView.findViewById<RecyclerView>(R.id.rvBargain)
                rvBargain.layoutManager = GridLayoutManager(parent.context, 2)
                HpBargainCardAdapter(data.newX.style,data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvBargain.adapter = this
                }
            }
        }
        return bargainView
    }

    /*
   * 新品推荐
   * */
    fun parseRecommend(parent: ViewGroup, data: HpRecommendBean): View {
        // Builds the new-recommendation block with the same title, visibility and defaultX rules
        // as parseBargain, on the rvRecommend list.
        val recommendView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_recommend, parent, false)

        val ivTitle = recommendView.findViewById<ImageView>(R.id.ivTitle)
        if (data.title.style == "show") {
            Glide.with(parent.context).asBitmap().load(data.title.photo).into(ivTitle)
            ivTitle.setOnClickListener(RecommendTitleClickListener(parent))
        } else
            ivTitle.visibility = View.GONE

        // The module is hidden when there are no items. A null list returns early, and an empty
        // one still configures the list below.
        recommendView.visibility = if (data.items == null || data.items.isEmpty()) View.GONE else View.VISIBLE
        if (data.items == null) return recommendView
        when (data.defaultX) {
            "small" -> {
                val rvBargain = recommendView.findViewById<RecyclerView>(R.id.rvRecommend)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                HpRecommendListAdapter(data.newX.style,data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvBargain.adapter = this
                }
            }
            "big" -> {
                val rvBargain = recommendView.findViewById<RecyclerView>(R.id.rvRecommend)
                rvBargain.layoutManager = LinearLayoutManager(parent.context)
                HpRecommendLargeAdapter(data.newX.style,data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvBargain.adapter = this
                }
            }

            "middle" -> {
                val rvBargain = recommendView.findViewById<RecyclerView>(R.id.rvRecommend)
                rvBargain.layoutManager = GridLayoutManager(parent.context, 2)
                HpRecommendCardAdapter(data.newX.style,data.newX.color,data.button).run {
                    this.data.addAll(data.items)
                    rvBargain.adapter = this
                }
            }
        }
        return recommendView
    }


    /*
  * 店铺
  * */
    fun parseShop(parent: ViewGroup, data: HpShopBean, actionBarHeight: Int, statusBarHeight: Int, waimaiData: HomeShopItems?, mallData: ShopListBean?): View {

        // Builds the shop-list block: picks a layout by from, turns off pull-to-refresh, decides
        // whether the quick-filter menu shows and leaves the remaining setup to
        // ShopLayoutListener.
        val screenHeight = parent.context.resources.displayMetrics.heightPixels

        val heightNow = screenHeight - actionBarHeight - statusBarHeight
        // from "all" selects mall_hpm_shop; every other value, null included, selects the takeaway
        // shop layout.
        val shopView =
            if (data.from == "all") LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_shop, parent, false)
            else LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_waimai_shop, parent, false)
        val srlMain = shopView.findViewById<SmartRefreshLayout>(R.id.srlMain)
        srlMain.setEnableRefresh(false)
        val rvShops = shopView.findViewById<RecyclerView>(R.id.rvShops)

        val rvThreeMenu = shopView.findViewById<RecyclerView>(R.id.rv_three_menu)
        val shopCategory = shopView.findViewById<View>(R.id.llShopCategory)
        val clTitleTag = shopView.findViewById<View>(R.id.cl_titleTag)

        // The BooleanRef is a mutable holder the layout listener receives by reference, so it
        // reads the flag decided here.
        val isShowThreeMenu = Ref.BooleanRef()

        isShowThreeMenu.element = false
        // The menu shows only when quick_filter exists and its open is "1"; a missing quick_filter
        // hides it and leaves the flag false.
        if (data.quick_filter != null) {
            if ("1" == data.quick_filter.open) {
                isShowThreeMenu.element = true
                rvThreeMenu.visibility = View.VISIBLE
            } else {
                isShowThreeMenu.element = false
                rvThreeMenu.visibility = View.GONE
            }
        } else {
            rvThreeMenu.visibility = View.GONE
        }

        // FilterBean is initialised before the layout listener is registered, so this happens
        // ahead of any global layout pass.
        FilterBean.init()

        val anchor = shopView.findViewById<View>(R.id.llShopCategory)

        // The listener receives the views found above, both data sets and the flag; the tree
        // observer calls it on global layout passes.
        shopView.viewTreeObserver.addOnGlobalLayoutListener(
            ShopLayoutListener(shopView, parent, data, anchor, mallData, rvShops, isShowThreeMenu, rvThreeMenu, srlMain, waimaiData, clTitleTag, shopCategory)
        )

        return shopView
    }


    /*
      * 商品
      * */
    fun parseGoods(parent: ViewGroup, data: HpGoodsBean, actionBarHeight: Int, statusBarHeight: Int, goodsBean: GoodsBean?): View {

        // Builds the goods block sized to the screen and hands list setup to GoodsLayoutListener.
        val shopView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_goods, parent, false)


        // The cast holds only when the parent produces LinearLayout.LayoutParams for inflated
        // children; another parent type throws ClassCastException here.
        val params = shopView.layoutParams as LinearLayout.LayoutParams


        val widthPixels = parent.context.resources.displayMetrics.widthPixels
        val heightPixels = parent.context.resources.displayMetrics.heightPixels

        params.width = widthPixels
        // The goods block fills the screen below the status bar. For example, a 2340 px screen
        // with a 72 px status bar gives a height of 2268 px. Width is the full screen width.
        params.height = heightPixels - statusBarHeight
        // The size is changed on the params object in place, so requestLayout is needed for it to
        // take effect.
        shopView.requestLayout()

        data.newX.style
        val srlMain = shopView.findViewById<SmartRefreshLayout>(R.id.srlMain)
        srlMain.setEnableRefresh(false)
        val rvGoods = shopView.findViewById<RecyclerView>(R.id.rvShopGoods)

        val llCategory = shopView.findViewById<View>(R.id.llGoodsCategory)

        // GoodsLayoutListener gets the category bar, goods list and refresh layout together with
        // both beans.
        shopView.viewTreeObserver.addOnGlobalLayoutListener(
            GoodsLayoutListener(shopView, parent, llCategory, goodsBean, data, rvGoods, srlMain)
        )

        return shopView
    }


    /*
     * 优惠券专区
     * */
    fun parseActivity(parent: ViewGroup, data: HpActivityBean): View {

        // Picks one of nine layouts by defaultX. Apart from stA, each style reads a fixed number
        // of content entries by index and wires each image to the listener for that position; a
        // content list shorter than the style needs throws IndexOutOfBoundsException. An unknown
        // style yields an empty plain View.
        val mView = when (data.defaultX) {
            /*StA*/
            "stA" -> {

                val hpActivityLayout1 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_1, parent, false)

                val ivTitle = hpActivityLayout1.findViewById<ImageView>(R.id.iv_title)
                // In every style the title banner shows only when title.banner is non-empty;
                // otherwise the title image is hidden and has no listener.
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val rvCoupon = hpActivityLayout1.findViewById<RecyclerView>(R.id.rv_coupons)
                // stA lists every content entry in a horizontal coupon list, so it works with any
                // number of entries, none included.
                rvCoupon.layoutManager =
                    LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                HpCouponAreaAdapter().run {
                    this.data.addAll(data.content)
                    rvCoupon.adapter = this
                }
                hpActivityLayout1
            }
            /*StB*/
            "stB" -> {
                val hpActivityLayout2 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_2, parent, false)
                val ivTitle = hpActivityLayout2.findViewById<ImageView>(R.id.iv_title)

                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE

                }
                val ivLeft = hpActivityLayout2.findViewById<ImageView>(R.id.iv_left)

                // stB needs content entries 0 and 1, loaded as rounded pictures.
                Utils.LoadRoundPicture(parent.context, data.content.get(0).banner, ivLeft)
                ivLeft.setOnClickListener(ActivityFirstContentClickListener(data))
                val ivRight = hpActivityLayout2.findViewById<ImageView>(R.id.iv_right)
                Utils.LoadRoundPicture(parent.context, data.content.get(1).banner, ivRight)
                ivRight.setOnClickListener(ActivitySecondContentClickListener(data))
                hpActivityLayout2
            }
            /*StC*/
            "stC" -> {
                // stC needs entries 0 to 2: left, top and bottom.
                val couponLayout4 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_4, parent, false)

                val ivTitle = couponLayout4.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivLeft = couponLayout4.findViewById<ImageView>(R.id.iv_left)
                Utils.LoadRoundPicture(parent.context, data.content.get(0).banner, ivLeft)
                ivLeft.setOnClickListener(ActivityFirstContentClickListener(data))
                val ivTop = couponLayout4.findViewById<ImageView>(R.id.iv_top)
                Utils.LoadRoundPicture(parent.context, data.content.get(1).banner, ivTop)
                ivTop.setOnClickListener(ActivitySecondContentClickListener(data))
                val ivBottom = couponLayout4.findViewById<ImageView>(R.id.iv_bottom)
                Utils.LoadRoundPicture(parent.context, data.content.get(2).banner, ivBottom)
                ivBottom.setOnClickListener(ActivityThirdContentClickListener(data))
                couponLayout4
            }

            /*stD*/
            "stD" -> {

                // stD needs entries 0 to 3 in a two-by-two grid: left top, right top, left bottom,
                // right bottom.
                val couponLayout5 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_5, parent, false)

                val ivTitle = couponLayout5.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val ivLeftTop = couponLayout5.findViewById<ImageView>(R.id.iv_left_top)
                Utils.LoadRoundPicture(parent.context, data.content.get(0).banner, ivLeftTop)
                ivLeftTop.setOnClickListener(ActivityFirstContentClickListener(data))
                val ivRightTop = couponLayout5.findViewById<ImageView>(R.id.iv_right_top)
                Utils.LoadRoundPicture(parent.context, data.content.get(1).banner, ivRightTop)
                ivRightTop.setOnClickListener(ActivitySecondContentClickListener(data))
                val ivLeftBottom = couponLayout5.findViewById<ImageView>(R.id.iv_left_bottom)
                Utils.LoadRoundPicture(parent.context, data.content.get(2).banner, ivLeftBottom)
                ivLeftBottom.setOnClickListener(ActivityThirdContentClickListener(data))
                val ivRightBottom = couponLayout5.findViewById<ImageView>(R.id.iv_right_bottom)
                Utils.LoadRoundPicture(parent.context, data.content.get(3).banner, ivRightBottom)
                ivRightBottom.setOnClickListener(ActivityFourthContentClickListener(data))
                couponLayout5
            }
            /*stE*/
            "stE" -> {
                // stE needs entries 0 to 3: one big thumb, one big left image and two small
                // images.
                val couponLayout6 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_6, parent, false)
                val ivTitle = couponLayout6.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val ivBigThumb = couponLayout6.findViewById<ImageView>(R.id.iv_big_thumb)
                Glide.with(parent.context).asBitmap().load(data.content.get(0).banner).into(ivBigThumb)
                ivBigThumb.setOnClickListener(ActivityFirstContentClickListener(data))

                val ivLeftBig = couponLayout6.findViewById<ImageView>(R.id.iv_big_left)
                // The ?. guards only against a null element; an index past the end still throws
                // before it is reached.
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivLeftBig)

                ivLeftBig.setOnClickListener(ActivitySecondContentClickListener(data))
                val ivSmallLeft = couponLayout6.findViewById<ImageView>(R.id.iv_small_left)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivSmallLeft)
                ivSmallLeft.setOnClickListener(ActivityThirdContentClickListener(data))

                val ivSmallRight = couponLayout6.findViewById<ImageView>(R.id.iv_small_right)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivSmallRight)
                ivSmallRight.setOnClickListener(ActivityFourthContentClickListener(data))
                couponLayout6
            }
            /*stF*/
            "stF" -> {
                // stF needs entries 0 to 5, each with its own position listener.
                val couponLayout7 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_7, parent, false)
                val ivTitle = couponLayout7.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val ivLeft = couponLayout7.findViewById<ImageView>(R.id.iv_left)
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivLeft)
                ivLeft.setOnClickListener(ActivityFirstContentClickListener(data))
                val ivRight = couponLayout7.findViewById<ImageView>(R.id.iv_right)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivRight)
                ivRight.setOnClickListener(ActivitySecondContentClickListener(data))
                val ivLeftOne = couponLayout7.findViewById<ImageView>(R.id.iv_left_one)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivLeftOne)
                ivLeftOne.setOnClickListener(ActivityThirdContentClickListener(data))

                val ivLeftTwo = couponLayout7.findViewById<ImageView>(R.id.iv_left_two)
                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivLeftTwo)
                ivLeftTwo.setOnClickListener(ActivityFourthContentClickListener(data))

                val ivRightOne = couponLayout7.findViewById<ImageView>(R.id.iv_right_one)
                Glide.with(parent.context).asBitmap().load(data.content[4]?.banner).into(ivRightOne)
                ivRightOne.setOnClickListener(ActivityFifthContentClickListener(data))

                val ivRightTwo = couponLayout7.findViewById<ImageView>(R.id.iv_right_two)
                Glide.with(parent.context).asBitmap().load(data.content[5]?.banner).into(ivRightTwo)
                ivRightTwo.setOnClickListener(ActivitySixthContentClickListener(data))
                couponLayout7
            }
            /*stG*/
            "stG" -> {
                // stG needs only entry 0, shown as one big thumb.
                val couponLayout3 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_coupon_area_3, parent, false)
                val ivTitle = couponLayout3.findViewById<ImageView>(R.id.iv_title)

                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }

                val ivBigThumb = couponLayout3.findViewById<ImageView>(R.id.iv_big_thumb)

                Glide.with(parent.context).asBitmap().load(data.content.get(0).banner).into(ivBigThumb)
                ivBigThumb.setOnClickListener(ActivityFirstContentClickListener(data))

                couponLayout3
            }

            /*stH*/
            "stH" -> {
                // stH needs entries 0 to 5 in two rows of three.
                val couponLayout8 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_act_style_8, parent, false)
                val ivTitle = couponLayout8.findViewById<ImageView>(R.id.iv_title)

                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val ivLeftTop = couponLayout8.findViewById<ImageView>(R.id.iv_top_left)

                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivLeftTop)
                ivLeftTop.setOnClickListener(ActivityFirstContentClickListener(data))

                val ivTopMiddle = couponLayout8.findViewById<ImageView>(R.id.iv_top_middle)
                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivTopMiddle)
                ivTopMiddle.setOnClickListener(ActivitySecondContentClickListener(data))

                val ivRightTop = couponLayout8.findViewById<ImageView>(R.id.iv_top_right)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivRightTop)
                ivRightTop.setOnClickListener(ActivityThirdContentClickListener(data))

                val ivLeftBottom = couponLayout8.findViewById<ImageView>(R.id.iv_bottom_left)

                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivLeftBottom)
                ivLeftBottom.setOnClickListener(ActivityFourthContentClickListener(data))

                val ivBottomMiddle = couponLayout8.findViewById<ImageView>(R.id.iv_bottom_middle)

                Glide.with(parent.context).asBitmap().load(data.content[4]?.banner).into(ivBottomMiddle)
                ivBottomMiddle.setOnClickListener(ActivityFifthContentClickListener(data))

                val ivRightBottom = couponLayout8.findViewById<ImageView>(R.id.iv_bottom_right)
                Glide.with(parent.context).asBitmap().load(data.content[5]?.banner).into(ivRightBottom)
                ivRightBottom.setOnClickListener(ActivitySixthContentClickListener(data))
                couponLayout8
            }

            /*stI*/
            "stI" -> {
                val couponLayout9 =
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_act_style_9, parent, false)
                // stI sets its background from background_color with a # prepended; the common
                // step at the end may set it again.
                couponLayout9.setBackgroundColor("#${data.background_color}".parseColor())
                val ivTitle = couponLayout9.findViewById<ImageView>(R.id.iv_title)
                if (!TextUtils.isEmpty(data.title.banner)) {
                    Glide.with(parent.context).asBitmap().load(data.title.banner).into(ivTitle)
                    ivTitle.setOnClickListener(ActivityTitleClickListener(data))
                } else {
                    ivTitle.visibility = View.GONE
                }
                val ivLeftTop = couponLayout9.findViewById<ImageView>(R.id.iv_top_left)
                Glide.with(parent.context).asBitmap().load(data.content[0]?.banner).into(ivLeftTop)
                ivLeftTop.setOnClickListener(ActivityFirstContentClickListener(data))

                val ivRightTop = couponLayout9.findViewById<ImageView>(R.id.iv_top_right)

                Glide.with(parent.context).asBitmap().load(data.content[1]?.banner).into(ivRightTop)
                ivRightTop.setOnClickListener(ActivitySecondContentClickListener(data))


                val ivLeftBottom = couponLayout9.findViewById<ImageView>(R.id.iv_bottom_left)
                Glide.with(parent.context).asBitmap().load(data.content[2]?.banner).into(ivLeftBottom)
                ivLeftBottom.setOnClickListener(ActivityThirdContentClickListener(data))

                val ivRightBottom = couponLayout9.findViewById<ImageView>(R.id.iv_bottom_right)

                Glide.with(parent.context).asBitmap().load(data.content[3]?.banner).into(ivRightBottom)
                ivRightBottom.setOnClickListener(ActivityFourthContentClickListener(data))
                couponLayout9
            }


            else -> {
                // Unknown styles produce an empty View, which still receives the background colour
                // below.
                View(parent.context)
            }
        }


        // When background_color is non-empty this replaces the background of every style, so for
        // stI the colour is applied a second time through Utils.parseColor.
        if (!TextUtils.isEmpty(data.background_color))
            mView.setBackgroundColor(Utils.parseColor(data.background_color))


        return mView
    }


    /*
   * 公告
   * */
    fun parserGonggao(parent: ViewGroup, data: HomeGonggaoBean): View {
        val mActivity = parent.context
        val gonggaoView =
            LayoutInflater.from(parent.context).inflate(R.layout.home_gonggao_layout, parent, false)
        val mGonggaoTv =
            gonggaoView.findViewById<TextView>(R.id.tv_gonggao)

        // The notice shows only when open is exactly "1"; the title comes from the nullable
        // gonggao, so a missing notice leaves the text empty.
        if (data.open != "1") {
            gonggaoView.visibility = View.GONE
        } else {
            gonggaoView.visibility = View.VISIBLE
            mGonggaoTv.text = data.gonggao?.title
        }
        // The click listener is attached whatever open is; a GONE view takes no clicks.
        mGonggaoTv.setOnClickListener(GonggaoClickListener(data))
        return gonggaoView
    }


    /*
   * 推荐宝贝
   * */
    fun parseRecommendProduct(parent: ViewGroup, data: HpRecommendProduct): View {
        // Builds a bare vertical RecyclerView of recommended products at full width and
        // wrap-content height, with no inflated layout.
        return RecyclerView(parent.context).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(parent.context)
            // defaultX is asserted non-null; a null value throws NullPointerException.
            adapter = HpRecommendProductAdapter(parent.context, data.defaultX!!).apply {
                addData(data.items)
            }
        }
    }


    /*
* 外卖折扣商品
* */
    fun parseDisCountGoods(parent: ViewGroup, data: MyDisCountGoodsBean): View {
        // Builds a horizontal discount-goods list under an optional title banner.
        var disCountGoodsView =
            LayoutInflater.from(parent.context).inflate(R.layout.waimai_discountgoods_view, parent, false)
        var recyclerView = disCountGoodsView.findViewById<RecyclerView>(R.id.rvDisCountGoods)
        var ivTitle = disCountGoodsView.findViewById<ImageView>(R.id.iv_title)


        // The title banner is hidden when its URL is empty; when shown, a click goes to
        // DisCountGoodsTitleClickListener with the bean.
        if (!TextUtils.isEmpty(data.title.getBanner())) {
            Glide.with(parent.context).asBitmap().load(data.title.getBanner()).into(ivTitle)
            ivTitle.setOnClickListener(DisCountGoodsTitleClickListener(data))
        } else {
            ivTitle.visibility = View.GONE
        }


        recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        var disCountGoodsAdapter = HomeDiscountGoodsAdapter(parent.context)
        disCountGoodsAdapter.addData(data.getItems())
        // All item clicks go to one listener built with the parent.
        disCountGoodsAdapter.setOnItemClickListener(DisCountGoodsItemClickListener(parent))


        recyclerView.adapter = disCountGoodsAdapter


        return disCountGoodsView

    }


    /*
* 推荐店铺
* */
    fun parseRecommendShop(parent: ViewGroup, data: HpRecommendShop): View {
        // Builds the recommended-shop block: "two" gives an auto-advancing horizontal carousel
        // with dots, any other defaultX a vertical list from RvNearbyAdapter.
        val recomemdShopView =
            LayoutInflater.from(parent.context).inflate(R.layout.waimai_shop_tuijian_view, parent, false)
        val recyclerView =
            recomemdShopView.findViewById<RecyclerView>(R.id.rvWaimaiShop)


        val llDots = recomemdShopView.findViewById<LinearLayout>(R.id.llDots)
        if ("two" == data.defaultX) {
            // One dot per shop, added only for two or more shops, the first darker; with one shop
            // or none the dot row stays empty.
            if (data.items != null && data.items.size > 1) {
                for (index in 0 until data.items.size) {
                    var dot = View(parent.context)
                    if (index == 0) {
                        dot.setBackgroundColor(Color.parseColor("#999999"))
                    } else {
                        dot.setBackgroundColor(Color.parseColor("#eeeeee"))
                    }
                    val lp = LinearLayout.LayoutParams(
                        DensityUtil.dip2px(parent.context, 12f), DensityUtil.dip2px(
                            parent.context, 1f
                        )
                    )
                    lp.marginStart = DensityUtil.dip2px(parent.context, 8f)
                    llDots.addView(dot, lp)
                }
            }


            recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            var disCountGoodsAdapter = HomeRecommendShopAdapter(parent.context)
            disCountGoodsAdapter.addData(data.items)
            disCountGoodsAdapter.setOnItemClickListener(RecommendShopItemClickListener(parent))


            recyclerView.adapter = disCountGoodsAdapter


            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread. BannerTask first runs 4000 ms after the block is
            // built and receives the list, handler and dots.
            val handler = Handler()
            val task = BannerTask(recyclerView, handler, llDots)
            handler.postDelayed(task, 4000)
            // PagerSnapHelper settles the horizontal list on one item at a time.
            val pagerHelper = PagerSnapHelper()
            pagerHelper.attachToRecyclerView(recyclerView)
        } else {
            //一列展示
            recyclerView.layoutManager = LinearLayoutManager(parent.context);
            // RvNearbyAdapter receives the youhui field alongside the items.
            val adapter = RvNearbyAdapter(parent.context, data.youhui)
            adapter.addItemDataList(data.items)
            recyclerView.adapter = adapter
        }


        return recomemdShopView
    }

    /*
    * 同城信息推荐
    * @param sameCityTuijianBean HomeSameCityInfoRecommend
    * @return view
    * */
    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "同城信息5.2弃用"
    )
    /**
     * Marked deprecated at ERROR level, so any call to it fails to compile; the body builds a list
     * with a header image taken from the title.
     */
    fun parserSameCityTuijian(parent: ViewGroup, sameCityTuijianBean: HomeSameCityInfoRecommend): View {
        val mActivity = parent.context
        val tuijianView =
            LayoutInflater.from(parent.context).inflate(R.layout.samecity_tuijian_layout, parent, false)
        val headView =
            LayoutInflater.from(parent.context).inflate(R.layout.samecity_tuijian_head_layout, parent, false)
        val mSamecityTuijianRv =
            tuijianView.findViewById<RecommendWrapRecyclerView>(R.id.rv_samecity_tuijian)

        val mRecommendHeadImage =
            headView.findViewById<ImageView>(R.id.tuijian_head_img)

        // With a null title the header keeps its inflated visibility; otherwise it shows only for
        // style "show" with a non-empty photo.
        if (sameCityTuijianBean.title != null) {
            if (sameCityTuijianBean.title.style == "show" &&
                !TextUtils.isEmpty(sameCityTuijianBean.title.photo)
            ) {
                mRecommendHeadImage.visibility = View.VISIBLE
                Glide.with(mActivity).load(sameCityTuijianBean.title.photo)
                    .into(mRecommendHeadImage)
            } else {
                mRecommendHeadImage.visibility = View.GONE
            }
        }
        // The header listener is set even when the image is hidden.
        mRecommendHeadImage.setOnClickListener(SameCityHeadClickListener(sameCityTuijianBean))
        mSamecityTuijianRv.layoutManager = LinearLayoutManager(mActivity)
        val sameCityTuijianAdapter = SameCityTuijianAdapter(mActivity)
        mSamecityTuijianRv.adapter = sameCityTuijianAdapter
        // The header is added after the adapter is set, and the bean is handed to the adapter
        // last.
        mSamecityTuijianRv.addHeaderView(headView)
        sameCityTuijianAdapter.setSameCityInfoRecommendBean(sameCityTuijianBean)


        return tuijianView
    }

    /**
     * The height arguments come in the order action bar, then status bar, as in parseShop and
     * parseGoods.
     */
    fun parseNewsComponent(parent: ViewGroup, data: NewsComponent, actionBarHeight: Int, statusBarHeight: Int): View {

        // Builds the news block with refresh turned off and leaves the indicator and list setup to
        // NewsComponentLayoutListener.
        val newsComponentView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_news, parent, false)

        val srlMain = newsComponentView.findViewById<SmartRefreshLayout>(R.id.srlMain)
        srlMain.setEnableRefresh(false)
        val indicator = newsComponentView.findViewById<MagicIndicator>(R.id.mi_indicator)
        val rvList = newsComponentView.findViewById<RecyclerView>(R.id.rvList)

        newsComponentView.viewTreeObserver.addOnGlobalLayoutListener(
            NewsComponentLayoutListener(newsComponentView, parent, indicator, rvList, srlMain, data)
        )
        return newsComponentView
    }

    fun parseLifeComponent(parent: ViewGroup, data: LifeComponent, nestedScrollView: SuperNestedScrollView): View {
        // Builds the life block and leaves its setup to LifeComponentLayoutListener, which also
        // receives the outer SuperNestedScrollView; unlike the news block, refresh is not turned
        // off here.
        val lifeComponentView =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_hpm_life, parent, false)

        val srlMain = lifeComponentView.findViewById<SmartRefreshLayout>(R.id.srlMain)

        val indicator = lifeComponentView.findViewById<MagicIndicator>(R.id.mi_indicator)


        lifeComponentView.viewTreeObserver.addOnGlobalLayoutListener(

            LifeComponentLayoutListener(lifeComponentView, nestedScrollView, srlMain, parent, data)
        )

        return lifeComponentView
    }

    /**
     * 同城服务推荐
     * @param data HpLifeRecommendBean
     * @return view
     */
    fun parseLifeRecommend(parent: ViewGroup, data: HpLifeRecommendBean): View {
        // Builds a life-service recommendation list: an optional ad image from the title, then an
        // adapter and layout manager chosen by lifefrom and defaultX.
        val context = parent.context

        val view = LayoutInflater.from(context).inflate(R.layout.item_life_recommend_layout, parent, false)

        val titleInfo = data.getTitle()
        // With no title the ad image keeps its inflated state and gets no listener.
        if (titleInfo != null) {
            val ivAd = view!!.findViewById<ImageView>(R.id.iv_ad)
            Utils.LoadStrPicture(parent.context, titleInfo.getPhoto(), ivAd)
            ivAd.setOnClickListener(LifeRecommendTitleClickListener(titleInfo))
        }

        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        val adapter: BaseRvAdapter<*>?
        val layoutManager: RecyclerView.LayoutManager?

        when (data.getLifefrom()) {
            "community" -> {
                // "community": defaultX "1" gives a single column, anything else a two-column
                // grid.
                adapter = CommunityListAdapter(context, data.getDefaultX())
                layoutManager = if ("1" == data.getDefaultX())
                    LinearLayoutManager(context)
                else
                    GridLayoutManager(context, 2)

            }
            "second" -> {
                // "second" is the other way round: "1" gives a two-column grid, anything else a
                // single column.
                adapter = SecondHandListAdapter(context, data.getDefaultX())
                layoutManager = if ("1" == data.getDefaultX())
                    GridLayoutManager(context, 2)
                else
                    LinearLayoutManager(context)

            }
            "job" -> {
                // "job" and "life" always use a vertical list.
                adapter = JobListAdapter(context, data.getDefaultX())
                layoutManager = LinearLayoutManager(context)
            }
            "life" -> {
                // TopicListAdapter takes an extra third argument, empty here.
                adapter = TopicListAdapter(context, data.getDefaultX(), "")
                layoutManager = LinearLayoutManager(context)
            }
            "house" -> {
                adapter = HouseListAdapter(context, data.getDefaultX())
                // "house": "1" scrolls vertically, anything else horizontally.
                val orientation: Int = if ("1" == data.getDefaultX())
                    RecyclerView.VERTICAL
                else RecyclerView.HORIZONTAL
                layoutManager = LinearLayoutManager(context, orientation, false)
            }
            else -> {
                // An unknown lifefrom leaves the list with no adapter or layout manager, so it
                // shows nothing.
                adapter = null
                layoutManager = null
            }
        }

        // The adapter's element type differs per branch, so it is cast to BaseRvAdapter<Any> to
        // add the items; the cast is unchecked.
        if (adapter != null) {
            (adapter as BaseRvAdapter<Any>).addData(data.getItems())
        }

        rvList.layoutManager = layoutManager
        rvList.adapter = adapter

        return view
    }

    // 新闻推荐
    fun parseNewsRecommend(parent: ViewGroup, newsRecommend: HpNewsRecommend): View {
        // Builds a news strip: a title picture, an arrow that opens
        // NewsRecommendArrowClickListener, and a marquee of the items.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_news_recommend_layout, parent, false)
        view.findViewById<View>(R.id.iv_arrow).setOnClickListener(
            NewsRecommendArrowClickListener(
                parent,
                newsRecommend
            )
        )
        Utils.LoadStrPicture(
            parent.context, newsRecommend.title.photo,
            view.findViewById<ImageView>(R.id.iv_image)
        )
        // The marquee gets its items before setViews, and one shared item-click listener.
        val marquee = view.findViewById<UPMarqueeView>(R.id.up_mview)
        marquee.setData(newsRecommend.getItems())
        marquee.setViews()
        marquee.setOnItemClickListener(NewsRecommendItemClickListener)
        return view
    }


    //新店优惠
    fun parseNewShopPreferential(parent: ViewGroup, shopData: HomeNewShopInfoBean): View {
        // Builds the new-shop offer block: title, a more link and a horizontal list of shops, with
        // both kinds of click built from the bean.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_new_shop_preferential_layout, parent, false)

        view.findViewById<View>(R.id.tv_more).setOnClickListener(NewShopMoreClickListener(shopData))
        view.findViewById<TextView>(R.id.tv_title).text = shopData.title
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(rvList.context, RecyclerView.HORIZONTAL, false)
        val adapter = HomeNewShopAdapter(rvList.context)
        adapter.addData(shopData.content)
        adapter.setOnItemClickListener(NewShopItemClickListener(shopData))
        rvList.adapter = adapter

        return view
    }


    /**
     * 组合活动
     */
    fun parseCombineActivity(parent: ViewGroup, combineData: CombineActivityInfoBean): View {

        // gap is 8 dp in pixels; four items and five gaps share the width left after 12 dp on each
        // side.
        val gap = dp2px(8, parent.context).toInt()
        // Example at density 3 on a 1080 px screen: (1080 − 72 − 5 × 24) / 4 = 888 / 4 = 222 px
        // per item.
        val itemWidth = ((parent.context.resources.displayMetrics.widthPixels.toFloat() - dp2px(12, parent.context) * 2 - gap * 5) / 4).toInt()

        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_combine_layout, parent, false) as ViewGroup

        // The left half is built only when one exists; its title, items and countdown all come
        // from it.
        combineData.one?.let {
            val tvLeftTitle = view.findViewById<TextView>(R.id.tv_left_title)
            tvLeftTitle.text = it.title
            val llLeft = view.findViewById<ViewGroup>(R.id.ll_left)
            // Items are inflated against ll_left and each item's click goes to this half's
            // advlink.
            it.content?.forEachIndexed { index, contentBean ->
                val itemView = contentBean.toView(llLeft, it.from, it.advlink)
                llLeft.addView(itemView)
                // updateLayoutParams casts to LinearLayout.LayoutParams, which holds when ll_left
                // is a LinearLayout. Only the second item gets a start margin, so a third item
                // would sit flush against it.
                itemView.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = itemWidth
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (index == 1)
                        marginStart = gap
                }
            }
            val cvLeft = view.findViewById<CountdownView>(R.id.cv_left)
            val currentTime = System.currentTimeMillis()
            // ltime is in seconds; times 1000 gives milliseconds to compare with
            // currentTimeMillis. An ltime of 0 gives 0 ms, which is already past.
            val endTime = it.ltime.toLongValue() * 1000
            val overTime = endTime < currentTime
            // The countdown shows only for from "miaosha" with an end still ahead.
            cvLeft.visibility = if ("miaosha" == it.from && !overTime) View.VISIBLE else View.GONE
            // The deadline is set for any unexpired half, even when its countdown is hidden.
            if (!overTime)
                cvLeft.setDeadline(endTime)
        }

        // The right half repeats the left half's steps on ll_right, tv_right_title and cv_right.
        combineData.two?.let {
            val llRight = view.findViewById<ViewGroup>(R.id.ll_right)
            val tvRightTitle = view.findViewById<TextView>(R.id.tv_right_title)
            tvRightTitle.text = it.title
            it.content?.forEachIndexed { index, contentBean ->
                val itemView = contentBean.toView(llRight, it.from, it.advlink)

                llRight.addView(itemView)
                itemView.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = itemWidth
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (index == 1)
                        marginStart = gap
                }
            }
            val cvRight = view.findViewById<CountdownView>(R.id.cv_right)

            val currentTime = System.currentTimeMillis()
            val endTime = it.ltime.toLongValue() * 1000
            val overTime = endTime < currentTime

            cvRight.visibility = if ("miaosha" == it.from && !overTime) View.VISIBLE else View.GONE
            if (!overTime)
                cvRight.setDeadline(endTime)
        }
        return view
    }

    /**
     * Builds a horizontal tab strip over a ViewPager of HomeListFragments, one per open tab
     * config, and links the two through listeners.
     */
    fun parseTab(parent: ViewGroup, tabConfigBean: HpTabConfigBean, fragmentManager: FragmentManager): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hp_tab_component, parent, false)
        // Only configs with open "1" become tabs; a null config gives a null list and then no
        // pager adapter or pager listeners.
        val configList = tabConfigBean.config?.filter { "1" == it.open }

        // The ObjectRef lets the listeners created below share this one adapter reference.
        val tabAdapter: Ref.ObjectRef<HpTabAdapter> = Ref.ObjectRef<HpTabAdapter>()
        tabAdapter.element = null

        val rvTab = view.findViewById<RecyclerView>(R.id.rv_tab)
        rvTab.layoutManager = LinearLayoutManager(rvTab.context, RecyclerView.HORIZONTAL, false)
        tabAdapter.element = HpTabAdapter(rvTab.context).apply {
            addData(configList)
        }
        // The snap helper is created for rvTab and stored on the adapter.
        tabAdapter.element!!.snapHelper = HorizontalCenterSnapHelper(rvTab)
        rvTab.adapter = tabAdapter.element


        val vpContainer = view.findViewById<ViewPager>(R.id.vp_container)

        //adapter
        configList?.map {
            // Each fragment is built from its config's type, product_type, defaultX and button, so
            // tab i and page i come from the same filtered config i.
            HomeListFragment.newInstance(it.type, it.product_type, it.defaultX, it.button)
        }?.let { fragmentList ->
            vpContainer.adapter = HomePageAdapter(fragmentManager, fragmentList)
            // A tab click scrolls the pager to the same position with animation.
            tabAdapter.element?.setOnItemClickListener { position, _ ->
                vpContainer.setCurrentItem(position, true)
            }

            // TabPageChangeListener gets the configs, fragment manager and shared adapter
            // reference to act on page changes.
            vpContainer.addOnPageChangeListener(TabPageChangeListener(configList, fragmentManager, tabAdapter))

            // TabAttachStateListener is called when the pager is attached to or detached from a
            // window.
            vpContainer.addOnAttachStateChangeListener(
                TabAttachStateListener(
                    vpContainer,
                    fragmentList,
                    configList,
                    fragmentManager,
                    tabAdapter
                )
            )
        }

        // TabLayoutListener is called on global layout passes of the returned view.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            TabLayoutListener(view)
        )
        return view
    }

    /**
     * Builds a store product strip: title, more link, an optional miaosha countdown and a
     * horizontal list whose adapter depends on from.
     */
    fun parseStoreProduct(parent: ViewGroup, data: StoreProductModel): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_store_product_layout, parent, false)
        view.findViewById<View>(R.id.tv_more).setOnClickListener(StoreProductMoreClickListener(data))
        view.findViewById<TextView>(R.id.tv_title).text = data.title

        val cvLeft = view.findViewById<CountdownView>(R.id.cv_left)
        val currentTime = System.currentTimeMillis()
        // ltime is in seconds and becomes milliseconds; the countdown shows only for "miaosha"
        // with an end still ahead, but the deadline is set whenever it is unexpired.
        val endTime = data.ltime.toLongValue() * 1000
        val overTime = endTime < currentTime
        cvLeft.visibility = if ("miaosha" == data.from && !overTime) View.VISIBLE else View.GONE
        if (!overTime)
            cvLeft.setDeadline(endTime)

        view.findViewById<TextView>(R.id.tv_title).text = data.title
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(rvList.context, RecyclerView.HORIZONTAL, false)
        // "quan" uses the voucher adapter, "yuyue" the reservation adapter, and any other value
        // the product adapter, which also receives from.
        val adapter: RecyclerView.Adapter<*> = when (data.from) {
            ACTIVITY_TYPE_QUAN -> {
                HomeStoreVouchersAdapter(rvList.context).apply {
                    addData(data.content)
                    setOnItemClickListener(StoreVouchersItemClickListener(data))
                }
            }
            "yuyue" -> {
                HomeStoreReservationAdapter(rvList.context).apply {
                    addData(data.content)
                    setOnItemClickListener(StoreReservationItemClickListener(data))
                }
            }
            else -> {
                HomeStoreProductAdapter(rvList.context, data.from).apply {
                    addData(data.content)
                    setOnItemClickListener(StoreProductItemClickListener(data))
                }
            }
        }
        rvList.adapter = adapter
        return view
    }
}
