/*
 * Shows a flash-sale product detail screen. It reads a product id from its launch intent, asks
 * GoodsDetailViewModel for the detail, and rebinds every section each time the goodsDetail
 * LiveData emits: banner, shop, evaluation, activity price and buttons, coupons, specifications,
 * service tags and share entry. Scrolling the NestedScrollView drives three things: the title bar
 * fade, the highlighted tab, and whether the banner video moves into a floating small player. Buy
 * and reminder buttons route through onClick by view tag, and buying goes through
 * showSpecificationsDialog, which reads state that initData sets first. Video state lives in
 * static fields of SmallVideoUtil and Api, which the banner, scroll handler, lifecycle callbacks
 * and fullscreen result all read and write.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toFloatValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.SpecificationsDialog
import com.dorronor.mall.holder.NetWorkImageHolderView
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.mall.model.ShopInfoBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.mall.model.TabEntity
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.mall.viewmodel.GoodsDetailViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.SmallVideoUtil
import com.dorronor.waimai.widget.MyConvenientBanner
import com.zhy.view.flowlayout.FlowLayout

import kotlinx.android.synthetic.main.activity_qiang_gou_goods_detail.*

import kotlin.jvm.JvmStatic

/**
 * 抢购商品详情
 */
class QiangGouGoodsDetailActivity : AppCompatActivity(), View.OnClickListener {

    val TAG: String? = QiangGouGoodsDetailActivity::class.java.canonicalName
    /**
     * Created in onCreate. Observers in initObserver route its LiveData results into the binding
     * and share methods below.
     */
    private lateinit var viewModel: GoodsDetailViewModel
    /**
     * Set by initData on each emission. showSpecificationsDialog reads it, which holds because
     * every button that opens the dialog is created during that binding.
     */
    private lateinit var goodsDetail: GoodsDetailsBean
    /**
     * True when the detail has non-empty attrgroups. When false, the buy path skips the
     * specification dialog and confirms with a count of 1.
     */
    private var specSupport = false
    /**
     * False for huodong_type "0" and true for any other value. It picks the activity price in the
     * share card and enables the purchase limit check.
     */
    private var inActivity = false
    /**
     * Starts at 1 and is overwritten by the specification dialog's select listener.
     */
    private var buyCount = 1
    var shareId: String? = null
    /**
     * Copied from the detail in setActivityInfo. A value of "0" turns off joinActivity on a newly
     * built specification dialog.
     */
    private lateinit var huodongType: String
    var productId: String? = null
    /**
     * Set when the user closes the small video window, so scrolling further down does not reopen
     * it. Cleared once the scroll returns to the threshold or above it in isShowMyVideoSmall.
     */
    private var isManualClose = false
    /**
     * Built once on first use and reused afterwards, with only its confirm listener replaced.
     */
    var specificationsDialog: SpecificationsDialog? = null
    /**
     * Shared by both share variants, so whichever variant builds it first is the dialog later
     * shown by either.
     */
    var shareDialog: ActivityDetailDialog? = null
    val rewardShareDialog: ActivityDetailDialog? = null
    /**
     * The last stock entry chosen in the specification dialog.
     */
    var selectStockInfoBean: StockInfoBean? = null
    /**
     * Held so that a later rebind can remove the previous banner before adding a new one.
     */
    private var bannerView: View? = null

    companion object {
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"
        /**
         * Tags put on action buttons; onClick dispatches on these two values.
         */
        const val BUTTON_ACTION_TIP = "tip"
        const val BUTTON_ACTION_BUY = "buy"
        /**
         * Request code for the fullscreen video screen; onActivityResult branches on it.
         */
        const val REQUEST_PLAY_VIDEO = 0x201

        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null): Intent {
            return Intent(context, QiangGouGoodsDetailActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
            }
        }

