/*
 * Shows a shop's profile page: it reads the shop id from the launching intent, posts it to the
 * server, and fills the header, contact rows, tags, rating, HTML details and a column of optional
 * sections from the response. getYellowInfo is the single refresh path. It runs once from onCreate
 * and again after a collect toggle or a coupon action, so setYellowShopInfo and initModule clear
 * the containers they fill before adding views. The response also fills mShopId, mTel, mLat, mLng
 * and mEntry, which the click handlers read later. Until the first response arrives, those fields
 * hold their empty or zero defaults. The collect state is kept in ivCollect.tag as a Boolean, and
 * the share dialog is built once from a separate request and then reused.
 */
package com.dorronor.mall.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.model.BaseItems2
import com.dorronor.mall.model.YellowPageBean
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.mall.utils.BitmapUtils
import com.dorronor.mall.utils.YpModuleParser
import com.dorronor.mall.widget.QRCodeDialog
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopMapActivity
import com.dorronor.waimai.widget.MaxLineTagFlowLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mall_yellow_page.*
import kotlinx.android.synthetic.main.item_yp_share_layout.view.*

import org.json.JSONObject

/**
 * Handles the clicks of the fixed rows through onClick; share and collect get their own listeners
 * because they first require a login token.
 */
class YellowPageActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Read from the intent on every access, and an empty string when the extra is missing. It is
     * the id sent in every request, while mShopId is the id the server returns.
     */
    private val shopId: String
        get() = intent.getStringExtra("shopId") ?: ""

    /**
     * Set from shop_id in the response and used only for navigation, so taps before the first
     * response pass an empty id.
     */
    private var mShopId = ""
    /**
     * Filled by setYellowShopInfo; a dial tap before that opens the dialer with a bare "tel:" URI.
     */
    private var mTel: String = ""
    /**
     * Parsed from the response strings; until then the map screen receives 0.0, 0.0.
     */
    private var mLng: Double = 0.0
    private var mLat: Double = 0.0

    /**
     * Created in onCreate so that it exists before any response callback calls setQRCodeUrl on it.
     */
    private lateinit var mQRCodeDialog: QRCodeDialog
    /**
     * Once built, it is kept, and later share taps reshow it without requesting the share info
     * again.
     */
    private var shareDialog: Dialog? = null
    /**
     * Holds apply_url from the response; while it is empty, tapping rlEntry does nothing.
     */
    private var mEntry: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_yellow_page)

        ivBack.setOnClickListener(this)
        rlPhone.setOnClickListener(this)
        rlAddress.setOnClickListener(this)
        rlBusinessInfo.setOnClickListener(this)
        rlTakeaway.setOnClickListener(this)
        rlComment.setOnClickListener(this)
        tvQrCode.setOnClickListener(this)
        rlSameCity.setOnClickListener(this)
        tvCall.setOnClickListener(this)
        rlEntry.setOnClickListener(this)

        mQRCodeDialog = QRCodeDialog(this)
        // Fade the status bar, title and toolbar in as the app bar collapses
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val offset = Math.abs(verticalOffset * 1.0f)
            // verticalOffset is negative while collapsing, and the earlier `* 1.0f` makes the
            // division floating point; with integers, 150 / 300 would give 0. For a 300 px range
            // and offset -150, alpha is 0.5 * 255 = 127.5, passed on as 127; fully collapsed gives
            // 255.
            val alpha = offset / appBar.totalScrollRange * 255
            window.statusBarColor = Color.argb(alpha.toInt(), 255, 255, 255)
            tvTitle.setTextColor(Color.argb(alpha.toInt(), 0, 0, 0))
            toolBar.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
        })
        // Setting a WebViewClient keeps links clicked in the shop details inside this WebView
        // instead of handing them to a browser.
        wvProductDetails.webViewClient = WebViewClient()
        wvProductDetails.webChromeClient = WebChromeClient()
        // Starts the first load; the callbacks run later on the main thread, after onCreate has
        // finished wiring the views.
        getYellowInfo()
        ivShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a token, the user is sent to the login screen and no share request is
                // made.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this@YellowPageActivity))
                    return
                }
                // Passing null makes showShareDialog request the share info first, unless a dialog
                // is already cached.
                showShareDialog(null)
            }
        })
        ivCollect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Collecting also requires a login, checked the same way as sharing.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this@YellowPageActivity))
                    return
                }
                requestCollect()
            }
        })
    }

    /**
     * Toggles the collect state on the server using the Boolean that setYellowShopInfo stored in
     * ivCollect.tag, so it depends on a page response having loaded first.
     */
    private fun requestCollect() {
        val body = JSONObject().apply {
            put("can_id", shopId)
            put("type", "waimai")
            // The request flips the current state: tag false sends status 1 (collect), and tag
            // true sends 0 (remove).
            put("status", if (!(ivCollect.tag as Boolean)) 1 else 0)
        }

        HttpUtils.postWithObserver("mall/collect/collect", body.toString())
                .map {
                    // The body is parsed only into a generic response, and onSuccess does not read
                    // its data.
                    Gson().fromJson<BaseResponse<Any>>(it, object : TypeToken<BaseResponse<Any>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(this, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        // The refresh is asynchronous, so the tag checked below still holds the
                        // state from before the toggle. A previously collected shop (tag true)
                        // therefore shows the removal toast.
                        getYellowInfo()
                        if (ivCollect.tag as Boolean) {
                            Toast.makeText(this@YellowPageActivity, "取消收藏", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@YellowPageActivity, "收藏成功", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                    }
                })
    }

    /**
     * Posts the shop id and converts the raw reply with YpJsonConvert into a YellowPageBean.
     * Unlike the collect and share requests, it shows no progress dialog, so it can also serve as
     * a background refresh.
     */
    private fun getYellowInfo() {
        val body = JSONObject().apply {
            put("shop_id", shopId)
        }
        HttpUtils.postWithObserver("mall/shop/yellow", body.toString())
                .map(com.dorronor.mall.utils.YpJsonConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The shop fields are applied before the modules are built; the order matches
                    // the page layout, with modules below the header.
                    setYellowShopInfo(it)
                    initModule(it.config)
                }, Consumer {
                    it.printStackTrace()
                    Log.e("error", it.message.toString())
                })
    }

    /**
     * Takes one of three paths. A cached dialog is reshown; a null bean triggers requestShareInfo,
     * which calls back here with a bean; a bean builds the dialog, caches it and shows it.
     */
    private fun showShareDialog(ypShareInfoBean: YpShareInfoBean?) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (ypShareInfoBean == null) {
                requestShareInfo()
            } else {
                val shareView = shareContentView(ypShareInfoBean)
                shareDialog = ActivityDetailDialog(this, shareView, ypShareInfoBean.share_info)
                shareDialog?.let {
                    // Touches outside the dialog do not close it, so it is dismissed only through
                    // its own controls or the back key.
                    it.setCanceledOnTouchOutside(false)
                    it.show()
                }
            }
        }
    }

    /**
     * Returns a factory rather than a view, so ActivityDetailDialog decides the parent. Inflating
     * with that parent and false gives the root its layout params without attaching it.
     */
    private fun shareContentView(ypShareInfoBean: YpShareInfoBean): ((ViewGroup) -> View) {
        return { parent ->
            val itemView = LayoutInflater.from(this@YellowPageActivity)
                    .inflate(R.layout.item_yp_share_layout, parent, false)
            Utils.LoadStrPicture(this, ypShareInfoBean.banner, itemView.iv_shop_head)
            Utils.LoadCirclePicture(this, ypShareInfoBean.shop_logo, itemView.iv_shop_logo)
            // qrBitmap is taken from the bean as is; this method does not generate it.
            itemView.iv_qr_code.setImageBitmap(ypShareInfoBean.qrBitmap)
            itemView.tv_shop_name.text = ypShareInfoBean.shop_title
            itemView.tv_business_time.text = ypShareInfoBean.shop_yy_time
            val tags = ypShareInfoBean.shop_tags
            val tagFlowLayout: MaxLineTagFlowLayout = itemView.findViewById(R.id.mtf_tags)
            // For a null or empty tag list, no adapter is set and the flow layout stays empty.
            if (tags != null && tags.isNotEmpty()) {
                tagFlowLayout.adapter = object : TagAdapter<String>(tags) {
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        return getTagView(t!!)
                    }
                }
            }
            itemView.tv_address.text = ypShareInfoBean.shop_addr
            itemView
        }
    }

    /**
     * Builds one chip for the share card: 10sp red text on a low-alpha fill, with a 1dp red border
     * and 2dp corners. The dp values are converted with dp2px so the chip scales with screen
     * density.
     */
    fun getTagView(tag: String) = TextView(this).apply {
        text = tag
        setTextColor(Color.RED)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#22F01870"))
            cornerRadius = 2.dp2px(this@YellowPageActivity)
            val padding = 3.dp2px(this@YellowPageActivity).toInt()
            setPadding(padding, padding, padding, padding)
            setStroke(1.dp2px(this@YellowPageActivity).toInt(), Color.RED)
        }
        // MarginLayoutParams give 8dp of space below and after each chip so the wrapped rows in
        // the flow layout do not touch.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = 8.dp2px(this@YellowPageActivity).toInt()
            marginEnd = 8.dp2px(this@YellowPageActivity).toInt()
        }
    }

    /**
     * Fetches the share card data; data.items is one YpShareInfoBean wrapped by BaseItems2 and is
     * passed straight to showShareDialog to build the dialog.
     */
    private fun requestShareInfo() {
        val body = JSONObject().apply {
            put("shop_id", shopId)
        }
        HttpUtils.postWithObserver("mall/shop/share", body.toString())
                .map {
                    Gson().fromJson<BaseResponse<BaseItems2<YpShareInfoBean>>>(it, object : TypeToken<BaseResponse<BaseItems2<YpShareInfoBean>>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(this, true))
                .subscribe(Consumer {
                    showShareDialog(it.data.items)
                }, Consumer {
                    // Failures are only logged, so the share tap appears to do nothing.
                    Log.e("error", it.message.toString())
                })
    }

    override fun onClick(view: View) {
        // A single Intent is created per click and filled only by the branches that need an
        // explicit action or target class.
        val intent = Intent()
        when (view.id) {
            R.id.rlPhone, R.id.tvCall -> {
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:$mTel")
                startActivity(intent)
            }
            R.id.rlAddress -> {
                startActivity(ShopMapActivity.getShopLocationIntent(this, mLat, mLng, ""))
            }
            R.id.rlBusinessInfo -> {
                // The scroll target is the summed heights of the three sections above the business
                // info, which brings that block to the top. The app bar is collapsed without
                // animation so it does not cover the block.
                nsvMain.scrollTo(0, llBusinessItem.measuredHeight + llSupportType.measuredHeight + llModule.measuredHeight)
                appBar.setExpanded(false, false)
            }
            R.id.rlTakeaway -> {
                intent.setClass(this, ShopActivity::class.java).also {
                    it.putExtra(ShopActivity.SHOP_ID, mShopId)
                    startActivity(it)
                }
            }
            R.id.rlSameCity -> {
                intent.setClass(this, MallShopHomeActivity::class.java).also {
                    it.putExtra("shopId", mShopId)
                    startActivity(it)
                }
            }
            R.id.rlComment -> {
                // The review page is a web route built from ROUTE_URL with the server's shop id
                // appended as a query parameter.
                startActivity(WebActivity.buildIntent(this, "${Api.ROUTE_URL}willing/evaluate?shop_id=$mShopId"))
            }
            R.id.rlEntry -> {
                if (mEntry.isNotEmpty()) {
                    startActivity(WebActivity.buildIntent(this, mEntry))
                }
            }
            R.id.tvQrCode -> {
                mQRCodeDialog.show()
            }
            R.id.ivBack -> finish()
        }
    }

    /**
     * Rebuilds the optional sections from the config map. Gson's LinkedTreeMap keeps insertion
     * order, so the sections appear in the order the server lists them. Each known key is parsed
     * into its own bean type, and keys with null or empty items add no view. Unknown keys are
     * logged and skipped.
     */
    private fun initModule(module: LinkedTreeMap<String, JsonElement>) {
        val gson = Gson()
        // Needed because coupon actions and collect toggles call getYellowInfo again; without it,
        // every refresh would append a second copy of each section.
        llModule.removeAllViews()
        for ((key, value) in module) {
            when (key) {
                "tuijian" -> {
                    val bean = gson.fromJson(value, YpRecommendBean::class.java)
                    if (bean.items == null || bean.items!!.isEmpty()) continue
                    llModule.addView(YpModuleParser.parseRecommend(llModule, bean))
                }
                "pintuan" -> {
                    val bean = gson.fromJson(value, YpGroupBuyBean::class.java)
                    if (bean.items == null || bean.items!!.isEmpty()) continue
                    llModule.addView(YpModuleParser.parseGroupBuy(llModule, bean))
                }
                "qiang" -> {
                    val bean = gson.fromJson(value, YpRushBuyBean::class.java)
                    if (bean.items == null || bean.items!!.isEmpty()) continue
                    llModule.addView(YpModuleParser.parseRushBuy(llModule, bean))
                }
                "cut" -> {
                    val bean = gson.fromJson(value, YpBargainBean::class.java)
                    if (bean.items == null || bean.items!!.isEmpty()) continue
                    llModule.addView(YpModuleParser.parseBargain(llModule, bean))
                }
                "comment" -> {
                    val bean = gson.fromJson(value, YpCommentBean::class.java)
                    if (bean.items == null || bean.items!!.isEmpty()) continue
                    // Only the comment parser receives the activity, in addition to the container,
                    // unlike the other sections.
                    llModule.addView(YpModuleParser.parseComment(this, llModule, bean))
                }
                "coupon" -> {
                    val bean = gson.fromJson(value, YpCouponBean::class.java)
                    if (bean.items == null || bean.items!!.isEmpty()) continue
                    // The coupon section's callback reloads the whole page, which rebuilds this
                    // list and the shop header.
                    llModule.addView(YpModuleParser.parseCoupon(llModule, bean) {
                        getYellowInfo()
                    })
                }
                else -> Log.e("module", "not'support module type.")
            }
        }
    }

    /**
     * Applies the shop part of the response to the views and stores the values that later clicks
     * need.
     */
    private fun setYellowShopInfo(pageBean: YellowPageBean) {
        val shopBean = pageBean.shop
        val yellowWaiMaiBean = pageBean.waiMai
        mShopId = shopBean.shop_id
        tvTitle.text = shopBean.title
        Glide.with(this)
                .asBitmap()
                .load(shopBean.logo)
                .into(ivShopLogo)
        BitmapUtils.setBitmapDrawable(rlSHopBanner, shopBean.banner)
        tvShopTitle.text = shopBean.title

        // have_mall equal to "1" shows the mall-only parts (counts, notice, hours, QR code, share,
        // collect, comments, details and modules); any other value, including null, hides them.
        if ("1" == shopBean.have_mall) {
            tvViews.text = "${shopBean.views}人气"
            tvCollect.text = "${shopBean.collects}收藏"
            tvNotice.text = "商家公告:${shopBean.info}"
            tvBusinessHour.text = "营业时间：${shopBean.yy_time}"
            tvQrCode.visibility = View.VISIBLE
            rlSameCity.visibility = View.VISIBLE
            rlBusinessHours.visibility = View.VISIBLE
            ivShare.visibility = View.VISIBLE
            clCllection.visibility = View.VISIBLE
            rlComment.visibility = View.VISIBLE
            wvProductDetails.visibility = View.VISIBLE
            llModule.visibility = View.VISIBLE
        } else {
            tvQrCode.visibility = View.GONE
            rlSameCity.visibility = View.GONE
            rlBusinessHours.visibility = View.GONE
            ivShare.visibility = View.GONE
            clCllection.visibility = View.GONE
            rlComment.visibility = View.GONE
            wvProductDetails.visibility = View.GONE
            llModule.visibility = View.GONE
        }
        // The takeaway row follows its own flag, independent of have_mall.
        rlTakeaway.visibility = if ("1" == shopBean.have_waimai) View.VISIBLE else View.GONE

        tvPhone.text = shopBean.phone
        tvAddress.text = shopBean.addr
        // makeTags runs only for a non-empty list, so tags from an earlier load stay in place when
        // a refresh returns none.
        if (shopBean.tags != null && shopBean.tags!!.isNotEmpty()) {
            makeTags(shopBean.tags!!)
        }
        //评分显示处理
        if (!TextUtils.isEmpty(shopBean.score) && !TextUtils.isEmpty(shopBean.comments)) {
            // The average is the score total divided by the comment count. For example, score "45"
            // with comments "10" gives a rating of 4.5.
            rbRating.rating = shopBean.score.toFloat() / shopBean.comments.toFloat()
        }

        tvTakeawayInfo.text = yellowWaiMaiBean?.mj_title
        tvSameCityInfo.text = shopBean.cates_title

        // The details are HTML strings rendered with no base URL, so relative links in them have
        // nothing to resolve against.
        wvProductDetails.loadDataWithBaseURL(null, shopBean.detail, "text/html", "utf-8", null)
        mQRCodeDialog.setQRCodeUrl(shopBean.weixin)
        mTel = shopBean.phone
        mEntry = shopBean.apply_url ?: ""
        mLng = shopBean.lng.toDouble()
        mLat = shopBean.lat.toDouble()
        // The icon and the tag below are both derived from is_collect, so the icon and
        // requestCollect's status stay in agreement after each refresh.
        if ("1" == shopBean.is_collect) {
            ivCollect.setImageResource(R.mipmap.mall_like)
        } else {
            ivCollect.setImageResource(R.mipmap.ic_mall_yp_like)
        }
        ivCollect.tag = "1" == shopBean.is_collect
    }

    /**
     * Replaces the header tags with one TextView per string; the margins and padding here are raw
     * pixel values, not dp.
     */
    private fun makeTags(tags: List<String>) {
        llTags.removeAllViews()
        // An empty list hides the whole tag row instead of leaving an empty strip.
        rlTags.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        tags.forEach {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
                it.marginStart = 8
                it.marginEnd = 8
                it.topMargin = 4
            }
            val tvTags = TextView(this)
            tvTags.text = it
            tvTags.gravity = Gravity.CENTER
            tvTags.setPadding(8, 4, 8, 4)
            tvTags.background = getDrawable(R.drawable.mall_bg_tags)
            tvTags.setTextColor(Color.parseColor("#F75656"))
            tvTags.textSize = 10f
            tvTags.layoutParams = layoutParams
            llTags.addView(tvTags)
        }
    }
}
