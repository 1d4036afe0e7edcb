/*
 * Shows a group-buy product detail page: it reads a product id plus optional group and share ids
 * from the launching intent, asks GoodsDetailViewModel for the product, and renders it when the
 * goodsDetail LiveData emits. initData stores the bean and hands it to setters that build the
 * banner, shop row, evaluation block, price and action buttons, open groups, coupons, specs and
 * service tags at runtime. Action buttons carry a string tag that onClick routes to
 * showSpecificationsDialog, whose confirm callback starts OrderSubmitActivity with request code 1;
 * any RESULT_OK from such a request finishes the page. Scrolling drives the title fade, the
 * selected tab and a floating small video whose state lives in SmallVideoUtil and Api statics
 * shared with other pages.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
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

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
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
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.PinTuanListDialog
import com.dorronor.mall.dialog.PintuanTipDialog
import com.dorronor.mall.dialog.SpecificationsDialog
import com.dorronor.mall.holder.NetWorkImageHolderView
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.mall.model.ShopInfoBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.mall.model.TabEntity
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.mall.viewmodel.GoodsDetailViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.SmallVideoUtil
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.activity_pintuan_goods_details.*

class PintuanGoodsDetailsActivity : AppCompatActivity(), View.OnClickListener {

    // Extra keys read back in onCreate, and the tag values given to action buttons, which onClick
    // matches to pick an order kind.
    companion object {
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_GROUPID = "groupId"
        const val INTENT_PARAM_SHAREID = "shareId"
        const val BUTTON_ACTION_TIP = "tip"
        const val BUTTON_ACTION_BUY = "buy"
        const val BUTTON_ACTION_BUY_GROUP = "buyGroup"
        const val BUTTON_ACTION_BUY_ALONE = "buyAlone"

        @JvmStatic
        fun buildIntent(context: Context, productId: String, groupId: String? = null, shareId: String? = null): Intent {
            return Intent(context, PintuanGoodsDetailsActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_GROUPID, groupId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
            }
        }
    }

    val TAG = PintuanGoodsDetailsActivity::class.java.simpleName

    // Created in onCreate after initView and before initObserver, so every observer attaches to
    // this instance.
    lateinit var viewModel: GoodsDetailViewModel
    // Set only by initData; showSpecificationsDialog reads it, and the buttons that open that
    // dialog are created after it is set.
    lateinit var goodsDetail: GoodsDetailsBean
    // Taken from the intent; the retry, share, order, notify and collection paths assert it is
    // non-null.
    var productId: String? = null
    var groupId: String? = null
    var shareId: String? = null
    // Filled by the spec dialog's select listener and passed as stockId; it stays null when the
    // product has no specs or nothing was picked.
    var selectStockInfoBean: StockInfoBean? = null
    // Held so setBanner can remove the banner it added before when the detail loads again.
    private var bannerView: View? = null
    // Cached after the first build, so both share variants show whichever dialog was built first.
    var shareDialog: ActivityDetailDialog? = null
    // Built on the first showSpecificationsDialog call that has specs, then reused with a new
    // confirm action each time.
    private var specificationsDialog: SpecificationsDialog? = null

    // True when attrgroups is non-empty; when false, showSpecificationsDialog skips the dialog and
    // confirms a quantity of 1 directly.
    var specSupport: Boolean = false
    // Updated with the quantity chosen in the spec dialog's select listener.
    var buyCount: Int = 1
    // Set by setActivityInfo; the share card uses it to choose between huodong_price and min_price
    // and to show the struck-through max_price.
    private var inActivity: Boolean = false

    // Created at the end of onCreate; both banner clicks and evaluation photo clicks open images
    // through it.
    private lateinit var iwHelper: ImageWatcherHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pintuan_goods_details)
        // On API 21 and up the status bar becomes translucent, so content draws under it and the
        // fading llTitle background sits behind it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        initView()
        viewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
        initObserver()
        with(intent) {
            productId = getStringExtra(INTENT_PARAM_PRODUCTID)
            groupId = getStringExtra(INTENT_PARAM_GROUPID)
            shareId = getStringExtra(INTENT_PARAM_SHAREID)
            // Without a productId no request is made and the state view keeps whatever it shows by
            // default.
            if (productId != null) {
                viewModel.requestGoodsDetail(productId!!)
            }
        }
        // Retry repeats the same detail request; a successful reply re-emits goodsDetail and
        // re-runs initData.
        msvMultiple.setOnRetryClickListener {
            viewModel.requestGoodsDetail(productId!!)
        }
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    // Wires every ViewModel LiveData to the UI: load state to the multi-state view, tips to
    // toasts, detail to initData, and share data back to the share dialog methods.
    private fun initObserver() {
        // A null state and any state other than empty, error or content both show the error view.
        viewModel.state.observe(this, Observer {
            if (it != null) {
                when (it) {
                    ViewState.STATE_EMPTY -> msvMultiple.showEmpty()
                    ViewState.STATE_ERROR -> msvMultiple.showError()
                    ViewState.STATE_CONTENT -> msvMultiple.showContent()
                    else -> msvMultiple.showError()
                }
            } else {
                msvMultiple.showError()
            }
        })
        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // Each non-null emission re-renders the whole page, for example after the coupon dialog
        // asks for a reload.
        viewModel.goodsDetail.observe(this, Observer {
            if (it != null) {
                initData(it)
            }
        })
        // The bean requested by showShareDialogNoType comes back here and is passed to the same
        // method, which then builds and caches the dialog.
        viewModel.shareDataNoType.observe(this, Observer {
            showShareDialogNoType(it)
        })
        // Same round trip as above for the share request made with the extra "1" argument.
        viewModel.shareDataWithType.observe(this, Observer {
            showShareDialogWithType(it)
        })
    }


    // Sets up the scroll-driven header, tab jumps, back and share buttons, bottom bar icons and
    // the small video close button, and resets the shared video statics.
    private fun initView() {
        // mutate gives this view its own drawable state so the alpha change does not reach other
        // users of the same drawable; the title starts fully transparent.
        llTitle.background.mutate().alpha = 0
        ctlTab.alpha = 0f
        // Each scroll updates the title bar fade, the selected tab and the floating video.
        nsvList.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            calculateAlpha(v)
            calculateIndicatorPosition(v)
            isShowMyVideoSmall(v, scrollY, oldScrollY)
        }
        // Tab positions depend on tab count: with three tabs position 1 is the evaluation block
        // and 2 is the detail web view; with two tabs position 1 is the detail. Targets subtract
        // llTitle height so the section lands just below the title bar.
        ctlTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                if (position == 0)
                //商品
                    nsvList.scrollTo(nsvList.scrollX, 0)
                else if (position == 1) {
                    if (ctlTab.tabCount > 2) {
                        //评价
                        nsvList.scrollTo(nsvList.scrollX, clEvaluation.top - llTitle.height)
                    } else {
                        //详情
                        nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                    }
                } else if (position == 2) {
                    //详情
                    nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                }
            }
        })
        ivShare.setOnClickListener {
            showShareDialogNoType(null)
        }
        ivBack.setOnClickListener {
            finish()
        }

        // setCompoundDrawables uses the drawable's own bounds, so each icon gets an explicit 18dp
        // square before it is attached.
        val customerRect = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val customerServiceDrawable = getDrawable(R.mipmap.mall_icon_customer_service)
        customerServiceDrawable?.bounds = customerRect
        val shopRect = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val shopDrawable = getDrawable(R.mipmap.mall_icon_shop)
        shopDrawable?.bounds = shopRect
        val collectionRect = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val collectionDrawable = getDrawable(R.mipmap.mall_icon_collection)
        collectionDrawable?.bounds = collectionRect
        tvCustomerService.setCompoundDrawables(null, customerServiceDrawable, null, null)
        tvShop.setCompoundDrawables(null, shopDrawable, null, null)
        tvCollection.setCompoundDrawables(null, collectionDrawable, null, null)


        //添加点击叉的监听
        iv_small_close.setOnClickListener {
            // A manual close hides the floating player and sets isManualClose, so later scrolls
            // below the threshold do not show it again until the page scrolls back above it.
            my_small_video.visibility = View.GONE
            SmallVideoUtil.setIsShowSmall(false, small_video_view)
            isManualClose = true
        }
        // SmallVideoUtil and Api are shared statics, so the close flag and saved positions are
        // reset for this page.
        isManualClose = false
        SmallVideoUtil.currentPosition = 0
        Api.currentVideoPosition = 0
    }

    // Set by the small video close button and cleared when the scroll returns above half a screen
    // width.
    private var isManualClose = false

    // Runs on every scroll and only when Api.currentPageIsShouldSmallVideo is set, which setBanner
    // and the banner page listener keep true while the first banner item is a video on page 0.
    // Nothing happens while the user's own pause is recorded in SmallVideoUtil.
    private fun isShowMyVideoSmall(v: NestedScrollView?, scrollY: Int, oldScrollY: Int) {
        if (Api.currentPageIsShouldSmallVideo) {

            if (v != null) {
                val manualPause = SmallVideoUtil.isMyManualClickPause
                QiangGouGoodsDetailActivity.logd("是我手动点击的暂停吗？ == $manualPause")
                if (!manualPause) {
                    val scallY = v.scrollY
                    val screenWidth = resources.displayMetrics.widthPixels
                    // The banner is a screenWidth square, so past half of it the main video is
                    // mostly off screen; for a 1080 px wide screen the threshold is 540.
                    if (scallY > screenWidth / 2) {
                        if (!isManualClose) {
                            val videoFinished = SmallVideoUtil.isVideoFinished
                            // A finished video resets the saved playback position instead of
                            // showing the floating player.
                            if (videoFinished) {
                                QiangGouGoodsDetailActivity.logd("scallY > screenWidth / 2检测到视频放完了...")
                                Api.currentVideoPosition = 0L

                            } else {
                                val videoPaused = SmallVideoUtil.isVideoPaused
                                // Only a video that is still playing moves to the floating player:
                                // the main player is paused and the small view shown.
                                if (!videoPaused) {//也没有暂停
                                    my_small_video.visibility = View.VISIBLE
                                    Jzvd.goOnPlayOnPause()
                                    SmallVideoUtil.setIsShowSmall(true, small_video_view)
                                }
                            }
                        }
                    } else {
                        my_small_video.visibility = View.GONE
                        QiangGouGoodsDetailActivity.logd("old = $oldScrollY -- new = $scallY")
                        // Resuming needs an upward scroll (old position larger than new) and a
                        // position at least 5 px above the threshold; for 1080 px that is below
                        // 535.
                        if (oldScrollY - scallY > 0 && scallY < screenWidth / 2 - 5) {
                            Jzvd.goOnPlayOnResume()
                            SmallVideoUtil.setIsShowSmall(false, small_video_view)
                        }
                        // Scrolling back above the threshold allows the floating player to appear
                        // again on the next downward scroll.
                        isManualClose = false
                    }

                    // Called on every scroll event that gets past the manual-pause check,
                    // whichever branch ran.
                    SmallVideoUtil.hideBigVideoController()
                }
            }
        } else {
            Log.d("SmallVideo", "当前不允许播放小视频 也没有视频商品详情...")
        }
    }


    // Stops the floating player and releases every Jzvd player after the activity is torn down.
    override fun onDestroy() {
        super.onDestroy()
        SmallVideoUtil.stop(small_video_view)
        Jzvd.releaseAllVideos()
    }

    // Works in two steps: a null bean starts requestShareData, whose reply arrives through the
    // observer and calls back here with data to build the dialog. Outside taps do not close it,
    // and later calls only show the cached dialog.
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean?) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
            } else {
                shareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info).apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            }
        }
    }

    // Same flow as showShareDialogNoType but requests share data with the extra "1" argument; if a
    // dialog is already cached that one is shown instead.
    private fun showShareDialogWithType(shareData: GoodsDetailShareBean?) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!, "1")
            } else {
                shareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info).apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            }
        }
    }

    // Returns a factory rather than a view; the dialog calls it with its parent, and the layout is
    // inflated with attachToRoot false so the dialog decides where it goes.
    private fun shareContentView(shareData: GoodsDetailShareBean): ((ViewGroup) -> View) {
        return { parentView: ViewGroup ->
            val shareItems = shareData.items
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)
            Utils.LoadStrPicture(this, shareItems.photo, view.findViewById(R.id.ivGoodsPic))
            view.findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(shareData.items.qrBitmap)
            view.findViewById<TextView>(R.id.tv_goods_name).text = shareItems.title
            view.findViewById<TextView>(R.id.tv_shop_name).text = shareItems.shop_title
            // The price shown depends on inActivity, which setActivityInfo sets before any share
            // dialog can be built.
            view.findViewById<TextView>(R.id.tv_goods_price).text = if (inActivity) shareItems.huodong_price.moneyFormat() else shareItems.min_price.moneyFormat()
            view.findViewById<TextView>(R.id.tv_original_price).apply {
                text = SpannableStringBuilder().apply {
                    append(shareItems.max_price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            if (!inActivity) {
                view.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
            }
            var activityStr: String? = null
            // huodong_type "1", "2" and "3" each choose a tag label; any other value adds no tag
            // to the title row.
            when (shareItems.huodong_type) {
                "1" -> activityStr = getString(R.string.mall_抢购活动)
                "2" -> activityStr = getString(R.string.mall_砍价活动)
                "3" -> activityStr = getString(R.string.mall_拼团活动)
            }
            val flowLayout = view.findViewById<FlowLayout>(R.id.fl_title)
            if (activityStr != null) {
                val tagView = TextView(this).apply {
                    text = activityStr
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 8F)
                    setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                }
                flowLayout.addView(tagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The sharer's avatar and nickname are filled only when a login token exists.
            if (!TextUtils.isEmpty(Api.TOKEN)) {
                Utils.LoadCirclePicture(this, shareData.items.userinfo.face, view.findViewById(R.id.ivCustomerPic))
                view.findViewById<TextView>(R.id.tv_customer_name).text = shareData.items.userinfo.nickname
            }
            view
        }
    }

    // Picks the tab whose section has reached the bottom of the title bar. Example: detail top
    // 2000, title height 150, scrollY 1900 gives 2000 − 150 − 1900 = −50 ≤ 0, so tab 2 is selected
    // with an evaluation block and tab 1 without one.
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        if (v != null) {
            val scrollY = v.scrollY
            val evaluationTop = clEvaluation.top - llTitle.height - scrollY
            val wvDetailTop = wvDetail.top - llTitle.height - scrollY
            // Visibility is the same signal setEvaluationInfo uses when it drops the middle tab,
            // so indices match the tab data.
            val hasEvaluation = clEvaluation.visibility == View.VISIBLE
            if (wvDetailTop <= 0) {
                ctlTab.currentTab = if (hasEvaluation) 2 else 1
            } else {
                if (evaluationTop <= 0 && hasEvaluation) {
                    ctlTab.currentTab = 1
                } else {
                    ctlTab.currentTab = 0
                }
            }
        }
    }

    // Fades the title background in over one screen width of scroll, which is the banner height.
    // Example: 1080 px width and scrollY 270 give 0.25 and alpha (255 × 0.25).toInt() = 63; at
    // 1080 or more it stays at 255.
    private fun calculateAlpha(v: NestedScrollView?) {
        if (v != null) {
            val scrollY = v.scrollY
            val percent = scrollY * 1F / resources.displayMetrics.widthPixels
            val fixPercent = when {
                percent > 1F -> 1F
                percent < 0F -> 0F
                else -> percent
            }
            llTitle.background.mutate().alpha = (255 * fixPercent).toInt()
        }
    }

    // Expects a non-empty list; initData calls it only when photos has items. When the first item
    // is a video it loads it into the floating player view and marks the page as small-video
    // capable in both statics.
    private fun setBanner(photos: List<PhotoInfoBean>) {
        var firstIsVideo = if (photos[0].type == "video") {
            SmallVideoUtil.setVideoPath(this, photos[0].photo, small_video_view)
            Api.currentPageIsShouldSmallVideo = true
            true
        } else {
            Api.currentPageIsShouldSmallVideo = false
            false
        }
        SmallVideoUtil.firstIsVideo = firstIsVideo
        // Looping is off, so page indices map straight onto the photo list.
        val banner = ConvenientBanner<PhotoInfoBean>(this).apply {
            setPages(object : CBViewHolderCreator {

                override fun createHolder(itemView: View): NetWorkImageHolderView {
                    return NetWorkImageHolderView(itemView, this@PintuanGoodsDetailsActivity)
                }

                override fun getLayoutId(): Int {
                    return R.layout.mall_item_image_layout
                }

            }, photos)
            setCanLoop(false)
        }
        val screenWidth = resources.displayMetrics.widthPixels
        // Removes the previous banner so a reload does not stack two banners in the container.
        bannerView?.let { flBannerContainer.removeView(it) }
        bannerView = banner
        // Added as a screenWidth by screenWidth square; the scroll thresholds and the title fade
        // are based on this size.
        flBannerContainer.addView(banner, screenWidth, screenWidth)
        if (SmallVideoUtil.firstIsVideo) {
            tvBannerIndicator.visibility = View.GONE
        } else {
            tvBannerIndicator.visibility = View.VISIBLE
        }
        tvBannerIndicator.text = "1/${photos.size}"
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrolled(p0: RecyclerView?, p1: Int, p2: Int) {
            }

            // When the first item is a video the counter leaves it out. Example: video plus two
            // photos, page 2 gives displayIndex 3 − 1 = 2 and count 3 − 1 = 2, so "2/2"; page 0
            // hides the counter.
            override fun onPageSelected(index: Int) {
                var displayIndex = index + 1
                var displayCount = photos.size
                if (index == 0) {
                    if (SmallVideoUtil.firstIsVideo) {
                        tvBannerIndicator.visibility = View.GONE
                    } else {
                        tvBannerIndicator.visibility = View.VISIBLE
                    }
                } else {
                    if (SmallVideoUtil.firstIsVideo) {
                        if (displayIndex > 0) {
                            displayIndex--
                        }
                        displayCount -= 1
                    }
                    tvBannerIndicator.visibility = View.VISIBLE
                }
                tvBannerIndicator.text = "$displayIndex/$displayCount"
                // Leaving the video page pauses it unless it has finished, and clears the
                // small-video flag so scrolling will not pop the floating player.
                if (index != 0) {
                    if (firstIsVideo) {
                        val videoFinished = SmallVideoUtil.isVideoFinished
                        if (videoFinished) {
                            QiangGouGoodsDetailActivity.logd("onPageSelected 检测到主图视频已经播放完成了")
                            Api.currentVideoPosition = 0L
                        } else {
                            Jzvd.goOnPlayOnPause()
                            Log.d("SmallVideo", "不是第一页 暂停...")
                            Api.currentPageIsShouldSmallVideo = false
                        }
                    }
                }
                // Returning to the video page resumes it and re-enables the floating player,
                // unless the user paused it by hand.
                if (index == 0) {
                    if (firstIsVideo) {
                        val manualPause = SmallVideoUtil.isMyManualClickPause
                        QiangGouGoodsDetailActivity.logd("是我手动点击的暂停吗？ == $manualPause")
                        if (!manualPause) {
                            Jzvd.goOnPlayOnResume()
                            Log.d("SmallVideo", "是第一页 播放...")
                            Api.currentPageIsShouldSmallVideo = true
                        }
                    }
                }
            }

            override fun onScrollStateChanged(p0: RecyclerView?, p1: Int) {
            }
        })
        // Every banner item, the video included, is mapped to a Uri; showImage then drops the
        // video entry and shifts the index.
        banner.setOnItemClickListener { position ->
            showImage(position, photos.map { Uri.parse(it.photo) })
        }
    }

    // Copies the list before changing it. When the banner starts with a video the first entry is
    // removed and the position moves back one, clamped at 0; for example a click on banner
    // position 2 opens image 1 of the shortened list.
    internal fun showImage(position: Int, photos: List<Uri>) {
        val newlist = ArrayList<Uri>().apply {
            photos.forEach {
                add(it)
            }
        }
        var local_position = position
        if (SmallVideoUtil.firstIsVideo) {
            newlist.removeAt(0)
            local_position--
            if (local_position < 0) local_position = 0

        }
        iwHelper.show(newlist, local_position)
    }

    // Fills the coupon strip and spec row. The coupon list is sorted in place by order_amount as
    // an integer, ascending, so the smallest thresholds come first, and at most four tags are
    // shown.
    private fun setCouponsAndSpec(goods: GoodsDetailsBean) {
        val couponsList = goods.coupons
        val haveCoupons = couponsList != null && couponsList.isNotEmpty()
        clCoupons.visibility = if (haveCoupons) View.VISIBLE else View.GONE
        specSupport = goods.attrgroups != null && goods.attrgroups.isNotEmpty()
        clSpecifications.visibility = if (specSupport) View.VISIBLE else View.GONE
        if (specSupport) {
            // The spec row buys alone: the dialog opens with joinActivity false and the order gets
            // solebuy "1".
            tvSpecifications.setOnClickListener {
                showSpecificationsDialog(false) { context, count, limitCount ->
                    startActivityForResult(OrderSubmitActivity.buildIntent(context, productId!!,
                            stockId = selectStockInfoBean?.attr_stock_id,
                            number = count,
                            solebuy = "1",
                            shareId = shareId,
                            limitCount = limitCount), 1)
                }
            }
        }
        if (haveCoupons) {
            tvGetCoupons.setOnClickListener {
                showCouponsDialog(goods)
            }
            if (couponsList!!.size > 1) {
                couponsList.sortBy { it.order_amount.toIntValue() }
            }
            // Cleared first so a reload does not duplicate the coupon tags.
            llCoupons.removeAllViews()
            for (index in 0 until Math.min(couponsList.size, 4)) {
                llCoupons.addView(getCouponsTagView(couponsList[index]),
                        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = dp2px(8, this@PintuanGoodsDetailsActivity).toInt()
                })
            }
        }
        if (goods.attrgroups != null && goods.attrgroups.isNotEmpty()) {
            // Builds the prefix string followed by each group title and a comma, then cuts the
            // last comma. Example: titles "Color" and "Size" give prefix + "Color,Size".
            val specTitles = goods.attrgroups.fold(StringBuilder(getString(R.string.mall_请选择)), { acc, specGroup ->
                acc.apply {
                    append(specGroup.title)
                    append(",")
                }
            }).toString()
            tvSpecifications.hint = specTitles.substring(0, specTitles.length - 1)
        }
    }

    // An order_amount of 0 or less uses the one-argument format with only coupon_amount; otherwise
    // the two-argument format shows the threshold and the amount.
    private fun getCouponsTagView(coupons: ShopCouponsBean.ItemsBean): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            text = if (coupons.order_amount.toIntValue() <= 0) {
                getString(R.string.mall_coupons_tag_format, coupons.coupon_amount)
            } else {
                getString(R.string.mall_coupons_tag_format2, coupons.order_amount, coupons.coupon_amount)
            }
            val padding = dp2px(5, context).toInt()
            setPadding(padding, 0, padding, 0)
        }
    }

    // A null label_list counts as empty; the container is cleared so reloads do not stack tags.
    private fun setService(goods: GoodsDetailsBean) {
        val list = goods.label_list ?: arrayListOf()
        llTipTagContainer.removeAllViews()
        for (service in list) {
            llTipTagContainer.addView(getServiceTagView(service),
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = dp2px(10, this@PintuanGoodsDetailsActivity).toInt()
            })
        }
    }

    // Each label gets a 12dp icon on its left, bounded explicitly because setCompoundDrawables
    // uses the drawable's bounds.
    private fun getServiceTagView(service: String): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_999999))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val iconSize = dp2px(12, this@PintuanGoodsDetailsActivity).toInt()
            val iconRect = Rect(0, 0, iconSize, iconSize)
            val drawable = getDrawable(R.mipmap.mall_icon_service)
            drawable?.bounds = iconRect
            setCompoundDrawables(drawable, null, null, null)
            text = service
        }
    }

    // When the dialog signals a change, the detail is requested again and the goodsDetail observer
    // re-renders the page.
    private fun showCouponsDialog(goods: GoodsDetailsBean) {
        CouponseDialog(this, goods.coupons).apply {
            updateDataAction = {
                viewModel.requestGoodsDetail(productId!!)
            }
            show()
        }
    }

    // Fills the shop row and wires calling and shop navigation; the same listener object serves
    // both the enter-shop button and the bottom shop tab.
    private fun setShopInfo(shopInfo: ShopInfoBean, goods: GoodsDetailsBean) {
        Utils.LoadCirclePicture(this, shopInfo.logo, ivShopLogo)
        tvShopName.text = shopInfo.title
        tvAttention.text = getString(R.string.mall_关注度format, shopInfo.collects)
        tvGoodsCount.text = getString(R.string.mall_商品数量format, shopInfo.products)
        tvCustomerService.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is involved.
            it.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + goods.shopinfo.phone)))
        }
        val intoShopClickListener = { _: View ->
            val intent = Intent(this, MallShopHomeActivity::class.java).apply {
                putExtra("shopId", shopInfo.shop_id)
            }
            startActivity(intent)
        }
        tvIntoShop.setOnClickListener(intoShopClickListener)
        tvShop.setOnClickListener(intoShopClickListener)
    }

    // Shows the first comment and keeps all tabs when a comment with a non-empty comment_id
    // exists. Otherwise the block is hidden and tab 1 is removed, leaving two tabs, which the tab
    // listener recognises through tabCount.
    private fun setEvaluationInfo(goods: GoodsDetailsBean) {
        val tabTitles = resources.getStringArray(R.array.mall_goods_detail)
        val tabEntities = tabTitles.fold(arrayListOf<CustomTabEntity>(), { acc, title ->
            acc.apply {
                add(TabEntity(title))
            }
        })
        val comment = goods.comment
        if (comment != null && !TextUtils.isEmpty(comment.comment_id)) {
            ctlTab.setTabData(tabEntities)
            clEvaluation.visibility = View.VISIBLE
            tvEvaluationCount.text = getString(R.string.mall_评价format, goods.comments)
            tvUserName.text = comment.nickname
            tvEvaluationTime.text = Utils.convertDate(comment.dateline, "yyyy-MM-dd HH:mm:ss")
            tvEvaluationContent.text = comment.content
            // Reads the text back after setting it, so a null or empty content hides the text
            // view.
            if (tvEvaluationContent.text.isEmpty()) {
                tvEvaluationContent.visibility = View.GONE
            }
            if (!comment.face.isNullOrEmpty()) {
                Utils.LoadCirclePicture(this, comment.face, ivUserIcon)
            }
            goods.commenturl?.let { url ->
                tvAllEvaluation.setOnClickListener {
                    startActivity(Intent(this, WebActivity::class.java).apply {
                        putExtra("url", url)
                    })
                }
            }
            rbRating.rating = comment.score.toFloatValue()
            if (TextUtils.isEmpty(comment.stock_name)) {
                tvSpecName.visibility = View.GONE
            } else {
                tvSpecName.visibility = View.VISIBLE
                tvSpecName.text = comment.stock_name
            }
            // Comment photos go into a four-column grid. Clicks open the viewer at the tapped
            // index with no shift, since this list never holds a video.
            comment.photos?.takeIf { it.isNotEmpty() }?.let { photos ->
                rvPhotos.layoutManager = GridLayoutManager(this, 4)
                val adapter = EvaluationPhotoAdapter(this, 4, 8).apply {
                    addData(photos)
                }
                rvPhotos.adapter = adapter
                rvPhotos.visibility = View.VISIBLE
                adapter.setOnItemClickListener { position, _ ->
                    iwHelper.show(photos.map { Uri.parse(it) }, position)
                }
            }
            if (comment.photos.isNullOrEmpty()) {
                rvPhotos.visibility = View.GONE
            }
        } else {
            clEvaluation.visibility = View.GONE
            // Removes the middle title from the array, so the remaining tabs point at the goods
            // and the detail.
            tabEntities.removeAt(1)
            ctlTab.setTabData(tabEntities)
        }
    }

    // Builds the price area and the bottom action buttons. huodong_type "0" means no group offer:
    // without huodong text there is one buy button at min_price; with it, the start time plus a
    // reminder button and a buy button are shown. Any other type shows the group-buy layout.
    private fun setActivityInfo(goods: GoodsDetailsBean) {
        if (!goods.rules.isNullOrEmpty()) {
            tvRule.text = goods.rules
        }
        clRule.visibility = if (goods.rules.isNotEmpty()) View.VISIBLE else View.GONE
        // Cleared first so a reload does not add a second set of buttons.
        llActionContainer.removeAllViews()
        tvGoodsDesc.text = goods.title
        if ("0" == goods.huodong_type) {
            inActivity = false
            if (TextUtils.isEmpty(goods.huodong)) {
                tvPrice.text = goods.min_price.moneyFormat()
                clActivityInfo.setBackgroundColor(Color.WHITE)
                tvOriginalPrice.visibility = View.GONE
                tvGroupTip.visibility = View.GONE
                tvBeforeActivityTip.visibility = View.GONE
                v_bg3.visibility = View.GONE
                llActionContainer.addView(LayoutInflater.from(this)
                        .inflate(R.layout.mall_item_text_layout, llActionContainer, false).apply {
                            (this as TextView).setBackgroundColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
                            tag = BUTTON_ACTION_BUY
                            setOnClickListener(this@PintuanGoodsDetailsActivity)
                        })
                tvPrice.setTextColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
            } else {
                tvPrice.text = goods.min_price.moneyFormat()
                tvOriginalPrice.visibility = View.GONE
                tvGroupTip.visibility = View.GONE
                tvBeforeActivityTip.text = SpannableStringBuilder().apply {
                    append(Utils.convertDate(Utils.parseLong(goods.huodong_stime), getString(R.string.mall_time_format)))
                    append("\n")
                    append(getString(R.string.mall_start))
                    append(getString(R.string.mall_拼团), ForegroundColorSpan(ContextCompat.getColor(this@PintuanGoodsDetailsActivity, R.color.mall_color_F54343)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                llActionContainer.addView(LayoutInflater.from(this)
                        .inflate(R.layout.mall_item_text_layout, llActionContainer, false).apply {
                            // When is_warn is "1" the reminder is already set: grey button, other
                            // label, and no tag or listener, so tapping it does nothing.
                            val isNotify = "1" == goods.is_warn
                            (this as TextView).apply {
                                setBackgroundColor(ContextCompat.getColor(context,
                                        if (isNotify) R.color.mall_color_999999 else R.color.mall_color_FFC055))
                                setText(if (isNotify) R.string.mall_tip else R.string.mall_活动提醒)
                                if (!isNotify) {
                                    tag = BUTTON_ACTION_TIP
                                    setOnClickListener(this@PintuanGoodsDetailsActivity)
                                }
                            }
                        })
                llActionContainer.addView(LayoutInflater.from(this)
                        .inflate(R.layout.mall_item_text_layout, llActionContainer, false).apply {
                            (this as TextView).apply {
                                setBackgroundColor(ContextCompat.getColor(context,
                                        R.color.mall_color_F54343))
                                tag = BUTTON_ACTION_BUY
                                setText(R.string.mall_立即购买)
                                setOnClickListener(this@PintuanGoodsDetailsActivity)
                            }
                        })
            }
        } else {
            inActivity = true
            // Starts from the goods-level prices and lowers each to the smallest across
            // stock_items. Example: min_price 50, huodong_price 40, stocks (45, 38) and (60, 42)
            // give 45 for buying alone and 38 for the group.
            var minRAWPrice = goods.min_price.toDoubleValue()
            var minPrice = goods.huodong_price.toDoubleValue()
            goods.stock_items?.forEach {
                if (it != null) {
                    if (it.price.toDoubleValue() < minRAWPrice) minRAWPrice = it.price.toDoubleValue()
                    if (it.huodong_price.toDoubleValue() < minPrice) minPrice = it.huodong_price.toDoubleValue()
                }
            }
            tvPrice.text = minPrice.moneyFormat()
            v_bg3.visibility=View.GONE
            tvOriginalPrice.text = SpannableString(goods.max_price.moneyFormat()).apply {
                setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // goods.pintuan is read here without a null check, unlike in setPintuanInfo.
            tvGroupTip.text = getString(R.string.mall_group_limit, goods.pintuan.number)
            llActionContainer.addView(LayoutInflater.from(this)
                    .inflate(R.layout.mall_item_text_layout, llActionContainer, false).apply {
                        (this as TextView).apply {
                            setBackgroundColor(ContextCompat.getColor(context,
                                    R.color.mall_color_FFC055))
                            // The buy-alone button carries the lowest plain price; the group
                            // button below carries the lowest group price.
                            text = "${minRAWPrice.moneyFormat()}\n${getString(R.string.mall_单独购买)}"
                            tag = BUTTON_ACTION_BUY_ALONE
                            setOnClickListener(this@PintuanGoodsDetailsActivity)
                        }
                    })
            llActionContainer.addView(LayoutInflater.from(this)
                    .inflate(R.layout.mall_item_text_layout, llActionContainer, false).apply {
                        (this as TextView).apply {
                            setBackgroundColor(ContextCompat.getColor(context,
                                    R.color.mall_color_F54343))
                            tag = BUTTON_ACTION_BUY_GROUP
                            text = "${minPrice.moneyFormat()}\n${getString(R.string.mall_我要开团)}"
                            setOnClickListener(this@PintuanGoodsDetailsActivity)
                        }
                    })
        }
    }

    // Lists the open groups when there are any and lets the user open the full list; otherwise it
    // hides the whole group section.
    private fun setPintuanInfo(pintuanInfo: PintuanInfoBean?) {
        if (pintuanInfo != null && pintuanInfo.groups != null && pintuanInfo.groups.isNotEmpty()) {
            tvPintuanTip.text = getString(R.string.mall_group_count, pintuanInfo.groups.size)
            llPintuanContainer.removeAllViews()
            for (group in pintuanInfo.groups) {
                llPintuanContainer.addView(getPintuanView(llPintuanContainer, group))
            }

            tvViewMore.setOnClickListener {
                showMoreGroupDialog(pintuanInfo)
            }
        } else {
            clPintuanInfo.visibility = View.GONE
        }
    }

    // A 30dp square with a 15dp corner radius, so the light grey background is a circle, labelled
    // in white.
    private fun getMoreView(): TextView {
        return TextView(this).apply {
            setText(R.string.mall_更多)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val size = dp2px(30, this@PintuanGoodsDetailsActivity).toInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
            background = GradientDrawable().apply {
                cornerRadius = dp2px(15, this@PintuanGoodsDetailsActivity)
                setColor(Color.parseColor("#EEEEEE"))
            }
            gravity = Gravity.CENTER
        }
    }

    // One row per open group. The tip shows how many people are still missing, number − count,
    // e.g. 5 − 3 = 2, and the countdown takes end_time as seconds times 1000 to get milliseconds.
    private fun getPintuanView(viewGroup: ViewGroup, pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo): View {
        val view = LayoutInflater.from(this).inflate(R.layout.mall_list_item_pintuan_info_layout, viewGroup, false)
        val milImages = view.findViewById<ViewGroup>(R.id.milImages)
        getHeadViews(milImages, pintuanGroupInfo).forEach {
            milImages.addView(it)
        }
        view.findViewById<TextView>(R.id.tvTip).text = getString(R.string.mall_差人format, pintuanGroupInfo.number.toIntValue() - pintuanGroupInfo.count.toIntValue())
        view.findViewById<CountdownView>(R.id.cvCountdown).apply {
            setDeadline(pintuanGroupInfo.end_time.toLongValue() * 1000)
        }
        view.findViewById<View>(R.id.btJoinTeam).setOnClickListener {
            showJoinGroupDialog(pintuanGroupInfo)
        }
        return view
    }

    // Builds up to three avatar slots. If there are more faces than the group size, no avatars are
    // shown at all.
    private fun getHeadViews(parent: ViewGroup, pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo): ArrayList<View> {
        val views = arrayListOf<View>()
        val number = pintuanGroupInfo.number.toIntValue()
        if (pintuanGroupInfo.face.size > number) return views
        val temp = arrayListOf<ImageView>()
        val layoutInflater = LayoutInflater.from(this)
        // First up to three real faces, then default heads until there are min(3, number) images.
        // Example: number 2 with one face gives one face and one default head.
        for (i in 0 until Math.min(3, pintuanGroupInfo.face.size)) {
            temp.add((layoutInflater.inflate(R.layout.mall_item_pintuan_image_layout, parent, false) as ImageView).apply {
                Utils.LoadCirclePicture(this@PintuanGoodsDetailsActivity, pintuanGroupInfo.face[i], this)
            })
        }
        for (i in 0 until Math.min(3, number) - temp.size) {
            temp.add(layoutInflater.inflate(R.layout.mall_item_pintuan_image_layout, parent, false).apply {
                (this as ImageView).setImageResource(R.mipmap.mall_icon_default_head)
            } as ImageView)
        }
        // Groups larger than three show two heads and a "more" circle. Example: number 5 with one
        // face builds one face and two defaults, then keeps the first two and adds the circle.
        if (number > 3) {
            views.addAll(temp.subList(0, 2))
            views.add(getMoreView())
        } else {
            views.addAll(temp)
        }
        return views
    }

    // Joining a group passes its group_id to the order, with joinActivity at its default of true.
    private fun showJoinGroupDialog(pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo) {
        PintuanTipDialog(this, pintuanGroupInfo).apply {
            // The tip dialog hands back the chosen group; the spec dialog, or a direct confirm
            // when there are no specs, then starts the order with request code 1.
            joinGroupListener = { tuanId ->
                showSpecificationsDialog { context, count, limitCount ->
                    startActivityForResult(OrderSubmitActivity.buildIntent(context, productId!!,
                            stockId = selectStockInfoBean?.attr_stock_id,
                            number = count,
                            groupId = tuanId.group_id,
                            shareId = shareId,
                            limitCount = limitCount), 1)
                }
            }
            show()
        }
    }

    // Choosing a group in the list leads to the same join flow as the per-row join button.
    private fun showMoreGroupDialog(pintuanInfo: PintuanInfoBean) {
        PinTuanListDialog(this, pintuanInfo.groups).apply {
            joinGroupListener = {
                showJoinGroupDialog(it)
            }
            show()
        }
    }

    // Stores the bean first, because the dialogs and click handlers set up below read goodsDetail.
    // setActivityInfo sets inActivity before any share view is built, and setCouponsAndSpec sets
    // specSupport before any spec dialog opens.
    private fun initData(goods: GoodsDetailsBean) {
        goodsDetail = goods
        wvDetail.webChromeClient = WebChromeClient()
        wvDetail.webViewClient = WebViewClient()
        // The intro HTML loads with a null base URL, as UTF-8 text/html.
        if (!goods.intro.isNullOrEmpty()) {
            wvDetail.loadDataWithBaseURL(null, goods.intro, "text/html", "UTF-8", null)
        }
        if (goods.photos != null && goods.photos.isNotEmpty()) {
            setBanner(goods.photos)
        }
        goods.shopinfo?.let {
            setShopInfo(it, goods)
        }
        setShareInfo(goods)
        setEvaluationInfo(goods)
        setActivityInfo(goods)
        setPintuanInfo(goods.pintuan)
        setCouponsAndSpec(goods)
        setService(goods)
        // An end_time of 0 or less hides the deadline row.
        if (goods.end_time.toLongValue() <= 0) {
            llDeadline.visibility = View.GONE
        } else {
            llDeadline.visibility = View.VISIBLE
            tvDeadline.text = Utils.convertDate(goods.end_time.toLongValue(), "yyyy-MM-dd")
        }
        // is_collect "1" marks the item collected and selects the filled 20dp icon.
        tvCollection.isSelected = "1" == goods.is_collect
        val drawableId = if (tvCollection.isSelected) R.mipmap.mall_icon_shoucang else R.mipmap.mall_icon_collection
        val iconSize = dp2px(20, this).toInt()
        val drawableRect = Rect(0, 0, iconSize, iconSize)
        val drawable = getDrawable(drawableId)
        drawable?.bounds = drawableRect
        tvCollection.setCompoundDrawables(null, drawable, null, null)
        tvCollection.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
            } else {
                // Asks for the opposite of the current state: 1 to collect when not selected, 0 to
                // remove when selected.
                viewModel.changeCollectionStatus(this, productId!!, if (!it.isSelected) 1 else 0)
            }
        }
    }

    // Shows the share-reward card only when commission parses above 0. The card text is a first
    // line plus newline, then the formatted commission line in dark text, with the commission
    // itself recoloured and set to 17dp.
    private fun setShareInfo(goods: GoodsDetailsBean) {
        cvShare.visibility = if (goods.commission.toDoubleValue() > 0) View.VISIBLE else View.GONE
        if (goods.commission != null && goods.commission.toDoubleValue() > 0) {
            val spanStr = SpannableStringBuilder().apply {
                val startStr = getString(R.string.mall_share_tip2) + "\n"
                append(startStr)
                val str = getString(R.string.mall_share_tip_format, goods.commission)
                // The commission's index in the formatted line is shifted by the first line's
                // length. Example: a 10-character first line and index 4 for "3.5" span characters
                // 14 to 18, covering the value and one more character.
                val index = str.indexOf(goods.commission)
                // If the commission text is not found in the formatted line, only the first line
                // is shown.
                if (index >= 0) {
                    val starIndex = index + startStr.length
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this@PintuanGoodsDetailsActivity, R.color.mall_color_F54343))
                    val sizeSpan = AbsoluteSizeSpan(17, true)
                    val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(this@PintuanGoodsDetailsActivity, R.color.mall_color_333333))
                    append(str, colorSpan2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(colorSpan, starIndex, starIndex + goods.commission.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(sizeSpan, starIndex, starIndex + goods.commission.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tvShareTip.text = spanStr
            // Without a token the user only gets a toast; otherwise the typed share request
            // starts.
            cvShare.setOnClickListener {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Toast.makeText(this, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
                } else {
                    showShareDialogWithType(null)
                }
            }
        }
    }

    // Gates every order. With no specs it sends users without a token to login and confirms others
    // directly with quantity 1 and buy_number as the limit. With specs, setData runs only when the
    // dialog is first created; each call reassigns joinActivity and the confirm action, so the
    // latest caller decides the order kind.
    fun showSpecificationsDialog(joinActivity: Boolean = true, confirmAction: (Context, Int, Int) -> Unit) {
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
            } else {
                confirmAction(this, 1, goodsDetail.buy_number.toIntValue())
            }
            return
        }
        if (specificationsDialog == null) {
            specificationsDialog = SpecificationsDialog(this).apply {
                // A length value that cannot be parsed as an integer is passed as 0.
                setData(goodsDetail.length.toIntOrNull() ?: 0,
                        goodsDetail.stock_items,
                        goodsDetail.attrgroups,
                        goodsDetail.max_price,
                        goodsDetail.min_price,
                        goodsDetail.buy_number.toIntValue(),
                        goodsDetail.photo)
                // Each selection records the stock and quantity for the next order and shows the
                // stock's full name on the spec row.
                onSelectListener = { stockInfo, count ->
                    selectStockInfoBean = stockInfo
                    buyCount = count
                    this@PintuanGoodsDetailsActivity.tvSpecifications.text = stockInfo.stock_real_name
                }
            }
        }
        specificationsDialog!!.apply {
            this.joinActivity = joinActivity
            onConfirmListener = confirmAction
            show()
        }
    }


    // Views without a tag are ignored; every tag set in this file is one of the String constants,
    // so the cast matches.
    override fun onClick(v: View?) {
        val tag = v?.tag ?: return
        when (tag as String) {
            BUTTON_ACTION_TIP -> {
                // Setting a reminder needs a login; without a token the login screen opens
                // instead.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                } else {
                    viewModel.requestNotify(this, productId!!)
                }
            }
            // The group order passes no solebuy. Buy-alone and plain buy below pass
            // solebuy "1" and show the dialog with joinActivity false.
            BUTTON_ACTION_BUY_GROUP -> {
                showSpecificationsDialog {
                    context, count, limitCount ->
                    startActivityForResult(OrderSubmitActivity.buildIntent(context, productId!!,
                            stockId = selectStockInfoBean?.attr_stock_id,
                            number = count,
                            shareId = shareId,
                            limitCount = limitCount), 1)
                }
            }
            BUTTON_ACTION_BUY_ALONE, BUTTON_ACTION_BUY -> {
                showSpecificationsDialog(false) {
                    context, count, limitCount ->
                    startActivityForResult(OrderSubmitActivity.buildIntent(context, productId!!,
                            stockId = selectStockInfoBean?.attr_stock_id,
                            number = count,
                            solebuy = "1",
                            shareId = shareId,
                            limitCount = limitCount), 1)
                }
            }

        }
    }

    var rewardShareDialog: ActivityDetailDialog? = null
        private set


    // REQUEST_PLAY_VIDEO is the request code used by onUserClickVideoFullScreen and is checked before resultCode.
    // Any other request that returns RESULT_OK, such as an order started with code 1, closes this
    // page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the fullscreen player records that fact in SmallVideoUtil. If the main
        // video is in STATE_NORMAL it is restarted after a 500 ms wait on a background thread,
        // posted back to the UI thread; other states are only logged.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == QiangGouGoodsDetailActivity.REQUEST_PLAY_VIDEO) {//从播放全屏返回了
            QiangGouGoodsDetailActivity.logd("从全屏页面返回了..." + Api.currentVideoPosition)
            SmallVideoUtil.isMainVideoBack = "1"

            val currentBigAGVideo = SmallVideoUtil.currentBigAGVideo
            if (currentBigAGVideo != null) {
                QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放了....")
                when (currentBigAGVideo.state) {
                    Jzvd.STATE_AUTO_COMPLETE -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_AUTO_COMPLETE")
                    }
                    Jzvd.STATE_ERROR -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_ERROR")
                    }
                    Jzvd.STATE_IDLE -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_IDLE")

                    }
                    Jzvd.STATE_NORMAL -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_NORMAL")
                        Thread(Runnable {
                            Thread.sleep(500)
                            runOnUiThread {
                                currentBigAGVideo.startVideo()
                            }
                        }).start()
                    }
                    Jzvd.STATE_PAUSE -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_PAUSE")
                    }
                    Jzvd.STATE_PLAYING -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_PLAYING")
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            finish()
        }
    }

    // Waits 500 ms off the UI thread, then hides the big player's controls once on the UI thread.
    fun setLoopCheck() {
        Thread(Runnable {
            Thread.sleep(500)
            runOnUiThread {
                SmallVideoUtil.hideBigVideoController()
            }
        }).start()
    }

    // The current position is passed to the fullscreen page. Request code REQUEST_PLAY_VIDEO must match the check
    // in onActivityResult.
    fun onUserClickVideoFullScreen(videoUrl: String, currentPosi: Long) {
        Log.d("SmallVideo", "用户点击了主图视频中的全屏展示功能 = $videoUrl == $currentPosi")
        QiangGouGoodsDetailActivity.logd("onUserClickVideoFullScreen 1-- ")
        val intent = Intent(this@PintuanGoodsDetailsActivity, GoodVideoFullscreenActivity::class.java);
        intent.putExtra("url", videoUrl)
        // The position is passed as a Long so the fullscreen page gets the player's position as
        // given.
        intent.putExtra("position", currentPosi)
        startActivityForResult(intent, QiangGouGoodsDetailActivity.REQUEST_PLAY_VIDEO)
        QiangGouGoodsDetailActivity.logd("onUserClickVideoFullScreen 2-- ")
    }

}