        /**
         * Debug logger that uses a fixed tag.
         */
        fun logd(msg:String){

            Log.d("zlm",msg)
        }
    }

    /**
     * Dispatches on the clicked view's tag rather than its id, so only views carrying one of the
     * two tag constants do anything here. The reminder path sends users without a token to the
     * login screen before requesting the notification.
     */
    override fun onClick(v: View?) {
        when (v?.tag) {
            BUTTON_ACTION_BUY -> showSpecificationsDialog()
            BUTTON_ACTION_TIP -> {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                viewModel.requestNotify(this, productId!!)
            }
        }
    }


    private fun initObserver() {
        // Any view state other than content, error or empty also shows the error view.
        viewModel.state.observe(this, Observer<ViewState> {
            when (it) {
                ViewState.STATE_CONTENT -> msvMultiple.showContent()
                ViewState.STATE_ERROR -> msvMultiple.showError()
                ViewState.STATE_EMPTY -> msvMultiple.showEmpty()
                else -> msvMultiple.showError()
            }
        })

        viewModel.tip.observe(this, Observer<String> {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // A null detail is ignored, which leaves the previous binding in place.
        viewModel.goodsDetail.observe(this, Observer<GoodsDetailsBean> {
            if (it != null)
                initData(it)
        })

        // Both share streams call back into the matching show method, which now has data and
        // builds the dialog.
        viewModel.shareDataNoType.observe(this, Observer<GoodsDetailShareBean> {

            showShareDialogNoType(it)

        })

        viewModel.shareDataWithType.observe(this, Observer<GoodsDetailShareBean> {

            showShareDialogWithType(it)
        })

    }

    /**
     * Works in two passes. Called with null while no dialog exists, it only requests share data.
     * The shareDataNoType observer then calls it again with the result, which builds, stores and
     * shows the dialog. Once the dialog is stored, later calls show it directly without a new
     * request.
     */
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean?) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
            } else {
                val shareContentView = shareContentView(shareData)
                shareDialog = ActivityDetailDialog(this, shareContentView, shareData.items.share_info)
                shareDialog?.setCanceledOnTouchOutside(false)
                shareDialog?.show()
            }
        }
    }

    /**
     * Same two-pass flow as showShareDialogNoType, but the request passes "1" as an extra argument
     * and the result arrives through shareDataWithType.
     */
    private fun showShareDialogWithType(shareData: GoodsDetailShareBean?) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!, "1")
            } else {
                val shareContentView = shareContentView(shareData)
                shareDialog = ActivityDetailDialog(this, shareContentView, shareData.items.share_info)
                shareDialog?.setCanceledOnTouchOutside(false)
                shareDialog?.show()
            }
        }
    }

    /**
     * Returns a builder rather than a view, so ActivityDetailDialog can inflate the card into its
     * own parent. inActivity and the token are read when the lambda runs. The price is
     * huodong_price in an activity and min_price otherwise. max_price is struck through as the
     * original price and is hidden outside an activity.
     */
    private fun shareContentView(shareData: GoodsDetailShareBean): (parentView: ViewGroup) -> View {
        val shareContentView: (parentView: ViewGroup) -> View = { parentView ->
            val shareInfo = shareData.items
            val contentView = LayoutInflater.from(this).inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)

            Utils.LoadStrPicture(this@QiangGouGoodsDetailActivity, shareInfo.photo, contentView.findViewById<ImageView>(com.taihaomai.shb.R.id.ivGoodsPic))
            val qrCode = contentView.findViewById<ImageView>(com.taihaomai.shb.R.id.ivQrCode)
            qrCode.setImageBitmap(shareInfo.qrBitmap)

            contentView.findViewById<TextView>(R.id.tv_goods_name).text = shareInfo.title
            contentView.findViewById<TextView>(R.id.tv_shop_name).text = shareInfo.shop_title
            val price = contentView.findViewById<TextView>(R.id.tv_goods_price)
            price.text = (if (inActivity) shareInfo.huodong_price else shareInfo.min_price).moneyFormat()
            val originPrice = contentView.findViewById<TextView>(R.id.tv_original_price)
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(shareInfo.max_price.moneyFormat(), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            originPrice.text = spannableStringBuilder
            if (!inActivity)
                contentView.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE

            var activityStr: String? = null
            when (shareInfo.huodong_type) {
                "1" -> {
                    //抢购
                    activityStr = getString(R.string.mall_抢购活动)
                }
                "2" -> {
                    //砍价
                    activityStr = getString(R.string.mall_砍价活动)
                }
                "3" -> {
                    //拼团
                    activityStr = getString(R.string.mall_拼团活动)
                }
            }
            val flTitle = contentView.findViewById<FlowLayout>(com.taihaomai.shb.R.id.fl_title)
            activityStr?.let {
                // Only a huodong_type of "1", "2" or "3" produces a tag; any other value adds
                // nothing to the title row. The tag is built in code with 8sp white text on the
                // activity tag background.
                val tv = TextView(this)
                tv.text = it
                tv.setTextColor(Color.WHITE)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                tv.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                flTitle.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            if (!TextUtils.isEmpty(Api.TOKEN)) {
                // The sharer's avatar and nickname are filled only when a token exists; otherwise
                // those views keep their layout defaults.
                val userinfo = shareInfo.userinfo
                Utils.LoadCirclePicture(this@QiangGouGoodsDetailActivity, userinfo.face, contentView.findViewById<ImageView>(R.id.ivCustomerPic))
                contentView.findViewById<TextView>(R.id.tv_customer_name).text = userinfo.nickname
            }

            contentView
        }
        return shareContentView
    }


    /**
     * Extras are read, views are wired, then the view model is created and its observers attached
     * before requestGoodsDetail, whose result reaches initData through the goodsDetail observer.
     * No request is made when the intent has no product id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qiang_gou_goods_detail)
        // On API 21 and above, the status bar is made translucent so content draws beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val intent = intent
        shareId = intent.getStringExtra(INTENT_PARAM_SHAREID)
        productId = intent.getStringExtra(INTENT_PARAM_PRODUCTID)
        initView()
        viewModel = ViewModelProviders.of(this).get<GoodsDetailViewModel>(GoodsDetailViewModel::class.java)
        initObserver()
        productId?.let {
            viewModel.requestGoodsDetail(it)
        }
        // Created last. showImage depends on it and is only reachable from banner clicks after a
        // detail arrives.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

    }

    private lateinit var iwHelper: ImageWatcherHelper
    /**
     * Wires the views that do not depend on goods data.
     */
    private fun initView() {

        // mutate() gives this background its own state, so changing its alpha does not affect
        // other users of the same drawable. The title bar and tabs start fully transparent, and
        // calculateAlpha fades them in.
        llTitle.background.mutate().alpha = 0
        ctlTab.alpha = 0f
        // Each scroll event updates the title opacity, the highlighted tab and the floating video,
        // in that order.
        nsvList.setOnScrollChangeListener { v: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            calculateAlpha(v)
            calculateIndicatorPosition(v)
            isShowMyVideoSmall(v, scrollY, oldScrollY)
        }

        // Each tab scrolls to a section top minus the title bar height, so the section lands just
        // below the overlaid bar.
        ctlTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        nsvList.scrollTo(nsvList.scrollX, 0)
                    }
                    1 -> {
                        // More than two tabs means the evaluation tab is present, because
                        // setEvaluationInfo removes it otherwise. So position 1 is the evaluation
                        // section here; with two tabs, position 1 is the detail web view.
                        if (ctlTab.tabCount > 2) {

                            nsvList.scrollTo(nsvList.scrollX, clEvaluation.top - llTitle.height)
                        } else {

                            nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                        }
                    }
                    2 -> {
                        nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                    }

                }

            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Starts the untyped share flow. The first tap only requests data, and the dialog opens
        // once that data arrives.
        ivShare.setOnClickListener {
            showShareDialogNoType(null)

        }

        ivBack.setOnClickListener {
            this.finish()
        }

        // setCompoundDrawables uses each drawable's bounds as given, so every icon first gets an
        // explicit 18dp square. Without bounds set, it would draw with empty bounds.
        val rect = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val customerServiceDrawable = getDrawable(R.mipmap.mall_icon_customer_service)
        customerServiceDrawable?.bounds = rect
        val shopDrawable = getDrawable(R.mipmap.mall_icon_shop)
        shopDrawable?.bounds = rect
        val collectionDrawable = getDrawable(R.mipmap.mall_icon_collection)
        collectionDrawable?.bounds = rect

        tvCustomerService.setCompoundDrawables(null, customerServiceDrawable, null, null)
        tvShop.setCompoundDrawables(null, shopDrawable, null, null)
        tvCollection.setCompoundDrawables(null, collectionDrawable, null, null)





        // Closing the small window hides it and tells SmallVideoUtil it is no longer shown. It
        // also marks the close as manual, so scrolling does not bring the window back.
        iv_small_close.setOnClickListener {

            this.my_small_video.visibility = View.GONE
            SmallVideoUtil.setIsShowSmall(false,small_video_view)
            isManualClose = true
        }
        isManualClose = false

        // The video positions kept in shared static state are reset to 0 for this new screen.
        SmallVideoUtil.currentPosition = 0
        Api.currentVideoPosition = 0L
    }

    /**
     * Moves the banner video into a floating window when the page scrolls past half the screen
     * width, which is half of the square banner. It moves back when the page scrolls up again.
     * Nothing happens unless the current banner page is a video
     * (Api.currentPageIsShouldSmallVideo). Nothing happens either when the user paused the video
     * by hand.
     */
    private fun isShowMyVideoSmall(v: NestedScrollView?, scrollY: Int, oldScrollY: Int) {
        if(Api.currentPageIsShouldSmallVideo) {
            if(v!=null){
                val isMyManualClickPause = SmallVideoUtil.isMyManualClickPause
                logd("是我手动点击的暂停吗？ == "+isMyManualClickPause)
                if(!isMyManualClickPause) {
                    val scallY = v.scrollY
                    val widthHeight = this@QiangGouGoodsDetailActivity.resources.displayMetrics.widthPixels
                    // Example on a 1080 px wide screen: a scrollY above 540 shows the small
                    // window. This requires that the window was not closed by hand and that the
                    // video has neither finished nor been paused. A finished video only resets the
                    // stored position to 0.
                    if (scallY > widthHeight / 2) {

                        if (!isManualClose) {

                            if (SmallVideoUtil.isVideoFinished) {
                                logd("scallY > screenWidth / 2检测到视频放完了...")
                                Api.currentVideoPosition = 0
                            }else {
                                if(!SmallVideoUtil.isVideoPaused) {
                                    this.my_small_video.visibility = View.VISIBLE
                                    Jzvd.goOnPlayOnPause()
                                    SmallVideoUtil.setIsShowSmall(true,small_video_view)
                                }
                            }
                        }

                    } else {
                        // Once scrollY is back at or below half the width, the small window is
                        // hidden. Playback resumes in the banner only when scrolling up with
                        // scrollY below width / 2 - 5 (535 on a 1080 px screen), a 5 px margin
                        // under the show point.
                        this.my_small_video.visibility = View.GONE
                        logd(("old = " + oldScrollY) + " -- " + ("new = " + scallY))
                        if (oldScrollY - scallY > 0) {
                            if (scallY < widthHeight / 2 - 5) {
                                Jzvd.goOnPlayOnResume()
                                SmallVideoUtil.setIsShowSmall(false,small_video_view)
                            }
                        }
                        // Clearing the manual-close flag here lets the window appear again on the
                        // next scroll past the threshold.
                        isManualClose = false
                    }

                    // The banner player's controls are hidden after every scroll event that passes
                    // the checks above.
                    SmallVideoUtil.hideBigVideoController()
                }

            }
        }else {
            Log.d("zlm","当前不允许播放小视频 也没有视频商品详情...")
        }

    }
    /**
     * Stops the floating player and releases every Jzvd player, so no playback continues after
     * this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        SmallVideoUtil.stop(small_video_view)
        Jzvd.releaseAllVideos()
    }

    /**
     * 计算tab指示器位置
     */
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        // Each offset is a section's top relative to the area under the title bar; zero or less
        // means the section has reached the bar. The detail section is checked first because it
        // sits lower on the page. Its tab index is 2 when an evaluation section exists and 1
        // without one, matching the tab list built in setEvaluationInfo.
        if (v != null) {
            val scrollY = v.scrollY
            val evaluationTop = clEvaluation.top - llTitle.height - scrollY
            val wvDetailTop = wvDetail.top - llTitle.height - scrollY

            val hasEvaluation = clEvaluation.visibility == View.VISIBLE
            if (wvDetailTop <= 0) {
                ctlTab.setCurrentTab(if (hasEvaluation) 2 else 1)
            } else if (evaluationTop <= 0 && hasEvaluation) {
                ctlTab.setCurrentTab(1)
            } else {
                ctlTab.setCurrentTab(0)
            }

        }
    }

    /**
     * 计算透明度
     */
    private fun calculateAlpha(v: NestedScrollView?) {
        if (v != null) {
            // The ratio of scroll distance to screen width, clamped to 0..1. On a 1080 px screen,
            // scrollY 540 gives 0.5, a background alpha of 127 and a tab alpha of 0.5. Any scroll
            // of 1080 or more is fully opaque.
            var ratio = 1f * v.scrollY / resources.displayMetrics.widthPixels
            if (ratio > 1)
                ratio = 1f
            else if (ratio < 0) {
                ratio = 0f
            }

            llTitle.background.mutate().alpha = (255 * ratio).toInt()
            ctlTab.alpha = ratio
        }
    }

    /**
     * Runs on every detail emission, including the refetch requested from the coupon dialog, so
     * each set method clears or replaces what it added before. It sets inActivity, specSupport and
     * huodongType before any button that reads them can be tapped.
     */
    private fun initData(goodsDetail: GoodsDetailsBean) {
        this.goodsDetail = goodsDetail
        wvDetail.webChromeClient = WebChromeClient()
        wvDetail.webViewClient = WebViewClient()
        val setting = wvDetail.settings
        setting.defaultTextEncodingName = "UTF-8"
        val intro = goodsDetail.intro
        if (!intro.isNullOrEmpty())
            // The intro is loaded as HTML with no base URL. An empty intro leaves the web view as
            // it was.
            wvDetail.loadDataWithBaseURL(null, intro, "text/html", "UTF-8", null)

        val photos = goodsDetail.photos
        // The banner is rebuilt only when there is at least one photo, which setBanner needs
        // because it reads photos[0].
        if (!photos.isNullOrEmpty()) {
            setBanner(photos)
        }
        val shopinfo = goodsDetail.shopinfo
        if (shopinfo != null) {
            setShopInfo(shopinfo, goodsDetail)
        }
        setEvaluationInfo(goodsDetail)
        setActivityInfo(goodsDetail)
        setCouponsAndSpec(goodsDetail)
        setService(goodsDetail)
        setShareInfo(goodsDetail)
        // An end_time that converts to zero or less hides the deadline row; otherwise the row
        // shows it as a date.
        if (goodsDetail.end_time.toLongValue() <= 0) {
            llDeadline.visibility = View.GONE
        } else {
            llDeadline.visibility = View.VISIBLE
            tvDeadline.text = Utils.convertDate(goodsDetail.end_time.toLongValue(), "yyyy-MM-dd")
        }

        // Only an is_collect of "1" counts as collected. The icon is rebuilt at 20dp to reflect
        // that state.
        tvCollection.isSelected = "1" == goodsDetail.is_collect
        val drawableResId = if (tvCollection.isSelected) R.mipmap.mall_icon_shoucang else R.mipmap.mall_icon_collection
        val size = dp2px(20, this).toInt()
        val rect = Rect(0, 0, size, size)
        val drawable = getDrawable(drawableResId)
        drawable?.bounds = rect
        tvCollection.setCompoundDrawables(null, drawable, null, null)
        // Sends 1 to collect when the view is not selected and 0 to remove. In this class, the
        // selected state is only set in initData, so it changes only on the next binding.
        tvCollection.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return@setOnClickListener
            }
            viewModel.changeCollectionStatus(this, productId!!, if (!it.isSelected) 1 else 0)
        }


    }

    /**
     * 设置分享信息
     */
    private fun setShareInfo(goodsDetail: GoodsDetailsBean) {
        // The share entry appears only for a positive commission.
        val commission = goodsDetail.commission
        cvShare.visibility = if (commission.toDoubleValue() > 0) View.VISIBLE else View.GONE
        goodsDetail.commission?.let {
            if (it.toDoubleValue() > 0) {
                val spannableStringBuilder = SpannableStringBuilder()
                // The text is the tip, a newline, then the formatted commission string. Because
                // that string is appended after the tip, the commission's index inside it is
                // shifted by the tip's length, and the red colour and 17dp size are applied there.
                // If the commission is not found in the formatted string, only the tip line is
                // shown.
                val tip = getString(R.string.mall_share_tip2) + "\n"
                spannableStringBuilder.append(tip)
                val value = getString(R.string.mall_share_tip_format, commission)
                val indexOf = value.indexOf(commission)
                if (indexOf >= 0) {
                    val start = indexOf + tip.length
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343))
                    val sizeSpan = AbsoluteSizeSpan(17, true)
                    val mall_color_333333 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_333333))
                    spannableStringBuilder.append(value,mall_color_333333,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.setSpan(colorSpan, start, start + it.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.setSpan(sizeSpan, start, start + it.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                tvShareTip.text = spannableStringBuilder
                cvShare.setOnClickListener {
                    // Without a token, this shows a login hint instead of opening the login screen
                    // as other actions do.
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        Toast.makeText(this, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    showShareDialogWithType(null)
                }

            }
        }
    }

    /**
     * 服务标签
     */
    private fun setService(goodsDetail: GoodsDetailsBean) {
        // A null label list counts as empty. Old tags are removed first so a rebind does not
        // duplicate them, and each tag gets a 10dp end margin.
        val labelList = goodsDetail.label_list ?: arrayListOf()
        llTipTagContainer.removeAllViews()
        for (item in labelList) {
            val serviceTagView = getServiceTagView(item)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.marginEnd = dp2px(10, this).toInt()
            llTipTagContainer.addView(serviceTagView, params)
        }

    }

    /**
     * Builds one grey 12sp tag with a 12dp icon on its left, sized by explicit bounds for
     * setCompoundDrawables.
     */
    private fun getServiceTagView(service: String): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_999999))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val size = dp2px(12, this@QiangGouGoodsDetailActivity).toInt()
            val rect = Rect(0, 0, size, size)
            val drawable = getDrawable(R.mipmap.mall_icon_service)
            drawable?.bounds = rect
            setCompoundDrawables(drawable, null, null, null)
            text = service

        }
    }

    /**
     * Activity信息
     */
    private fun setActivityInfo(goodsDetail: GoodsDetailsBean) {
        // The rules text is replaced only when non-empty, and the rules block hides when the rules
        // are empty. Action buttons are cleared so that each rebind builds a fresh set.
        val rules = goodsDetail.rules
        if (!rules.isNullOrEmpty())
            tvRule.text = rules
        clRule.visibility = if (goodsDetail.rules.isNotEmpty()) View.VISIBLE else View.GONE
        llActionContainer.removeAllViews()

        tvGoodsDesc.text = goodsDetail.title

        huodongType = goodsDetail.huodong_type
        //普通活动
        if ("0" == goodsDetail.huodong_type) {
            // huodong_type "0" is the non-activity branch. Within it, an empty huodong means a
            // plain product with the base min_price and a single buy button.
            inActivity = false
            if (TextUtils.isEmpty(goodsDetail.huodong)) {
                tvPrice.text = goodsDetail.min_price.moneyFormat()
                clActivityInfo.setBackgroundColor(Color.WHITE)
                groupNoActivity.visibility = View.GONE
                groupBeforeActivity.visibility = View.GONE

                val actionBtn = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                    setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343))
                    tag = BUTTON_ACTION_BUY
                    setOnClickListener(this@QiangGouGoodsDetailActivity)
                    setText(R.string.mall_立即购买)
                }
                llActionContainer.addView(actionBtn)
                tvPrice.setTextColor(ContextCompat.getColor(this, R.color.mall_color_F54343))

            } else {
                //活动预热中
                tvPrice.text = goodsDetail.min_price.moneyFormat()

                // A non-empty huodong with type "0" is the warm-up case. It shows the start time
                // from huodong_stime followed by two strings, the second in red, plus a reminder
                // button and a buy button.
                groupBeforeActivity.visibility = View.GONE

                tvBeforeActivityTip.text = SpannableStringBuilder().apply {
                    append(Utils.convertDate(Utils.parseLong(goodsDetail.huodong_stime), getString(R.string.mall_time_format)))
                    append("\n")
                    append(getString(R.string.mall_start))
                    append(getString(R.string.mall_抢购), ForegroundColorSpan(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }


                // When is_warn is "1", the reminder is already set. The button turns grey with the
                // mall_tip text and gets no tag or listener, so tapping it does nothing.
                val isSetNotify = "1" == goodsDetail.is_warn
                val tip = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                    setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, if (isSetNotify) R.color.mall_color_999999 else R.color.mall_color_FFC055))
                    setText(if (isSetNotify) R.string.mall_tip else R.string.mall_活动提醒)
                    if (!isSetNotify) {
                        tag = BUTTON_ACTION_TIP
                        setOnClickListener(this@QiangGouGoodsDetailActivity)
                    }
                }
                llActionContainer.addView(tip)

                val actionBtn = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                    setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343))
                    tag = BUTTON_ACTION_BUY
                    setText(R.string.mall_立即购买)
                    setOnClickListener(this@QiangGouGoodsDetailActivity)
                }
                llActionContainer.addView(actionBtn)
            }
        } else {
            // Any other huodong_type is treated as a running activity. It shows huodong_price with
            // max_price struck through, shows the stock, and drives the countdown from
            // qiang.ltime.
            inActivity = true
            tvPrice.text = goodsDetail.huodong_price.moneyFormat()
            tvOriginalPrice.text = SpannableString(goodsDetail.max_price.moneyFormat()).apply {
                setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvStock.text = getString(R.string.mall_stock_format, goodsDetail.stock)
            tvBeforeActivityTip.visibility = View.GONE
            val actionBtn = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                val qiang = goodsDetail.qiang
                // ltime is multiplied by 1000 before being used as the deadline, so 3600 becomes
                // 3,600,000. This runs inside the button's apply block but only affects
                // cvCountdown.
                cvCountdown.setDeadline(qiang.ltime.toLongValue() * 1000)
                setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343))
                setText(R.string.mall_立即抢购)
                tag = BUTTON_ACTION_BUY
                setOnClickListener(this@QiangGouGoodsDetailActivity)
            }
            llActionContainer.addView(actionBtn)
        }
    }

    /**
     * 商品优惠券、规格
     */
    private fun setCouponsAndSpec(goodsDetail: GoodsDetailsBean) {
        // The coupons row and the specifications row each appear only when the detail has coupons
        // or attrgroups, respectively.
        val items = goodsDetail.coupons
        val haveCoupons = items != null && items.isNotEmpty()
        clCoupons.visibility = if (haveCoupons) View.VISIBLE else View.GONE
        specSupport = !goodsDetail.attrgroups.isNullOrEmpty()

        clSpecifications.visibility = if (specSupport) View.VISIBLE else View.GONE
        if (specSupport) {

            tvSpecifications.setOnClickListener {

                showSpecificationsDialog()
            }
        }


        if (haveCoupons) {
            tvGetCoupons.setOnClickListener {
                showCouponsDialog(goodsDetail)
            }
            // Sorts in place with CouponsSortComparator. That list is goodsDetail.coupons itself,
            // so the coupon dialog later receives the sorted order.
            if (items.size > 1) {
                items.sortWith(CouponsSortComparator())
            }
            llCoupons.removeAllViews()
            // At most four coupon tags are shown, each followed by an 8dp gap. With six coupons,
            // only the first four after sorting appear.
            for (index in 0 until Math.min(items.size, 4)) {
                val view = getCouponsTagView(items[index])
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.marginEnd = dp2px(8, this).toInt()
                llCoupons.addView(view, params)
            }
        }

        // Builds the hint from the mall_请选择 string, then each group title followed by a comma,
        // then drops the final character. Titles A and B give the prefix plus "A,B".
        goodsDetail.attrgroups.let {

            if (!it.isNullOrEmpty()) {

                val sb = StringBuilder(getString(R.string.mall_请选择))
                it.forEach {
                    sb.append(it.title).append(",")

                }

                var specTitles: String = sb.toString()
                specTitles = specTitles.substring(0, specTitles.length - 1)
                tvSpecifications.hint = specTitles

            }

        }

    }

    /**
     * 获取优惠标签View
     */
    private fun getCouponsTagView(coupons: ShopCouponsBean.ItemsBean): TextView {
        // An order_amount of zero or less selects the single-value format with only coupon_amount.
        // Otherwise the two-value format takes order_amount, then coupon_amount.
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            if (coupons.order_amount.toIntValue() <= 0) {
                text = getString(R.string.mall_coupons_tag_format, coupons.coupon_amount)

            } else {
                text = getString(R.string.mall_coupons_tag_format2, coupons.order_amount, coupons.coupon_amount)
            }
            val padding = dp2px(5, this@QiangGouGoodsDetailActivity).toInt()
            setPadding(padding, 0, padding, 0)
        }

    }

    /**
     * 显示优惠券Dialog
     */
    private fun showCouponsDialog(goodsDetail: GoodsDetailsBean) {

        // When the dialog signals a change, the whole detail is requested again and rebound
        // through the goodsDetail observer.
        val couponseDialog = CouponseDialog(this, goodsDetail.coupons)
        couponseDialog.updateDataAction = {
            viewModel.requestGoodsDetail(productId!!)
        }
        couponseDialog.show()
    }


    /**
     * 商品评价
     */
    private fun setEvaluationInfo(goodsDetail: GoodsDetailsBean) {
        // Tab titles come from a string array. Without a usable comment (null, or an empty
        // comment_id), the entry at index 1 is removed and the evaluation section is hidden, so a
        // three-title array yields two tabs.
        val tabTitles = resources.getStringArray(R.array.mall_goods_detail)
        val listTitle = ArrayList<CustomTabEntity>()
        for (item in tabTitles) {
            listTitle.add(TabEntity(item))
        }

        val commentBean = goodsDetail.comment
        if (commentBean == null || TextUtils.isEmpty(commentBean.comment_id)) {
            clEvaluation.visibility = View.GONE
            listTitle.removeAt(1)
            ctlTab.setTabData(listTitle)
        } else {
            ctlTab.setTabData(listTitle)
            clEvaluation.visibility = View.VISIBLE
            // Shows the first comment's fields. Empty content hides its text view, and the face
            // picture loads only when non-empty.
            tvEvaluationCount.text = getString(R.string.mall_评价format, goodsDetail.comments)
            tvUserName.text = commentBean.nickname
            tvEvaluationTime.text = Utils.convertDate(commentBean.dateline, "yyyy-MM-dd HH:mm:ss")
            tvEvaluationContent.text = commentBean.content
            if (tvEvaluationContent.text.isEmpty()) {
                tvEvaluationContent.visibility = View.GONE
            }
            commentBean.face.let {
                if (!it.isNullOrEmpty()) {
                    Utils.LoadCirclePicture(this, it, ivUserIcon)
                }
            }
            // The all-evaluations link is wired only when commenturl is non-null.
            goodsDetail.commenturl?.let {
                tvAllEvaluation.setOnClickListener(AllEvaluationClickListener(it, this))
            }
            // The rating bar takes score converted to a float.
            rbRating.rating = commentBean.score.toFloatValue()
            if (TextUtils.isEmpty(commentBean.stock_name)) {
                tvSpecName.visibility = View.GONE
            } else {
                tvSpecName.visibility = View.VISIBLE
                tvSpecName.text = commentBean.stock_name
            }

            val photos = commentBean.photos
            // Photos go into a four-column grid whose item clicks open them. A missing or empty
            // list hides the grid instead.
            if (photos != null && photos.isNotEmpty()) {
                rvPhotos.layoutManager = GridLayoutManager(this, 4)
                val photosAdapter = EvaluationPhotoAdapter(this, 4, 8)
                photosAdapter.addData(photos)
                photosAdapter.setOnItemClickListener(EvaluationPhotoClickListener(photos, this))
                rvPhotos.adapter = photosAdapter
                rvPhotos.visibility = View.VISIBLE

            }
            if(photos == null || photos.isEmpty()) {
                rvPhotos.visibility = View.GONE
            }

        }
    }

    /**
     * Fills the shop header. The shop icon and the enter-shop link share one listener, which opens
     * MallShopHomeActivity with shop_id under the key shopId.
     */
    private fun setShopInfo(shopinfo: ShopInfoBean, goodsDetail: GoodsDetailsBean) {
        Utils.LoadCirclePicture(this@QiangGouGoodsDetailActivity, shopinfo.logo, ivShopLogo)
        tvShopName.text = shopinfo.title
        tvAttention.text = getString(R.string.mall_关注度format, shopinfo.collects)
        tvGoodsCount.text = getString(R.string.mall_商品数量format, shopinfo.products)
        tvCustomerService.setOnClickListener(CustomerServiceClickListener(goodsDetail))
        val listener: (View) -> Unit = {
            startActivity(Intent(this@QiangGouGoodsDetailActivity, MallShopHomeActivity::class.java).apply {
                putExtra("shopId", shopinfo.shop_id)
            })
        }
        tvIntoShop.setOnClickListener(listener)
        tvShop.setOnClickListener(listener)

    }

    private fun setBanner(photos: List<PhotoInfoBean>) {
        var firstIsVideo = false

        // Only the first photo is checked. A type of "video" loads it into the floating player
        // view and marks the banner as video-first, which the scroll handler, page listener and
        // showImage read through SmallVideoUtil.firstIsVideo.
        if(photos[0].type == "video"){//判断第一个图片如果是视频
            val videoUrl=photos[0].photo
            SmallVideoUtil.setVideoPath(this, videoUrl, small_video_view)
            firstIsVideo = true//告知当前的数据集合中第一项就是视频
            Api.currentPageIsShouldSmallVideo = true
        }else {
            firstIsVideo = false
            Api.currentPageIsShouldSmallVideo = false
        }
        SmallVideoUtil.firstIsVideo = firstIsVideo

        val cbBanner = MyConvenientBanner<PhotoInfoBean>(this)
        cbBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View) = NetWorkImageHolderView(itemView, this@QiangGouGoodsDetailActivity)
            override fun getLayoutId() = R.layout.mall_item_image_layout
        }, photos)

        // Looping is off, so page indexes run from 0 to size-1. The previous banner is removed,
        // and the new one is added as a square as wide as the screen.
        cbBanner.setCanLoop(false)
        val widthHeight = resources.displayMetrics.widthPixels
        bannerView?.let { flBannerContainer.removeView(it) }
        bannerView = cbBanner
        flBannerContainer.addView(cbBanner, widthHeight, widthHeight)
        // The counter is hidden while the video page shows. Its initial text counts every entry,
        // including a video.
        if(SmallVideoUtil.firstIsVideo){
            tvBannerIndicator.visibility = View.GONE
        }else {
            tvBannerIndicator.visibility = View.VISIBLE
        }
        tvBannerIndicator.text = "1/" + photos.size

        cbBanner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

            }

            override fun onPageSelected(index: Int) {

                // With a leading video, the counter skips it. For photos [video, a, b], page 1
                // shows "1/2" and page 2 shows "2/2", while page 0 hides the counter.
                var newIndex = index
                var newPhotoSize = photos.size
                if (newIndex == 0) {
                    if(SmallVideoUtil.firstIsVideo){

                        tvBannerIndicator.visibility = View.GONE
                    }else {
                        tvBannerIndicator.visibility = View.VISIBLE

                    }
                } else {
                    if(SmallVideoUtil.firstIsVideo){

                        if(newIndex>0){
                            newIndex--
                        }
                        newPhotoSize--
                    }
                    tvBannerIndicator.visibility = View.VISIBLE
                }
                tvBannerIndicator.text = "${(newIndex + 1).toString()}/${newPhotoSize}"

                // Leaving page 0 of a video-first banner pauses playback and disables the floating
                // window. If the video has already finished, only the saved position is reset.
                if(index != 0){
                    if(firstIsVideo)
                    if(SmallVideoUtil.isVideoFinished){
                        logd("onPageSelected 检测到主图视频已经播放完成了")
                       Api.currentVideoPosition = 0
                    }else {
                        Jzvd.goOnPlayOnPause()
                        Log.d("zlm","不是第一页 暂停...")
                        Api.currentPageIsShouldSmallVideo = false
                    }
                }
                // Returning to page 0 resumes playback and re-enables the floating window, unless
                // the user paused the video by hand.
                if(index == 0){
                    if(firstIsVideo) {
                        val has = SmallVideoUtil.isMyManualClickPause
                        logd("是我手动点击的暂停吗？ == "+has)
                        if(!has){
                            Jzvd.goOnPlayOnResume()

                            Log.d("zlm","是第一页 播放...")
                            Api.currentPageIsShouldSmallVideo = true

                        }
                    }
                }
            }
        })
        // Clicks pass every entry as a URI, and showImage drops the video entry.
        cbBanner.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                showImage(position, photos.map { Uri.parse(it.photo) })
            }
        })


    }
    /**
     * Playback follows the activity lifecycle: it resumes here and pauses in onPause.
     */
    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()

    }

    override fun onPause() {
        super.onPause()

        logd("onPause -- ")
        Jzvd.goOnPlayOnPause()

    }


    /**
     * When the first entry is a video, it is removed and the position shifts down by one, clamped
     * at 0. Position 2 of [video, a, b] opens b at index 1, and tapping the video itself opens a.
     */
    fun showImage(position: Int, photos: List<Uri>) {
        val newlist=ArrayList<Uri>(photos)
        var newPosition = position
        if(SmallVideoUtil.firstIsVideo){
            newlist.removeAt(0)
            newPosition--
            if(newPosition<0){
                newPosition=0
            }
        }
        iwHelper.show(newlist, newPosition)
    }


