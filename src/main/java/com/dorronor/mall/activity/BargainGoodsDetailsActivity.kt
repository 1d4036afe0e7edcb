/*
 * Shows the detail page of a bargain product and lets the user start a bargain, buy, set a
 * reminder, collect or share it. onCreate wires the views, creates GoodsDetailViewModel,
 * subscribes to its LiveData and requests the detail for the productId extra. Each detail that
 * arrives goes through initData, which hands the bean to the banner, shop, evaluation, activity,
 * coupon/spec and service sections. Action buttons carry a tag that onClick uses to choose a path:
 * spec dialog, then possibly an address list and address dialog, then requestFirstCut, whose
 * result opens a web page. Scrolling drives the title fade, the tab highlight and a floating small
 * video, through static state shared in SmallVideoUtil and Api.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.classic.common.MultipleStatusView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toFloatValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.SelectAddressDialog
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
import com.dorronor.waimai.mine.widget.CircleImage
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.AddAddressActivity
import com.dorronor.waimai.utils.SmallVideoUtil
import com.zhy.view.flowlayout.FlowLayout

/**
 * 砍价商品详情
 * */
class BargainGoodsDetailsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Log tag; only the cut-result observer logs with it.
     */
    val TAG = BargainGoodsDetailsActivity::class.java.simpleName

    /**
     * Intent extra keys, plus the tag values that setActivityInfo puts on action buttons so
     * onClick can tell them apart.
     */
    companion object {
        //点击立即购买
        const val BUTTON_ACTION_BUY = "buy"
        //提示我、 提醒我
        const val BUTTON_ACTION_TIP = "tip"
        /**
         * Tag of the bargain button built for any activity type other than "0"; onClick sends it
         * through the spec dialog and then to the first-cut request.
         */
        const val BUTTON_ACTION_CUT = "cut"

        /**
         * Read back in onCreate; only a present productId starts the detail request.
         */
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"

        /**
         * shareId defaults to null, which stores a null extra; getStringExtra then returns null
         * and onCreate leaves the shareId field unset.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null): Intent {
            val intent = Intent(context, BargainGoodsDetailsActivity::class.java)
            intent.putExtra(INTENT_PARAM_PRODUCTID, productId)
            intent.putExtra(INTENT_PARAM_SHAREID, shareId)
            return intent
        }
    }

    /**
     * Assigned in onCreate after initView and before initObserver, so view listeners exist first
     * but observers need this instance.
     */
    lateinit var viewModel: GoodsDetailViewModel

    /**
     * Set only when the launching intent carries the extra; the share, collect, coupon refresh,
     * tip and address paths use productId!!, so they depend on it being set.
     */
    var productId: String? = null
    var shareId: String? = null
    //当前购买数量
    private var buyCount = 1
    /**
     * Set in setCouponsAndSpec from attrgroups. When false, showSpecificationsDialog skips the
     * dialog and calls the confirm action directly with a count of 1.
     */
    private var specSupport = false
    /**
     * Filled by the addressList observer just before it opens the address dialog; null until the
     * first list arrives.
     */
    private var addressData: List<AddressBean>? = null

    /**
     * The count chosen in the spec dialog is kept here while the address list is fetched, because
     * the address dialog opens later from the observer and needs it for requestFirstCut.
     */
    var selectGoodsCount = 0

    //处于活动中
    var inActivity = false

    //商品详情
    lateinit var goodsDetail: GoodsDetailsBean

    //当前选中的规格
    var selectStockInfoBean: StockInfoBean? = null
    /**
     * The banner currently placed in flBannerContainer. A later setBanner call, for example after
     * the coupon dialog reloads the detail, removes this one before adding the new banner, so
     * banners do not stack up.
     */
    private var shownBanner: View? = null

    //分享弹窗
    var shareDialog: ActivityDetailDialog? = null


    //奖励分享弹窗
    var rewardShareDialog: ActivityDetailDialog? = null
        /**
         * The setter is private, so only this class can replace the reward share dialog.
         */
        private set


    //选择规格弹窗
    var specificationsDialog: SpecificationsDialog? = null

    /**
     * Created at the end of onCreate. It is used only from banner and evaluation-photo clicks,
     * which can happen only after a detail has been rendered.
     */
    private lateinit var iwHelper: ImageWatcherHelper

    /**
     * Order matters here: the layout must be set before initView looks up views, and the view
     * model must exist before initObserver. The detail request is sent last, so its result always
     * finds the observers in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bargain_goods_details)
        // On Lollipop and later the status bar is translucent, so the square banner draws under
        // it; the title bar starts fully transparent in initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        initView()
        viewModel = ViewModelProviders.of(this)[GoodsDetailViewModel::class.java]
        initObserver()
        // A missing share id leaves shareId null.
        intent.getStringExtra(INTENT_PARAM_SHAREID)?.let {
            shareId = it
        }

        // Without a productId extra no request is made, and the status view keeps whatever state
        // the layout starts in.
        intent.getStringExtra(INTENT_PARAM_PRODUCTID)?.let {
            productId = it
            viewModel.requestGoodsDetail(it)
        }

        iwHelper = ImageWatcherHelper.with(
            this,
            GlideSimpleLoader()
        )
    }

    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            val msv = findViewById<MultipleStatusView>(R.id.msvMultiple)
            // Only the three known states map to their own view; any other value falls back to the
            // error view.
            when (it) {
                ViewState.STATE_ERROR -> msv.showError()
                ViewState.STATE_EMPTY -> msv.showEmpty()
                ViewState.STATE_CONTENT -> msv.showContent()
                else -> msv.showError()
            }
        })

        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // Null details are ignored. Every non-null emission re-runs initData in full, for example
        // after the coupon dialog triggers a reload.
        viewModel.goodsDetail.observe(this, Observer {
            if (it == null) return@Observer
            initData(it)
        })

        // A result with a url opens it in WebActivity and closes this page. When url is null only
        // the log line runs and the page stays open.
        viewModel.cutResult.observe(this, Observer {
            it ?: return@Observer
            Log.e(TAG, "url=" + it.url)
            if (it.url != null) {
                startActivity(WebActivity.buildIntent(this, it.url))
                finish()
            }
        })

        // Both share observers write to the same shareDialog field, so whichever variant builds
        // the dialog first is the one that is shown again later.
        viewModel.shareDataNoType.observe(this, Observer {
            // 弹窗弹出
            showShareDialogNoType(it)
        })

        viewModel.shareDataWithType.observe(this, Observer {
            // 弹窗弹出
            showShareDialogWithType(it)
        })

        // Each emission opens a fresh SelectAddressDialog using the count saved in
        // selectGoodsCount by the bargain path.
        viewModel.addressList.observe(this, Observer {
            addressData = it
            showSelectAddressDialog(selectGoodsCount)
        })
    }

    /**
     * Works in two passes. The first call, with null, asks the view model for share data. When
     * shareDataNoType emits, the observer calls this method again with the data, and the dialog is
     * built and shown. After that, the cached dialog is reused and the argument is ignored.
     */
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean?) {
        shareDialog?.apply {
            this.show()
        } ?: run {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
            } else {
                shareDialog =
                    ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info)
                shareDialog!!.setCanceledOnTouchOutside(false)
                shareDialog!!.show()
            }
        }
    }

    /**
     * Same two-pass flow as showShareDialogNoType, except that the share-data request passes "1"
     * as an extra argument. Because both methods reuse the shareDialog field, a dialog built by
     * either one is shown by both.
     */
    fun showShareDialogWithType(shareData: GoodsDetailShareBean?) {
        shareDialog?.apply {
            this.show()
        } ?: run {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!, "1")
            } else {
                shareDialog =
                    ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info)
                shareDialog!!.setCanceledOnTouchOutside(false)
                shareDialog!!.show()
            }
        }
    }

    /**
     * Returns a builder instead of a view: ActivityDetailDialog calls it with a parent, and the
     * layout is inflated against that parent without being attached, so the caller decides where
     * the view goes.
     */
    private fun shareContentView(shareData: GoodsDetailShareBean): (ViewGroup) -> View {
        return {
            val items = shareData.items
            val contentView =
                LayoutInflater.from(this)
                    .inflate(R.layout.mall_goods_dtail_share_layout, it, false)
            Utils.LoadStrPicture(
                this,
                shareData.items.photo,
                contentView.findViewById<ImageView>(com.taihaomai.shb.R.id.ivGoodsPic)
            )
            contentView.findViewById<ImageView>(com.taihaomai.shb.R.id.ivQrCode)
                .setImageBitmap(shareData.items.qrBitmap)
            contentView.findViewById<TextView>(R.id.tv_goods_name)
                .setText(items.title)
            contentView.findViewById<TextView>(R.id.tv_shop_name)
                .setText(items.shop_title)

            // Shows the activity price when inActivity is true and min_price otherwise. inActivity
            // is set by setActivityInfo, so content built before any detail has rendered uses
            // false.
            contentView.findViewById<TextView>(R.id.tv_goods_price)
                .setText((if (inActivity) items.huodong_price else items.min_price).moneyFormat())
            // For activity type "2" the price shown is replaced by a fixed placeholder text,
            // whatever inActivity says.
            if ("2" == items.huodong_type) {
                contentView.findViewById<TextView>(R.id.tv_goods_price)
                    .setText("¥？")
            }

            // The max price gets a strikethrough across its whole length as the original price; it
            // is hidden below when the product is not in an activity.
            contentView.findViewById<TextView>(R.id.tv_original_price).text =
                buildSpannedString {
                    append(
                        items.max_price.moneyFormat(),
                        StrikethroughSpan(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            if (!inActivity) {
                contentView.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
            }
            // Only activity types "1", "2" and "3" produce a tag label; any other value adds
            // nothing to the flow layout.
            var activityStr: String? = null
            when (items.huodong_type) {
                "1" -> {
                    activityStr = getString(R.string.mall_抢购活动)
                }
                "2" -> {
                    activityStr = getString(R.string.mall_砍价活动)
                }
                "3" -> {
                    activityStr = getString(R.string.mall_拼团活动)
                }
            }
            contentView.findViewById<FlowLayout>(com.taihaomai.shb.R.id.fl_title).apply {
                activityStr?.let {
                    // The small white tag text is added with wrap-content size on the tag
                    // background drawable.
                    addView(TextView(this@BargainGoodsDetailsActivity).apply {
                        text = it
                        setTextColor(Color.WHITE)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 8F)
                        setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                    }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }

            // The sharer's avatar and nickname are filled in only when a login token exists;
            // otherwise those views keep their layout defaults.
            if (!TextUtils.isEmpty(Api.TOKEN)) {
                Utils.LoadCirclePicture(
                    this,
                    shareData.items.userinfo.face,
                    contentView.findViewById<ImageView>(R.id.ivCustomerPic)
                )
                contentView.findViewById<TextView>(R.id.tv_customer_name)
                    .setText(shareData.items.userinfo.nickname)
            }
            // The inflated and filled view is the lambda's result.
            contentView
        }
    }


    /**
     * 初始化数据
     * */
    private fun initData(goodsDetail: GoodsDetailsBean) {
        // Stored before anything else, because the spec dialog, the share content and the bargain
        // callbacks read this lateinit property later, and reading it before the first detail
        // would throw.
        this@BargainGoodsDetailsActivity.goodsDetail = goodsDetail
        // With a WebViewClient set, links inside the description load in this WebView instead of
        // being handed to another app.
        findViewById<WebView>(R.id.wvDetail).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.wvDetail).webViewClient = WebViewClient()
        // The intro is loaded as HTML with no base URL. A null or empty intro leaves the WebView
        // as it was.
        goodsDetail.intro?.takeIf { it.isNotEmpty() }?.let {
            findViewById<WebView>(R.id.wvDetail).loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        }
        // The banner is built only for a non-empty list, which setBanner needs because it reads
        // photos[0].
        goodsDetail.photos?.takeIf { it.isNotEmpty() }?.let {
            setBanner(it)
        }
        goodsDetail.shopinfo?.let {
            setShopInfo(it,goodsDetail)
        }
        // The sections below render independently; setEvaluationInfo also sets the tab data that
        // the scroll and tab handlers rely on.
        setEvaluationInfo(goodsDetail)
        setActivityInfo(goodsDetail)
        setCouponsAndSpec(goodsDetail)
        setService(goodsDetail)
        setShareInfo(goodsDetail)

        // An end time of zero or less hides the deadline row; otherwise it is formatted as a date
        // only.
        if (goodsDetail.end_time.toLongValue() <= 0) {
            findViewById<LinearLayout>(R.id.llDeadline).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llDeadline).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDeadline).text =
                Utils.convertDate(goodsDetail.end_time.toLongValue(), "yyyy-MM-dd")
        }


        //是否已经收藏的提示
        findViewById<TextView>(R.id.tvCollection).isSelected = "1" == goodsDetail.is_collect
        val collectionDrawable = if (findViewById<TextView>(R.id.tvCollection).isSelected) {
            R.mipmap.mall_icon_shoucang
        } else {
            R.mipmap.mall_icon_collection
        }
        // setCompoundDrawables draws using the drawable's bounds, so the icon must get an explicit
        // 20dp square or it will not be sized.
        val bounds = Rect(0, 0, 20.dp2px(this).toInt(), 20.dp2px(this).toInt())
        val collectionIcon = getDrawable(collectionDrawable)
        collectionIcon?.bounds = bounds
        findViewById<TextView>(R.id.tvCollection).setCompoundDrawables(null, collectionIcon, null, null)
        // Logged-out users are sent to login. Otherwise the request asks for 0 when the product is
        // currently collected (remove) and 1 when it is not (add).
        findViewById<TextView>(R.id.tvCollection).setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return@setOnClickListener
            }
            viewModel.changeCollectionStatus(this, productId!!, if (it.isSelected) 0 else 1)
        }
    }

    /**
     * Hides the share card whatever the detail contains.
     */
    private fun setShareInfo(goodsDetail: GoodsDetailsBean) {
        findViewById<CardView>(R.id.cvShare).visibility=View.GONE
    }

    /**
     * 服务标签
     * */
    private fun setService(goodsDetail: GoodsDetailsBean) {
        // A null label list counts as empty. The container is cleared first, so calling initData
        // again does not add the tags a second time.
        val servicesList = goodsDetail.label_list ?: mutableListOf()
        findViewById<LinearLayout>(R.id.llTipTagContainer).removeAllViews()
        servicesList.forEach {
            val serviceView = getServiceTagView(it)
            // Each tag is added with a 10dp end margin to space the row.
            findViewById<LinearLayout>(R.id.llTipTagContainer).addView(
                serviceView,
                MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = 10.dp2px(this@BargainGoodsDetailsActivity).toInt() })

        }
    }

    /**
     * Grey 12sp text with a 12dp service icon on its left; the icon needs explicit bounds because
     * setCompoundDrawables is used.
     */
    private fun getServiceTagView(service: String): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_999999))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            val bounds = Rect(0, 0, 12.dp2px(this@BargainGoodsDetailsActivity).toInt(), 12.dp2px(this@BargainGoodsDetailsActivity).toInt())
            val drawable = getDrawable(R.mipmap.mall_icon_service)
            drawable?.bounds = bounds
            setCompoundDrawables(drawable, null, null, null)
            text = service
        }
    }

    private fun setActivityInfo(goodsDetail: GoodsDetailsBean) {
        // tvRule keeps its previous text when rules is empty.
        goodsDetail.rules?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tvRule).text = it
        }
        findViewById<ConstraintLayout>(R.id.clRule).visibility = if (goodsDetail.rules.isNotEmpty()) View.VISIBLE else View.GONE
        //先移除所有operateAction
        findViewById<LinearLayout>(R.id.llActionContainer).removeAllViews()//清除所有的operateAction
        // The action container was just cleared, so each render adds a fresh set of buttons that
        // match the current activity state.
        findViewById<TextView>(R.id.tvGoodsDesc).text = goodsDetail.title
        // "0" is an ordinary product. Any other activity type is handled as a running activity
        // with a bargain button, a countdown and a free price label.
        when (goodsDetail.huodong_type) {
            "0" -> {
                inActivity = false
                //普通商品，没有活动
                if (TextUtils.isEmpty(goodsDetail.huodong) ) {
                    //普通商品无活动
                    //隐藏活动前的一些UI
                    findViewById<Group>(R.id.groupBeforeActivity).visibility = View.GONE
                    // With no activity, the info panel goes white and the no-activity group is
                    // made invisible, so it still takes up space.
                    findViewById<ConstraintLayout>(R.id.clActivityInfo).setBackgroundColor(Color.WHITE)
                    findViewById<Group>(R.id.groupNoActivity).visibility = View.INVISIBLE
                    // Inflating with the container as parent but without attaching gives the
                    // button the right layout params; it is added by hand once its tag and
                    // listener are set.
                    with(
                        LayoutInflater.from(this).inflate(
                            R.layout.mall_item_text_layout,
                            findViewById<LinearLayout>(R.id.llActionContainer), false
                        ) as TextView
                    ) {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                this@BargainGoodsDetailsActivity,
                                R.color.mall_color_F54343
                            )
                        )
                        // This tag sends the click to the buy path in onClick.
                        tag = BUTTON_ACTION_BUY
                        setOnClickListener(this@BargainGoodsDetailsActivity)
                        this@BargainGoodsDetailsActivity.findViewById<LinearLayout>(R.id.llActionContainer).addView(this)
                    }
                    findViewById<TextView>(R.id.tvPrice).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.mall_color_F54343
                        )
                    )
                } else {
                    //普通商品有活动
                    //隐藏活动前的一些UI
                    findViewById<Group>(R.id.groupBeforeActivity).visibility = View.GONE
                    // Builds two lines: the activity start time, then the start label followed by
                    // a red bargain word.
                    findViewById<TextView>(R.id.tvBeforeActivityTip).text = buildSpannedString {
                        val time = Utils.parseLong(goodsDetail.huodong_stime)
                        append(Utils.convertDate(time, getString(R.string.mall_time_format)))
                        append("\n")
                        append(getString(R.string.mall_start))
                        append(
                            getString(R.string.mall_砍价),
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    this@BargainGoodsDetailsActivity,
                                    R.color.mall_color_F54343
                                )
                            ),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    with(
                        LayoutInflater.from(this).inflate(
                            R.layout.mall_item_text_layout,
                            findViewById<LinearLayout>(R.id.llActionContainer), false
                        ) as TextView
                    ) {
                        // is_warn "1" means a reminder is already set. The button then turns grey
                        // with the already-reminded text and gets no tag or listener, so tapping
                        // it does nothing; otherwise it is amber and sends the tip action.
                        val notificationSelected = "1" == goodsDetail.is_warn
                        setBackgroundColor(
                            ContextCompat.getColor(
                                this@BargainGoodsDetailsActivity,
                                if (notificationSelected) R.color.mall_color_999999 else R.color.mall_color_FFC055
                            )
                        )
                        setText(if (notificationSelected) R.string.mall_tip else R.string.mall_活动提醒)
                        if (!notificationSelected) {
                            tag = BUTTON_ACTION_TIP
                            setOnClickListener(this@BargainGoodsDetailsActivity)
                        }
                        this@BargainGoodsDetailsActivity.findViewById<LinearLayout>(R.id.llActionContainer).addView(this)

                        // The buy button is added inside the reminder button's block, so it always
                        // comes after the reminder button. The qualified this@ is needed because
                        // the plain this here is the TextView.
                        with(
                            LayoutInflater.from(this@BargainGoodsDetailsActivity).inflate(
                                R.layout.mall_item_text_layout,
                                this@BargainGoodsDetailsActivity.findViewById<LinearLayout>(R.id.llActionContainer), false
                            ) as TextView
                        ) {
                            setBackgroundColor(ContextCompat.getColor(this@BargainGoodsDetailsActivity, R.color.mall_color_F54343))
                            tag = BUTTON_ACTION_BUY
                            setText(R.string.mall_立即购买)
                            setOnClickListener(this@BargainGoodsDetailsActivity)
                            this@BargainGoodsDetailsActivity.findViewById<LinearLayout>(R.id.llActionContainer).addView(this)
                        }

                    }
                }
                // Ordinary products show min_price whether or not an activity is set.
                findViewById<TextView>(R.id.tvPrice).text = goodsDetail.min_price.moneyFormat()
            }
            else -> {
                // Read later by the share content to choose the activity price and show the
                // struck-through original price.
                inActivity = true
                //限时秒杀 或 砍价活动
                findViewById<TextView>(R.id.tvOriginalPrice).text =
                    SpannableString(goodsDetail.max_price.moneyFormat()).apply {
                        setSpan(
                            StrikethroughSpan(),
                            0,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                // In this case the only action button is the bargain button; its tag routes the
                // click to the cut path.
                with(
                    LayoutInflater.from(this).inflate(
                        R.layout.mall_item_text_layout,
                        findViewById<LinearLayout>(R.id.llActionContainer), false
                    ) as TextView
                ) {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            this@BargainGoodsDetailsActivity,
                            R.color.mall_color_F54343
                        )
                    )
                    setText(getString(R.string.mall_我要砍价))
                    tag = BUTTON_ACTION_CUT
                    setOnClickListener(this@BargainGoodsDetailsActivity)
                    this@BargainGoodsDetailsActivity.findViewById<LinearLayout>(R.id.llActionContainer).addView(this)
                }
                goodsDetail.cut_info.let {
                    // ltime is multiplied by 1000 before it reaches the countdown, so "60" becomes
                    // 60000.
                    findViewById<CountdownView>(R.id.cvCountdown).setDeadline(it.ltime.toLongValue() * 1000)
                    findViewById<TextView>(R.id.tvJoinLabel).text =
                        getString(R.string.mall_join_format, it.number)
                }
                // The current price is shown as the free label, not as a number.
                findViewById<TextView>(R.id.tvPrice).text = getString(R.string.mall_free)
            }
        }
    }

    /**
     * 优惠券，规格
     * */
    private fun setCouponsAndSpec(goodsDetail: GoodsDetailsBean) {
        val couponsData = goodsDetail.coupons
        // A null coupon list counts as having none and hides the coupon row.
        val haveCoupons = goodsDetail.coupons?.isNotEmpty() ?: false
        //优惠券信息
        findViewById<ConstraintLayout>(R.id.clCoupons).visibility = if (haveCoupons) View.VISIBLE else View.GONE
        //规格信息
        specSupport = goodsDetail.attrgroups?.isNotEmpty() ?: false
        // The spec row is shown, and its click listener added, only when attribute groups exist;
        // this same flag decides later whether the spec dialog opens at all.
        findViewById<ConstraintLayout>(R.id.clSpecifications).visibility = if (specSupport) View.VISIBLE else View.GONE
        if (specSupport) {
            findViewById<TextView>(R.id.tvSpecifications).setOnClickListener {
                showSpecificationsDialog()
            }
        }

        if (haveCoupons) {
            // The dialog gets the whole coupon list; the row below shows only a few of them.
            findViewById<TextView>(R.id.tvGetCoupons).setOnClickListener {
                showCouponsDialog(goodsDetail)
            }
            //优惠券排序
            val sortedCoupons = couponsData!!
            // Sorting happens in place on the detail's own list, so later readers of
            // goodsDetail.coupons, such as the dialog, also see it in ascending order of
            // threshold. For example, thresholds "100", "0", "50" end up as 0, 50, 100.
            if (sortedCoupons.size > 1) {
                sortedCoupons.sortBy { it.order_amount.toIntValue() }
            }
            // The row is cleared so a reload does not duplicate tags.
            findViewById<LinearLayout>(R.id.llCoupons).removeAllViews()
            // At most four tags are shown (indices 0 to 3), which are the lowest thresholds after
            // the sort.
            for (i in sortedCoupons.indices) {
                if (i >= 4) break
                findViewById<LinearLayout>(R.id.llCoupons).addView(
                    getCouponsTagView(sortedCoupons[i]),
                    MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = 8.dp2px(this@BargainGoodsDetailsActivity).toInt() })
            }
        }

        // The hint is the prompt text followed by every group title and a comma; the last comma is
        // cut off. For example, titles "Color" and "Size" give the prompt plus "Color,Size".
        goodsDetail.attrgroups?.takeIf { it.isNotEmpty() }?.let {
            val stringBuilder = StringBuilder(getString(R.string.mall_请选择))
            it.forEach { itemBean ->
                stringBuilder.append(itemBean.title)
                stringBuilder.append(",")
            }
            val speTitles = stringBuilder.toString()
            findViewById<TextView>(R.id.tvSpecifications).hint =
                speTitles.substring(0, speTitles.length - 1)
        }
    }

    /**
     * A coupon whose threshold is zero or less uses the amount-only format; otherwise the format
     * takes the threshold and then the amount.
     */
    private fun getCouponsTagView(coupons: ShopCouponsBean.ItemsBean): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            if (coupons.order_amount.toIntValue() <= 0) {
                text = getString(
                    R.string.mall_coupons_tag_format,
                    coupons.coupon_amount
                )
            } else {
                text = getString(
                    R.string.mall_coupons_tag_format2,
                    coupons.order_amount,
                    coupons.coupon_amount
                )
            }
            // 5dp of horizontal padding keeps the text inside the background image; no vertical
            // padding is added.
            val padding = 5.dp2px(context).toInt()
            setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * A new dialog is built each time. Its update action reloads the detail, and the goodsDetail
     * observer then re-renders the whole page.
     */
    private fun showCouponsDialog(goodsDetail: GoodsDetailsBean) {
        CouponseDialog(this, goodsDetail.coupons)
            .apply {
                updateDataAction = {
                    viewModel.requestGoodsDetail(productId!!)
                }
            }.show()
    }


    private fun setEvaluationInfo(goodsDetail: GoodsDetailsBean) {
        // The tab labels come from a string array. When there is no comment, its second entry is
        // dropped, and the tab count (2 or 3) then decides how the tab and scroll handlers map tab
        // indices to sections.
        val tabs = resources.getStringArray(R.array.mall_goods_detail)
        val tabEntities = arrayListOf<com.flyco.tablayout.listener.CustomTabEntity>()
        tabs.forEach {
            tabEntities.add(TabEntity(it))
        }

        with(goodsDetail.comment) {
            // A missing comment, or one with an empty comment_id, hides the evaluation block and
            // leaves only the goods and detail tabs.
            if (this == null || TextUtils.isEmpty(this.comment_id)) {
                findViewById<View>(R.id.clEvaluation).visibility = View.GONE
                tabEntities.removeAt(1)
                findViewById<CommonTabLayout>(R.id.ctlTab).setTabData(tabEntities)
            } else {
                findViewById<CommonTabLayout>(R.id.ctlTab).setTabData(tabEntities)
                findViewById<View>(R.id.clEvaluation).visibility = View.VISIBLE
                // The count comes from goodsDetail.comments, while the other fields come from the
                // single comment shown.
                findViewById<TextView>(R.id.tvEvaluationCount).text =
                    getString(R.string.mall_评价format, goodsDetail.comments)
                findViewById<TextView>(R.id.tvUserName).text = this.nickname
                findViewById<TextView>(R.id.tvEvaluationTime).text =
                    Utils.convertDate(dateline, "yyyy-MM-dd HH:mm:ss")
                findViewById<TextView>(R.id.tvEvaluationContent).text = content
                // The content view is hidden when the comment text is empty, so no blank space is
                // left.
                if (findViewById<TextView>(R.id.tvEvaluationContent).text.isEmpty()) {
                    findViewById<TextView>(R.id.tvEvaluationContent).visibility = View.GONE
                }
                // The avatar loads only for a non-empty face url.
                face.takeIf { it.isNotEmpty() }?.let {
                    Utils.LoadCirclePicture(this@BargainGoodsDetailsActivity, it, findViewById<CircleImage>(R.id.ivUserIcon))
                }
                //查看全部评论链接
                goodsDetail.commenturl?.let { url ->
                    findViewById<TextView>(R.id.tvAllEvaluation).setOnClickListener {
                        // The all-comments link opens in WebActivity. With commenturl null, no
                        // listener is set.
                        startActivity(WebActivity.buildIntent(this@BargainGoodsDetailsActivity, url))
                    }
                }
                // The score is converted to a float for the rating bar.
                findViewById<RatingBar>(R.id.rbRating).rating = score.toFloatValue()
                if (TextUtils.isEmpty(stock_name)) {
                    findViewById<TextView>(R.id.tvSpecName).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvSpecName).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSpecName).text = stock_name
                }

                //图集
                photos?.takeIf { it.isNotEmpty() }?.let { photos ->
                    findViewById<RecyclerView>(R.id.rvPhotos).apply {
                        // Photos are shown in a four-column grid; clicking one opens all of them
                        // in the image viewer, starting at the tapped position.
                        layoutManager = GridLayoutManager(
                            this@BargainGoodsDetailsActivity,
                            4
                        )
                        val adapter = EvaluationPhotoAdapter(
                            this@BargainGoodsDetailsActivity,
                            4,
                            8
                        )
                        adapter.addData(photos)
                        this.adapter = adapter
                        visibility = View.VISIBLE
                        // 点击查看评价大图
                        adapter.setOnItemClickListener { position, _ ->
                            iwHelper.show(photos.map { Uri.parse(it) }, position)
                        }
                    }
                }
                // The grid is made visible only in the branch above, so it is hidden explicitly
                // when there are no photos.
                if (photos.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.rvPhotos).visibility = View.GONE
                }
            }
        }
    }

    private fun setShopInfo(shopInfo: ShopInfoBean, goodsDetail: GoodsDetailsBean) {
        Utils.LoadCirclePicture(
            this,
            shopInfo.logo,
            findViewById<ImageView>(R.id.ivShopLogo)
        )
        findViewById<TextView>(R.id.tvShopName).text = shopInfo.title
        findViewById<TextView>(R.id.tvAttention).text =
            getString(R.string.mall_关注度format, shopInfo.collects)
        findViewById<TextView>(R.id.tvGoodsCount).text =
            getString(R.string.mall_商品数量format, shopInfo.products)
        // ACTION_DIAL only opens the dialer with the shop's number filled in; it does not place
        // the call.
        findViewById<TextView>(R.id.tvCustomerService).setOnClickListener { v ->
            // 联系商家客服
            v.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + goodsDetail.shopinfo.phone)))
        }
        // One listener is shared by both shop entry points; each tap opens the shop home with
        // shopId as an extra.
        val listener: (View) -> Unit = {
            startActivity(Intent(this, MallShopHomeActivity::class.java).apply {
                putExtra("shopId", shopInfo.shop_id)
            })
        }
        findViewById<TextView>(R.id.tvIntoShop).setOnClickListener(listener)
        findViewById<TextView>(R.id.tvShop).setOnClickListener(listener)
    }

    /**
     * 商品图
     * */
    private fun setBanner(photos: List<PhotoInfoBean>) {
        // When the first item is a video, it plays in the small video view and the small-video
        // feature is turned on for this page. Api and SmallVideoUtil hold this state statically,
        // so it is reset here on every render.
        var firstIsVideo = false
        //判断第一张是不是和多媒体文件，规则是如果是和多媒体文件，就显示
        if ("video" == photos[0].type) {
            SmallVideoUtil.setVideoPath(this,photos[0].photo, findViewById(R.id.small_video_view))
            firstIsVideo = true
            Api.currentPageIsShouldSmallVideo = true
        } else {
            firstIsVideo = false
            Api.currentPageIsShouldSmallVideo = false
        }
        // showImage and the page listener both read this static flag to skip the video entry.
        SmallVideoUtil.firstIsVideo = firstIsVideo
        // A new banner is built on every call; the previous one is removed below through
        // shownBanner.
        val bannerView = ConvenientBanner<PhotoInfoBean>(this)
        bannerView.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): NetWorkImageHolderView {
                return NetWorkImageHolderView(itemView, this@BargainGoodsDetailsActivity)
            }

            override fun getLayoutId(): Int {
                return R.layout.mall_item_image_layout
            }
        }, photos)
        // Looping is off, so page indices match list positions and index 0 is always the first
        // item.
        bannerView.setCanLoop(false)
        // The banner is a square with sides equal to the screen width, which is also the scroll
        // distance that calculateAlpha and the small-video threshold use.
        val screenWidth = resources.displayMetrics.widthPixels
        shownBanner?.let { findViewById<FrameLayout>(R.id.flBannerContainer).removeView(it) }
        shownBanner = bannerView
        findViewById<FrameLayout>(R.id.flBannerContainer).addView(
            bannerView,
            screenWidth,
            screenWidth
        )
        // The page counter is hidden while the video page is showing.
        if (SmallVideoUtil.firstIsVideo) {
            findViewById<TextView>(R.id.tvBannerIndicator).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvBannerIndicator).visibility = View.VISIBLE
        }
        // The starting text counts every item, including a video.
        findViewById<TextView>(R.id.tvBannerIndicator).text = "1/" + photos.size
        bannerView.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            // When the first item is a video, pages after it move down one index and the total
            // drops by one. With a video plus three photos, index 2 shows "2/3"; without a video,
            // four photos at index 2 show "3/4".
            override fun onPageSelected(index: Int) {
                var realIndex = index
                var realSize = photos.size
                if (realIndex == 0) {
                    if (SmallVideoUtil.firstIsVideo) {
                        findViewById<TextView>(R.id.tvBannerIndicator).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvBannerIndicator).visibility = View.VISIBLE
                    }
                } else {
                    if (SmallVideoUtil.firstIsVideo) {
                        realIndex = if (realIndex > 0) realIndex - 1 else realIndex
                        realSize--
                    }
                    findViewById<TextView>(R.id.tvBannerIndicator).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvBannerIndicator).text = "" + (realIndex + 1) + "/" + realSize


                //第一页是视频而当前不是第一页时，暂停主图视频
                if (0 != index && firstIsVideo) {
                    // On leaving the video page: if the video has finished, its saved position
                    // goes back to 0; otherwise it is paused and the small player is turned off
                    // for this page.
                    if (SmallVideoUtil.isVideoFinished) {
                        QiangGouGoodsDetailActivity.logd("onPageSelected 检测到主图视频已经播放完成了")
                        Api.currentVideoPosition = 0L
                    } else {
                        Jzvd.goOnPlayOnPause()
                        Log.d("jyw", "不是第一页 暂停...")
                        Api.currentPageIsShouldSmallVideo = false
                    }
                }
                // Coming back to the video page resumes playback and turns the small player on
                // again, unless the user paused the video by hand.
                if (index == 0) {
                    //说明第一页有视频资源，而且不是手动暂停的状态，去播放
                    if (firstIsVideo) {
                        val isMyBack = SmallVideoUtil.isMyManualClickPause
                        QiangGouGoodsDetailActivity.logd("是我手动点击的暂停吗？ == $isMyBack")
                        if (!isMyBack) {
                            Jzvd.goOnPlayOnResume()
                            Log.d("jyw", "是第一页 播放...")
                            Api.currentPageIsShouldSmallVideo = true
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        // Banner positions include the video, and showImage removes it and shifts the position.
        bannerView.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                showImage(
                    position,
                    photos.map { it -> it.photo }.map { it -> Uri.parse(it) }
                )
            }
        })
    }


    /**
     * Works on a copy, so the caller's list is not changed. With a video first, the first entry is
     * dropped and the position moves back one, but not below zero. For example, position 2 becomes
     * 1, and tapping the video itself (position 0) opens the first photo.
     */
    fun showImage(position: Int, photos: List<Uri>) {
        var realPosition = position
        val newList = arrayListOf<Uri>()
        photos.forEach {
            newList.add(it)
        }
        //说明第一张是视频，所以显示的大图不应该带上第一张
        if (SmallVideoUtil.firstIsVideo) {
            newList.removeAt(0)
            realPosition -= 1
            if (realPosition < 0) {
                realPosition = 0
            }
        }
        iwHelper.show(
            newList, realPosition
        )
    }

    private fun initView() {

        //设置基础数据
        findViewById<LinearLayout>(R.id.llTitle).background.mutate()
            .alpha = 0
        // The title background (mutated so the alpha change stays on this view) and the tab bar
        // start fully transparent; calculateAlpha fades them in as the page scrolls.
        findViewById<CommonTabLayout>(R.id.ctlTab).alpha = 0f
        // Every scroll change updates the title fade, the highlighted tab and the floating small
        // video, in that order.
        findViewById<NestedScrollView>(R.id.nsvList).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                calculateAlpha(v)
                calculateIndicatorPosition(v)
                isShowMyVideoSmall(v, scrollY, oldScrollY)
            })
        findViewById<CommonTabLayout>(R.id.ctlTab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The meaning of each index depends on the tab count. With three tabs: 0 is the
                // top, 1 the evaluations, 2 the details. With two tabs (no evaluation): 1 is the
                // details. Scroll targets subtract the title bar height so the section starts just
                // below the overlaid title.
                when (position) {
                    0 -> {
                        //宝贝
                        findViewById<NestedScrollView>(R.id.nsvList).scrollTo(findViewById<NestedScrollView>(R.id.nsvList).scrollX, 0)
                    }
                    1 -> {
                        // More than two tabs means the evaluation tab exists, so index 1 is
                        // evaluations.
                        if (findViewById<CommonTabLayout>(R.id.ctlTab).tabCount > 2) {
                            //评价
                            findViewById<NestedScrollView>(R.id.nsvList).scrollTo(
                                findViewById<NestedScrollView>(R.id.nsvList).scrollX,
                                findViewById<View>(R.id.clEvaluation).top - findViewById<LinearLayout>(R.id.llTitle).height
                            )
                        } else {
                            //详情
                            findViewById<NestedScrollView>(R.id.nsvList).scrollTo(
                                findViewById<NestedScrollView>(R.id.nsvList).scrollX,
                                findViewById<WebView>(R.id.wvDetail).top - findViewById<LinearLayout>(R.id.llTitle).height
                            )
                        }
                    }
                    2 -> {
                        //详情
                        findViewById<NestedScrollView>(R.id.nsvList).scrollTo(
                            findViewById<NestedScrollView>(R.id.nsvList).scrollX,
                            findViewById<WebView>(R.id.wvDetail).top - findViewById<LinearLayout>(R.id.llTitle).height
                        )
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        // The share icon uses the variant without a type; the first tap fetches the data and the
        // observer then shows the dialog.
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            // 不带活动的分享
            showShareDialogNoType(null)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        // The bottom-bar icons get 18dp bounds because setCompoundDrawables needs explicit bounds;
        // initData later gives the collection icon a 20dp version based on the collected state.
        val bounds = Rect(
            0,
            0,
            18.dp2px(this@BargainGoodsDetailsActivity).toInt(),
            18.dp2px(this@BargainGoodsDetailsActivity).toInt()
        )
        val customerService = getDrawable(R.mipmap.mall_icon_customer_service)
        customerService?.let {
            it.bounds = bounds
        }
        val shop = getDrawable(R.mipmap.mall_icon_shop)
        shop?.let {
            it.bounds = bounds
        }
        val collection = getDrawable(R.mipmap.mall_icon_collection)
        collection?.let {
            it.bounds = bounds
        }
        findViewById<TextView>(R.id.tvCustomerService).setCompoundDrawables(
            null,
            customerService,
            null,
            null
        )
        findViewById<TextView>(R.id.tvShop).setCompoundDrawables(
            null,
            shop,
            null,
            null
        )
        findViewById<TextView>(R.id.tvCollection).setCompoundDrawables(
            null,
            collection,
            null,
            null
        )
        // Closing the small player sets isManualClose, which stops isShowMyVideoSmall from
        // reopening it until the user scrolls back above the threshold.
        findViewById<ImageView>(R.id.iv_small_close).setOnClickListener {
            findViewById<RelativeLayout>(R.id.my_small_video).visibility = View.GONE
            SmallVideoUtil.setIsShowSmall(false, findViewById<VideoView>(R.id.small_video_view))
            isManualClose = true
        }

        // The static video position state is reset when the page opens, since SmallVideoUtil and
        // Api keep values between pages.
        isManualClose = false
        SmallVideoUtil.currentPosition = 0
        Api.currentVideoPosition = 0L


    }

    /**
     * Set when the user closes the small player, and cleared only when the scroll returns above
     * half the screen width.
     */
    private var isManualClose = false
    private fun isShowMyVideoSmall(
        mainContentScrollView: NestedScrollView?,
        scrollY: Int,
        oldScrollY: Int
    ) {
        // Pages whose first banner item is not a video, or whose video page has been left, skip
        // all small-player handling.
        if (!Api.currentPageIsShouldSmallVideo) {
            Log.d("jyw", "当前不允许播放小视频 也没有视频商品详情...")
            return
        }
        mainContentScrollView?.let {
            val isManualPause = SmallVideoUtil.isMyManualClickPause
            QiangGouGoodsDetailActivity.logd("是我手动点击的暂停吗？ == $isManualPause")
            // A manual pause freezes everything: the small player is neither shown nor hidden
            // while the video is paused by hand.
            if (!isManualPause) {
                val scallY = it.scrollY
                val height = resources.displayMetrics.widthPixels
                // Half the screen width is half the square banner's height. With a 1080px width,
                // scrolling past 540px moves a running video into the small player, unless it was
                // closed by hand, has finished, or is paused.
                if (scallY > height / 2) {
                    if (!isManualClose) {
                        if (SmallVideoUtil.isVideoFinished) {
                            //视频放完了
                            QiangGouGoodsDetailActivity.logd("scallY > screenWidth / 2检测到视频放完了...")
                            Api.currentVideoPosition = 0L
                        } else {
                            if (!SmallVideoUtil.isVideoPaused) {
                                findViewById<RelativeLayout>(R.id.my_small_video).visibility = View.VISIBLE
                                Jzvd.goOnPlayOnPause()
                                SmallVideoUtil.setIsShowSmall(true, findViewById(R.id.small_video_view))
                            }
                        }
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.my_small_video).visibility = View.GONE
                    QiangGouGoodsDetailActivity.logd("old = $oldScrollY -- new = $scallY")
                    // The big video resumes only when scrolling up and below 5px under the
                    // threshold (535px for a 1080px width), so small moves around the threshold do
                    // not keep toggling the player.
                    if (oldScrollY - scallY > 0 && scallY < height / 2 - 5) {
                        Jzvd.goOnPlayOnResume()
                        SmallVideoUtil.setIsShowSmall(false, findViewById(R.id.small_video_view))
                    }
                    isManualClose = false
                }
                // Runs on every scroll pass that is not manually paused.
                SmallVideoUtil.hideBigVideoController()
            }
        }
    }

    /**
     * Stops the small video and releases every player, since the video state otherwise lives on in
     * static holders after this page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        SmallVideoUtil.stop(findViewById<VideoView>(R.id.small_video_view))
        Jzvd.releaseAllVideos()
    }
    /**
     * Each offset is the section's top measured from the bottom of the title bar; zero or less
     * means that section has reached the title bar. Details are checked first because they lie
     * further down the page.
     */
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        v ?: return
        val scrollY = v.scrollY
        //评价与详情Tab的位置
        val evaluationTab = findViewById<View>(R.id.clEvaluation).top - findViewById<LinearLayout>(R.id.llTitle).height - scrollY
        val detailTab = findViewById<WebView>(R.id.wvDetail).top - findViewById<LinearLayout>(R.id.llTitle).height - scrollY
        // hasEvaluation must match the tab data set in setEvaluationInfo, so that index 1 means
        // evaluations with three tabs and details with two.
        val hasEvaluation = findViewById<View>(R.id.clEvaluation).visibility == View.VISIBLE

        when {
            detailTab <= 0 -> {
                //商品系列，评价系列，详情系列，至少已经到了详情
                findViewById<CommonTabLayout>(R.id.ctlTab).currentTab = if (hasEvaluation) 2 else 1
            }
            evaluationTab <= 0 && hasEvaluation -> {
                //商品系列，评价系列至少已经到了评价
                findViewById<CommonTabLayout>(R.id.ctlTab).currentTab = 1
            }
            else -> {
                //还在初始位置，商品系列
                findViewById<CommonTabLayout>(R.id.ctlTab).currentTab = 0
            }
        }
    }

    /**
     * 滑动开始的计算
     * */
    private fun calculateAlpha(v: NestedScrollView?) {
        v ?: return
        // The fade progresses over one screen width of scrolling and is clamped to 0 to 1. With a
        // 1080px width, a scrollY of 540 gives 0.5, so the title alpha is 127 (255 × 0.5 = 127.5,
        // truncated).
        val fraction = v.scrollY * 1.0f / resources.displayMetrics.widthPixels
        val realFraction =
            (if (fraction > 1) 1f else if (fraction < 0) 0f else fraction)
        findViewById<LinearLayout>(R.id.llTitle).background.mutate()
            .alpha = (255 * realFraction).toInt()
        findViewById<CommonTabLayout>(R.id.ctlTab).alpha = realFraction
    }



    //规格选择弹窗，没有规格时直接执行确认回调
    //回调参数：上下文、商品数量、规格
    private fun showSpecificationsDialog(
        confirmAction: (context: Context, goodsNum: Int, specId: Int) -> Unit = { _, goodsNum, _ ->
            buyCount = goodsNum
        }
    ) {
        // Without specs, a logged-in user skips the dialog and the action gets a count of 1 and a
        // spec id of 1; a logged-out user is sent to login and the action is dropped.
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return
            }
            confirmAction.invoke(this, 1, 1)
            return
        }

        //有规格选择
        if (specificationsDialog != null) {
            // The existing dialog is reused, so the user's previous choices stay, and only the
            // confirm action is swapped so that the latest buy or bargain request is the one that
            // runs.
            specificationsDialog!!.onConfirmListener = confirmAction
            specificationsDialog!!.show()
        } else {
            // On the first opening, the dialog is filled from the current goodsDetail. A length
            // that cannot be parsed becomes 0, and the buy limit goes through toIntValue.
            specificationsDialog = SpecificationsDialog(this).apply {
                setData(
                    goodsDetail.length.toIntOrNull() ?: 0,
                    goodsDetail.stock_items,
                    goodsDetail.attrgroups,
                    goodsDetail.max_price,
                    goodsDetail.min_price,
                    goodsDetail.buy_number.toIntValue(),
                    goodsDetail.photo
                )
                // Each selection updates the chosen stock, the count and the spec row text; the
                // bargain and address paths later read selectStockInfoBean for attr_stock_id.
                onSelectListener = { itemBean, count ->
                    selectStockInfoBean = itemBean
                    buyCount = count
                    this@BargainGoodsDetailsActivity.findViewById<TextView>(R.id.tvSpecifications).text = itemBean.stock_real_name
                }
                onConfirmListener = confirmAction
                // The flag is set once, when the dialog is created.
                joinActivity = false
                show()
            }
        }
    }


    /**
     * Picking an address sends the first-cut request with the saved count, the chosen stock id if
     * there is one, and the address id. This dialog is reached only when pei_type is "3", so the
     * type sent here is "0".
     */
    private fun showSelectAddressDialog(goodsCount: Int) {
        val addressDialog = SelectAddressDialog(this, addressData)

        addressDialog.onSelectedListener = {
            //配送方式为3时非自提
            val type = if ("3" == goodsDetail.pei_type) "0" else "1"
            viewModel.requestFirstCut(
                productId!!,
                goodsCount,
                selectStockInfoBean?.attr_stock_id, it.addr_id, type
            )
        }
        // Adding an address opens AddAddressActivity in add mode, started without a result.
        addressDialog.onAddAddressClickListener = {
            startActivity(Intent(this, AddAddressActivity::class.java).apply {
                putExtra("type", AddAddressActivity.ADD)
            })
        }
        addressDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_PLAY_VIDEO is the request code used when the full-screen video page is opened from
        // onUserClickVideoFullScreen. That branch returns early, so a result from that page never
        // reaches the RESULT_OK check below and never closes this page.
        if (requestCode == QiangGouGoodsDetailActivity.REQUEST_PLAY_VIDEO) {
            QiangGouGoodsDetailActivity.logd("从全屏页面返回了..." + Api.currentVideoPosition)
            // Marks the main video as returning from full screen, in shared static state.
            SmallVideoUtil.isMainVideoBack = "1"
            SmallVideoUtil.currentBigAGVideo?.let {
                QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放了....")
                // Only a player in the normal state is restarted; for every other state the code
                // only logs.
                when (it.state) {
                    Jzvd.STATE_NORMAL -> {
                        QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_NORMAL")
                        // 从全屏返回后重新开始播放主图视频
                        Thread {
                            // startVideo is run through runOnUiThread, so the player is started on
                            // the main thread.
                            runOnUiThread { it.startVideo() }
                        }.start()
                    }
                    Jzvd.STATE_PLAYING -> QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_PLAYING")
                    Jzvd.STATE_PAUSE -> QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_PAUSE")
                    Jzvd.STATE_AUTO_COMPLETE -> QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_AUTO_COMPLETE")
                    Jzvd.STATE_ERROR -> QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_ERROR")
                    Jzvd.STATE_IDLE -> QiangGouGoodsDetailActivity.logd("商品主图视频又开始播放前状态 == Jzvd.STATE_IDLE")
                }
            }
            return
        }
        // With any other request code, a RESULT_OK closes this page as well.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.tag) {
            // Buying goes on with the chosen stock and count through SpecificationsDialogCallback.
            BUTTON_ACTION_BUY -> showSpecificationsDialog(SpecificationsDialogCallback(this))
            // Bargaining requires login and a non-empty productId. After the spec step, delivery
            // type "3" first fetches addresses, and the addressList observer continues the flow;
            // any other type sends the first cut at once with no address and type "1".
            BUTTON_ACTION_CUT -> {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                productId?.takeIf { it.isNotEmpty() }?.let { pId ->
                    showSpecificationsDialog { _, goodsCount, _ ->
                        //配送方式为3时非自提，需先选择收货地址
                        val type = if ("3" == goodsDetail.pei_type) "0" else "1"
                        if ("3" == goodsDetail.pei_type) {
                            viewModel.requestAddressList(this)
                            selectGoodsCount = goodsCount
                        } else {
                            viewModel.requestFirstCut(
                                pId,
                                goodsCount,
                                selectStockInfoBean?.attr_stock_id, null, type
                            )
                        }
                    }
                }

            }
            // A reminder requires login; the request goes out with the current productId.
            BUTTON_ACTION_TIP -> {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                viewModel.requestNotify(this, productId!!)
            }
        }
    }



    /**
     * Hides the big player's controller, reaching the main thread through a short-lived thread and
     * runOnUiThread.
     */
    fun setLoopCheck() {
        Thread {
            runOnUiThread { SmallVideoUtil.hideBigVideoController() }
        }.start()
    }

    /**
     * The result comes back to onActivityResult under the same request code, REQUEST_PLAY_VIDEO.
     */
    fun onUserClickVideoFullScreen(videoUrl: String, currentPosi: Long) {
        Log.d("jyw", "用户点击了主图视频中的全屏展示功能 = $videoUrl == $currentPosi")
        QiangGouGoodsDetailActivity.logd("onUserClickVideoFullScreen 1-- ")
        // The full-screen page gets the video url and the current playback position as extras.
        startActivityForResult(
            Intent(this, GoodVideoFullscreenActivity::class.java).apply {
                putExtra("url", videoUrl)
                putExtra("position", currentPosi)
            }, QiangGouGoodsDetailActivity.REQUEST_PLAY_VIDEO
        )
        QiangGouGoodsDetailActivity.logd("onUserClickVideoFullScreen 2-- ")
    }
}