//上面是商品的详情 =======================================
    private fun showSpecificationsDialog(confirmAction: (context: Context, buyCount: Int, limitCount: Int) -> Unit = SpecificationsConfirmAction(this)) {
        // limitCount defaults to Int.MAX_VALUE, meaning no cap. In a running activity with a
        // qiang.is_limit of "2", limit_num sets the cap, and a value of zero or less shows the
        // limit toast and stops. The default confirm action is a SpecificationsConfirmAction built
        // with this activity.
        val maxLimit = Int.MAX_VALUE
        var limitCount = maxLimit
        //抢购活动限购
        if (inActivity && "2" == goodsDetail.qiang.is_limit) {
            limitCount = goodsDetail.qiang.limit_num.toIntValue()
            if (limitCount <= 0) {
                ToastUtil.show(R.string.mall_buy_limit)
                return
            }
        }

        // Without specifications, no dialog is shown. The user must have a token, and then the
        // confirm action runs at once with a count of 1.
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return
            }
            confirmAction(this, 1, limitCount)
            return
        }

        // An existing dialog is reused with only its confirm action swapped. setData is not called
        // again, so the dialog keeps the data and limit from its first opening.
        specificationsDialog?.let {

            it.onConfirmListener = confirmAction
            it.show()
            return


        }
        specificationsDialog = SpecificationsDialog(this)
        specificationsDialog?.apply {
            // length is parsed with toIntOrNull and falls back to 0 when it is not a number. A
            // selection writes back the stock bean, the buy count and the chosen stock name shown
            // in the specifications row.
            setData(goodsDetail.length.toIntOrNull() ?: 0, goodsDetail.stock_items, goodsDetail.attrgroups, goodsDetail.max_price, goodsDetail.min_price, limitCount, goodsDetail.photo)
            onSelectListener = { stockInfoBean, buyCount ->
                selectStockInfoBean=stockInfoBean
                this@QiangGouGoodsDetailActivity.buyCount = buyCount
                this@QiangGouGoodsDetailActivity.tvSpecifications.text = stockInfoBean.stock_real_name
            }
            // joinActivity is set to false only for type "0"; for other types the dialog's own
            // default stays.
            if ("0" == huodongType) {
                joinActivity = false
            }
            onConfirmListener = confirmAction
            show()
        }

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_PLAY_VIDEO){
            logd("从全屏页面返回了..."+Api.currentVideoPosition)
            // isMainVideoBack is set to the string "1" whenever the fullscreen screen returns,
            // whatever the result code.
            SmallVideoUtil.isMainVideoBack = "1"

            val bigAGVideo = SmallVideoUtil.currentBigAGVideo
            bigAGVideo?.let {
                logd("商品主图视频又开始播放了....")
                // This state branch only logs and changes nothing.
                when(it.state){
                    Jzvd.STATE_IDLE -> logd("商品主图视频又开始播放前状态 == Jzvd.STATE_IDLE")
                    Jzvd.STATE_NORMAL -> logd("商品主图视频又开始播放前状态 == Jzvd.STATE_NORMAL")
                    Jzvd.STATE_PLAYING -> logd("商品主图视频又开始播放前状态 == Jzvd.STATE_PLAYING")
                    Jzvd.STATE_PAUSE -> logd("商品主图视频又开始播放前状态 == Jzvd.STATE_PAUSE")
                    Jzvd.STATE_AUTO_COMPLETE -> logd("商品主图视频又开始播放前状态 == Jzvd.STATE_AUTO_COMPLETE")
                    Jzvd.STATE_ERROR -> logd("商品主图视频又开始播放前状态 == Jzvd.STATE_ERROR")
                }
                // Only in the normal state is playback resumed, on a worker thread via
                // ResumeVideoRunnable.
                if(it.state == Jzvd.STATE_NORMAL) {
                    val myThread = Thread(ResumeVideoRunnable(bigAGVideo, this))
                    myThread.start()
                }

            }
        }else {
            // Any other request that comes back with RESULT_OK closes this screen as well.
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * Each call starts a new thread running LoopCheckRunnable with this activity.
     */
    fun setLoopCheck() {
        val myThread = Thread(LoopCheckRunnable(this))
        myThread.start()
    }

    /**
     * Opens the fullscreen video screen with the URL and current playback position under "url" and
     * "position". Its return is handled in onActivityResult under REQUEST_PLAY_VIDEO.
     */
    fun onUserClickVideoFullScreen(videoUrl: String, currentPosi: Long) {
        Log.d("zlm", "用户点击了主图视频中的全屏展示功能 = "+videoUrl+" == "+currentPosi)
        logd("onUserClickVideoFullScreen 1-- ")
        val intent = Intent(this@QiangGouGoodsDetailActivity, GoodVideoFullscreenActivity::class.java)
        intent.putExtra("url",videoUrl)
        intent.putExtra("position",currentPosi)
        startActivityForResult(intent, REQUEST_PLAY_VIDEO)
        logd("onUserClickVideoFullScreen 2-- ")
    }


}
