/*
 * Hosts a web page in a WebView and lets the page's scripts call back into native code. The URL
 * comes from the fragment arguments, and this fragment is registered with the page as JHAPP
 * through a BasicJSInterface, so the page can reach the WebInterface methods: title-bar styling,
 * menus, sharing, payment, login, location and order actions. Setup runs in onActivityCreated. The
 * view models are fetched, then initView resolves the URL, sets cookies, configures the WebView
 * and loads the page, and then initObserver subscribes to view-model LiveData that shows toasts,
 * opens share dialogs or loads a payment result URL. Screens started for a result come back
 * through onActivityResult, which reloads or redirects the WebView or answers the pending
 * file-chooser callback. The only finish() call is inside finishActivity, which never closes a
 * MainActivity host.
 */
package com.dorronor.waimai.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.ShareTypeBean
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.SaveBitmapTarget
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.parseColor
import com.dorronor.common.utils.parseResult
import com.dorronor.common.utils.px2dp
import com.dorronor.common.utils.selectPhoto
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.adapter.UniversalItemAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.CutShareInfo
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.NavigationInfoBean
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.model.WebMenuJsonBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.WebPayViewModel
import com.dorronor.mall.web.BasicJSInterface
import com.dorronor.mall.web.CookieUtils
import com.dorronor.mall.web.WebInterface
import com.dorronor.mall.web.pojo.GoodsInfoBean
import com.dorronor.mall.web.pojo.NativOrderMethodBean
import com.dorronor.mall.web.pojo.PaymentInfoBean
import com.dorronor.mall.web.pojo.RightButtonConfigBean
import com.dorronor.mall.web.pojo.ShopInfoBean
import com.dorronor.mall.web.pojo.WebShareInfoBean
import com.dorronor.mall.widget.CompatPopupWindow
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.adapter.WebViewMenuAdapter
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.utils.ScreenUtils
import com.dorronor.waimai.widget.WebViewMenuTitle
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout

import kotlinx.android.synthetic.main.mall_goods_dtail_share_layout.view.*
import kotlinx.android.synthetic.main.mall_popup_item_layout.view.*
import kotlinx.android.synthetic.main.new_web_view.*

import java.io.File
import java.lang.reflect.InvocationTargetException

import org.json.JSONObject

/**
 * Implements WebInterface so the bridge can forward page calls here, and AMapLocationListener so
 * location fixes arrive in onLocationChanged.
 */
class NewWebFragment : Fragment(), WebInterface, AMapLocationListener {

    private val TAG = NewWebFragment::class.java.canonicalName
    private lateinit var mInflater: LayoutInflater
    /**
     * Argument key read in initView; newInstance writes the same key as a literal, so the two
     * strings must stay equal.
     */
    private val PARAM_URL = "url"
    private var popupWindow: CompatPopupWindow? = null
    /**
     * Absolute start URL once initView has joined a relative path to Api.ROUTE_URL. It is reloaded
     * after login, it is the baseline for showing the back icon, and its host is the one in-page
     * links must match to stay in this WebView.
     */
    var originUrl: String? = null
    private var mRvMenuAdapter: WebViewMenuAdapter? = null
    /**
     * showMenu opens the page menu only while this is true.
     */
    private var mNeedShowMenu = true
    /**
     * URL of the page as last reported to native code. It starts as originUrl and is replaced by
     * the page field sent through appNativeGetWebTopMenuInfo, and isShowBackIcon compares it with
     * originUrl.
     */
    private var mCurrentPageUrl = ""
    private lateinit var orderOperatorViewModel: OrderOperatorViewModel
    /**
     * Request code for MallPayActivity; a RESULT_OK return reloads the current page.
     */
    private val REQUEST_CODE_PAY_FOR_MALL = 18
    private lateinit var webPayViewModel: WebPayViewModel
    private var basicJSInterface: BasicJSInterface? = null

    /**
     * Request code for the login screen; on RESULT_OK, cookies are resynced and originUrl is
     * loaded again.
     */
    private val REQUEST_CODE_LOGIN = 19

    //支付
    private val REQUEST_CODE_PAY = 20

    /**
     * Request code for the photo picker opened from onShowFileChooser.
     */
    private val REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 = 21
    /**
     * Pending file-chooser callback from the page. onActivityResult answers it once and then
     * clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_web_view, container, false)
    }

    /**
     * View models are scoped to this fragment. initView runs before initObserver because the
     * observers load URLs into wvWeb, which must already be configured.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        orderOperatorViewModel =
            ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        webPayViewModel = ViewModelProviders.of(this).get(WebPayViewModel::class.java)
        mInflater = LayoutInflater.from(context)
        initView()
        initObserver()

    }


    /**
     * Uses viewLifecycleOwner, so the observers are removed when the view is destroyed and never
     * touch a dead wvWeb.
     */
    private fun initObserver() {
        // Null and blank tips are ignored; only non-blank text is toasted.
        orderOperatorViewModel.tip.observe(viewLifecycleOwner, Observer { toastData ->
            toastData ?: return@Observer
                toastData.let {
                    if (it.isNotBlank()) {
                        ToastUtil.show(it)
                    }
                }
        })
        // Each cut-share payload fetched by getCutShareInfo opens a share dialog; a null emission
        // would throw at the !! operator.
        orderOperatorViewModel.cutShareInfo.observe(
            viewLifecycleOwner,
            Observer<CutShareInfo> {
                showCutInfoShareDialog(it!!)
            })
        // Each Pintuan payload fetched by getPintuanInfo opens the matching dialog, with the same
        // null rule.
        orderOperatorViewModel.pintuanInfo.observe(
            viewLifecycleOwner,
            Observer<PintuanDetailInfoBean> {
                showPintuanInfoDialog(it!!)
            })
        webPayViewModel.tip.observe(viewLifecycleOwner, Observer { toastData ->
            toastData ?: return@Observer
                toastData.let {
                    if (it.isNotBlank()) {
                        ToastUtil.show(it)
                    }
                }
        })
        // End of the flow started by appNativePayByCode: a non-null result URL replaces the page
        // in the WebView.
        webPayViewModel.paymentResultUrl.observe(
            viewLifecycleOwner,
            Observer<String> {
                if (it != null) {
                    wvWeb.loadUrl(it)
                }
            })
    }

    /**
     * The dialog receives a view factory, not a view, and cannot be dismissed by touching outside
     * it. context must be an Activity, otherwise the cast throws.
     */
    private fun showCutInfoShareDialog(cutShareInfo: CutShareInfo) {
        val shareDialog = ActivityDetailDialog(
            context as Activity,
            getCutInfoContentView(cutShareInfo),
            cutShareInfo.share_info
        )
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }

    /**
     * Same dialog as the cut case, but the share data comes from items.share_info.
     */
    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        val shareDialog = ActivityDetailDialog(
            context as Activity,
            getPintuanInfoContentView(pintuanDetailInfoBean),
            pintuanDetailInfoBean.items.share_info
        )
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }

    /**
     * Returns a lambda that the dialog calls with its own parent. Because context is read when the
     * lambda runs, the fragment must still be attached at that point.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (parentView: ViewGroup) -> View {
        val function: (parentView: ViewGroup) -> View = { parentView ->
            val items = pintuanDetailInfoBean.items
            val inflateView =
                LayoutInflater.from(context!!)
                    .inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)
            Utils.LoadStrPicture(context!!, items.photo, inflateView.ivGoodsPic)
            inflateView.findViewById<TextView>(R.id.tv_goods_name).text = items.title

            inflateView.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
            inflateView.findViewById<TextView>(R.id.tv_goods_price).text =
                items.huodong_price.moneyFormat()
            val tvOriginalPrice = inflateView.findViewById<TextView>(R.id.tv_original_price)
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(
                items.max_price.moneyFormat(),
                StrikethroughSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvOriginalPrice.text = spannableStringBuilder

            val str = items.share_link
            if (str != null) {
                var url: String = str
                // Relative share links are joined to Api.ROUTE_URL, dropping one slash when both
                // sides have one. For example, a ROUTE_URL ending in '/' plus '/p/1' gives a
                // single slash between them, while a link starting with 'http' is used unchanged.
                if (!url.startsWith("http")) {
                    var method = Api.ROUTE_URL
                    if (method.endsWith("/") && url.startsWith("/")) {
                        method = method.substring(0, method.length - 1)
                    }
                    url = method + url
                }
                // Encodes the absolute link as a 400x400 QR bitmap shown on the card. A null
                // share_link leaves the layout's QR view untouched.
                val bitmap = CodeUtils.createImage(url, 400, 400, null)
                inflateView.findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(bitmap)
            }


            //活动类型默认取值
            val activityStr = getString(R.string.mall_拼团活动)
            val cut_title: FlowLayout = inflateView.findViewById(R.id.fl_title)
            val tv_cut_tag = TextView(context!!)
            tv_cut_tag.text = activityStr
            tv_cut_tag.setTextColor(Color.WHITE)
            tv_cut_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            tv_cut_tag.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            cut_title.addView(
                tv_cut_tag,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            //求拼底部标签
            items.userinfo?.let {
                // Avatar and nickname are filled only when userinfo is present; otherwise the
                // layout defaults remain.
                Utils.LoadCirclePicture(
                    context!!, it.face,
                    inflateView.findViewById(R.id.ivCustomerPic)
                )
                inflateView.findViewById<TextView>(R.id.tv_customer_name).text = it.nickname
            }
            inflateView
        }
        return function

    }


    /**
     * Same card layout as the Pintuan version, filled from a CutShareInfo and tagged with the
     * cut-activity label.
     */
    private fun getCutInfoContentView(cutShareInfo: CutShareInfo): (parentView: ViewGroup) -> View {
        return { parentView ->
            val inflateView =
                LayoutInflater.from(context!!)
                    .inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)
            Utils.LoadStrPicture(context!!, cutShareInfo.photo, inflateView.ivGoodsPic)
            // Shows the QR bitmap carried by the payload instead of encoding a link here, unlike
            // the Pintuan card.
            inflateView.findViewById<ImageView>(R.id.ivQrCode)
                .setImageBitmap(cutShareInfo.qrBitmap)
            inflateView.findViewById<TextView>(R.id.tv_goods_name).text = cutShareInfo.title

            inflateView.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
            inflateView.findViewById<TextView>(R.id.tv_goods_price).text = "¥?"
            val tvOriginalPrice = inflateView.findViewById<TextView>(R.id.tv_original_price)
            val spannableStringBuilder = SpannableStringBuilder()
            // The struck-through original price is the payload's price formatted by moneyFormat.
            spannableStringBuilder.append(
                cutShareInfo.price.moneyFormat(),
                StrikethroughSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvOriginalPrice.text = spannableStringBuilder

            //活动类型默认取值
            val activityStr = getString(R.string.mall_砍价活动)
            val cut_title: FlowLayout = inflateView.findViewById(R.id.fl_title)
            val tv_cut_tag = TextView(context!!)
            tv_cut_tag.text = activityStr
            tv_cut_tag.setTextColor(Color.WHITE)
            tv_cut_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            tv_cut_tag.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            cut_title.addView(
                tv_cut_tag,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            //砍价底部标签
            val userinfo = cutShareInfo.userinfo
            userinfo?.let {
                Utils.LoadCirclePicture(
                    context!!, it.face,
                    inflateView.findViewById(R.id.ivCustomerPic)
                )
                val tvCustomerName = inflateView.findViewById<TextView>(R.id.tv_customer_name)
                val spannable = SpannableStringBuilder()
                // Formats the nickname and cut amount into one string, then colours the first
                // occurrence of the amount red. For example, if the text were 'Ann cut 5.00' and
                // cut_price were '5.00', the span would cover indices 8 to 12.
                val customer_name: String = getString(
                    R.string.mall_cut_info_foramt, it.nickname, it.cut_price
                )
                val span = ForegroundColorSpan(
                    ContextCompat.getColor(context!!, R.color.mall_color_F54343)
                )

                // start is -1 when cut_price is null or does not appear in the formatted text, and
                // then no colour span is set.
                val start: Int = it.cut_price?.let { cutPrice -> customer_name.indexOf(cutPrice) } ?: -1
                spannable.append(customer_name)
                if (start >= 0) {
                    spannable.setSpan(
                        span,
                        start,
                        start + it.cut_price.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                tvCustomerName.text = spannable

            }
            inflateView
        }
    }


    /**
     * Pads the title bar by the status-bar height and makes it 44dp plus that height, so its
     * content sits below the status bar.
     */
    private fun initView() {
        val statusBarHeight = ScreenUtils.getStatusBarSize(context)
        cl_title.setPadding(0, statusBarHeight, 0, 0)
        val layoutParams = cl_title.layoutParams
        layoutParams.height = dp2px(44, context!!).toInt() + statusBarHeight
        cl_title.requestLayout()
        // Relative URLs get the same Api.ROUTE_URL join as share links. A missing or empty
        // argument is left as it is, and loadUrl later receives an empty string.
        originUrl = arguments?.getString(PARAM_URL)
        if (!TextUtils.isEmpty(originUrl)) {
            if (!originUrl!!.startsWith("http")) {
                var method = Api.ROUTE_URL
                if (method.endsWith("/") && originUrl!!.startsWith("/")) {
                    method = method.substring(0, method.length - 1)
                }
                originUrl = method + originUrl!!
            }
        }
        initWebView()
        // Tells the page the status-bar height in dp through the KT-iOSInfo cookie, with
        // bottomHeight fixed at 0. It is added before synchronizedCookie and the first loadUrl so
        // that the first request carries it.
        val json = JSONObject()
        val statusBarSize = ScreenUtils.getStatusBarSize(context!!)
        CookieUtils.addCommonCookie(
            "KT-iOSInfo",
            json.put("topHeight", statusBarSize.px2dp(context!!))
                .put("bottomHeight", 0).toString()
        )
        //将cookie同步到WebView
        CookieUtils.synchronizedCookie(originUrl, null)
        // A null originUrl becomes the text 'null' here, which still equals originUrl.toString()
        // in isShowBackIcon, so the back icon starts hidden.
        mCurrentPageUrl = originUrl.toString()
        wvWeb.loadUrl(originUrl ?: "")
        ivJnClose.setOnClickListener {
            finishActivity()
        }
        ivJnMore.setOnClickListener {
            showMenu(cl_title)
        }

        ivMore.setOnClickListener { showPopupWindow() }
        // With WebView history, back is handed to the page through the bridge. Without history, a
        // MainActivity host switches to its home tab, and any other host is closed.
        ivBack.setOnClickListener {
            if (wvWeb.canGoBack()) {
                basicJSInterface?.jsGobackBeforePage(wvWeb)
            } else {
                if (context is MainActivity) {
                    (context as MainActivity).selectHomePage()
                } else
                    finishActivity()
            }
        }
        isShowBackIcon(mCurrentPageUrl)


    }

    /**
     * Hides the title bar and gives the WebView match-parent params with a top margin equal to the
     * status-bar height.
     */
    private fun hideTitle() {
        cl_title.visibility = View.GONE
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        val statusBarHeight = getStatusBarHeight(context as Activity)
        logd("状态栏高度 == $statusBarHeight")
        params.setMargins(0, statusBarHeight, 0, 0)
        wvWeb.layoutParams = params
    }

    /**
     * 获取状态栏高度
     *
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        var height = resources.getDimensionPixelSize(resourceId)
        return height
    }

    //控制回退按钮
    private fun isShowBackIcon(curUrl: String) {
        // Shows back only when the current page differs from the start URL and is not empty. For
        // example, menu info reporting page '' hides it.
        if (originUrl.toString() != curUrl && curUrl != "") {
            ivBack.visibility = View.VISIBLE
        } else {
            ivBack.visibility = View.GONE
        }
    }

    /**
     * Called by the bridge with the page's menu description. It closes any open menu, sets the
     * title and icon, records the reported page for the back-icon rule, and copies each item into
     * a HpCategoryBean.ContentBean for WebViewMenuTitle. Null data only closes the menu.
     */
    override fun appNativeGetWebTopMenuInfo(data: WebMenuJsonBean?) {
        closeMenu()
        data?.let {
            val webMenuInfo = data
            v_menuview.setTitle(webMenuInfo.title)
            v_menuview.setIvIcon(webMenuInfo.icon)
            val menuItems = webMenuInfo.items
            val page = webMenuInfo.page
            this.mCurrentPageUrl = page
            isShowBackIcon(mCurrentPageUrl)
            val listMenu = ArrayList<HpCategoryBean.ContentBean>()
            for (menuInfo in menuItems) {
                val cateBean = HpCategoryBean.ContentBean()
                cateBean.banner = menuInfo.icon
                cateBean.title = menuInfo.title
                cateBean.function_name = menuInfo.function_name
                cateBean.params = menuInfo.params
                listMenu.add(cateBean)
            }
            v_menuview.setMenuData(listMenu)
        }

    }

    override fun appNativeCloseWeb() {
        finishActivity()
    }


    /**
     * Applies title-bar settings requested by the page. Both guards return silently when the bean
     * is null or the fragment is detached.
     */
    override fun appNativeGetNavigationInfo(navigationInfoBean: NavigationInfoBean?) {
        navigationInfoBean ?: return
        context ?: return
        // is_hiden_nav '1' hides the title text and re-anchors the WebView to the parent top; any
        // other value keeps it below cl_title.
        val hideTitleBar = "1" == navigationInfoBean.is_hiden_nav
        modifyLayoutDependency(hideTitleBar)
        cl_title.setBackgroundColor(navigationInfoBean.titleBarBackgroundColor)
        val blackStatusBarTextColor = "0" != navigationInfoBean.backBtn_color_is_black

        // Any backBtn_color_is_black value other than '0' gives dark status-bar icons. The
        // assignment replaces the whole flag set, so '0' clears every other system UI flag too.
        activity?.window?.decorView?.apply {
            systemUiVisibility = if (blackStatusBarTextColor)
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        }
        val imageDrawable =
            ContextCompat.getDrawable(
                context!!,
                R.drawable.mall_ic_arrow_back_black_24dp
            )
        if ("0" != navigationInfoBean.backBtn_color_is_black) {
            // mutate keeps the tint from reaching other users of the same drawable resource. Dark
            // icons get a color_333333 arrow, and '0' gets a white one.
            imageDrawable?.mutate()?.apply {
                setTint(ContextCompat.getColor(context!!, R.color.color_333333))
            }
        } else {
            imageDrawable?.mutate()?.apply {
                setTint(Color.WHITE)
            }
        }
        ivBack.setImageDrawable(imageDrawable)

        tvTitle.visibility = if (hideTitleBar) View.GONE else View.VISIBLE
        // Title text and colour come from the page only when is_have_title is '1'. textColor is
        // read by parseColor with '#' and color_333333 as the default.
        if ("1" == navigationInfoBean.is_have_title) {
            tvTitle.text = navigationInfoBean.text
            val defaultColor = ContextCompat.getColor(context!!, R.color.color_333333)
            tvTitle.setTextColor(navigationInfoBean.textColor.parseColor("#", defaultColor))
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
        }
    }

    /**
     * Switches the WebView's top constraint between below cl_title and the parent top. Both fields
     * are set every time so the two anchors never coexist, and reassigning layoutParams makes the
     * layout update.
     */
    private fun modifyLayoutDependency(hideTitleBar: Boolean) {
        val layoutParams = wvWeb.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.apply {
            topToBottom = if (hideTitleBar) ConstraintSet.UNSET else R.id.cl_title
            topToTop = if (hideTitleBar) ConstraintSet.PARENT_ID else ConstraintSet.UNSET
            wvWeb.layoutParams = this
        }
    }

    /**
     * Reinstalls the listeners on each open. A click type of 'back' only closes the menu; any
     * other click closes it and forwards the item's function_name and params to the bridge's
     * NativeInvokeMethod.
     */
    private fun showMenu(view: View) {
        if (mNeedShowMenu) {
            logd("展示网页定制菜单 == ")
            v_menuview.visibility = View.VISIBLE
            v_menuview.setOnCloseClickListener { v_menuview.visibility = View.GONE }
            v_menuview.setOnItemClickListener(WebViewMenuTitle.OnItemClickListener { position, itemData, clickType ->
                if ("back" == clickType) {
                    closeMenu()
                } else {
                    closeMenu()
                    val functionName = itemData.function_name
                    val params = itemData.params
                    logd("掉了这个方法 == $functionName")
                    basicJSInterface?.NativeInvokeMethod(functionName, params)
                }
            })
        }
    }


    private fun closeMenu() {
        v_menuview.visibility = View.GONE
    }

    /**
     * Does nothing until configRightButton has built a popup, and does not reopen one that is
     * already showing.
     */
    private fun showPopupWindow() {
        popupWindow?.run {
            if (!isShowing)
                showAsDropDown(ivMore, 0, 0)
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // The appended tokens go out in the User-Agent of every request, where pages can read
        // them.
        wvWeb.settings.run { userAgentString += "ijh.mall.android;com.dorronor.android;ijh.waimai.android" }
        val settings = wvWeb.settings
        settings.run {

            domStorageEnabled = true
            databaseEnabled = true
            //设置定位的数据库路径
            val dir = context!!.applicationContext.getDir("database", Context.MODE_PRIVATE)
            val databasePath = dir.getPath()
            setGeolocationDatabasePath(databasePath)
            //启用地理定位
            setGeolocationEnabled(true)
            javaScriptEnabled = true
            // 缓存模式如下：
            // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
            // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            cacheMode = WebSettings.LOAD_DEFAULT

            allowFileAccess = true    // 支持文件流操作
            domStorageEnabled = true
            val dir1 = context!!.applicationContext.getDir("cache", Context.MODE_PRIVATE)
            //设置缓存路径
            val appCacheDir = dir1.path
            setAppCachePath(appCacheDir)
            //设置应用可以缓存
            setAppCacheEnabled(true)
            //以兼容模式加载混合内容
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 注册js交互类
        basicJSInterface = BasicJSInterface(this)
        // Page scripts reach native code as window.JHAPP. The bridge was given this fragment as
        // its WebInterface.
        wvWeb.addJavascriptInterface(basicJSInterface!!, "JHAPP")
        wvWeb.webViewClient = object : WebViewClient() {
            // Every navigation goes through judgeOverrideUrlLoading, which returns true on every
            // path and loads the URLs it keeps itself. An exception here also cancels the
            // navigation.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //处理非http url请求：可以通过非http url启动app，如返回登录、微信支付
                try {
                    return judgeOverrideUrlLoading(view, url)
                } catch (e: Exception) {
                    return true
                }

            }

            override fun onPageFinished(view: WebView, url: String) {
                // Clears a title that is just a URL, so the bar does not show a raw address once
                // loading ends.
                if (view.title?.startsWith("http") == true) {
                    tvTitle.text = ""
                }
                super.onPageFinished(view, url)
            }
        }
        wvWeb.webChromeClient = object : WebChromeClient() {
            // Titles starting with 'http' are ignored here, so the bar keeps its previous text
            // instead of showing an address.
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (!title.startsWith("http")) {
                    tvTitle?.text = title
                }
                logd("获取到的网页标题 == $title")
            }

            /**
             * 地理定位权限回调
             */
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {

                // Grants geolocation to the requesting origin without retaining the decision
                // (third argument false), so the grant is not stored for later requests.
                callback.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            // Stores the callback and opens the photo picker, passing 9 and 60 to selectPhoto.
            // Returning true commits to answering the callback later in onActivityResult.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                this@NewWebFragment.filePathCallback = filePathCallback
                selectPhoto(
                    REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5,
                    9,
                    60
                )
                return true
            }
        }
        // Long-pressing an image or a linked image saves it when its source starts with 'http' and
        // consumes the press. Other hit types return false, so the WebView's default handling
        // continues.
        wvWeb.setOnLongClickListener {
            val hitTestResult = wvWeb.hitTestResult
            hitTestResult?.run {
                val type = hitTestResult.type
                val imgUrl = hitTestResult.extra
                if (type != WebView.HitTestResult.IMAGE_TYPE &&
                    type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                ) return@setOnLongClickListener false
                if (imgUrl != null && imgUrl.startsWith("http")) {
                    saveImage(imgUrl)
                }
                Log.e(TAG, "result:$hitTestResult")
                return@setOnLongClickListener true
            }
            false
        }
    }

    /**
     * Glide loads the URL as a bitmap and hands it to SaveBitmapTarget asynchronously.
     */
    private fun saveImage(imageUrl: String) {
        val target = Glide.with(context!!).asBitmap().load(imageUrl)
        target.into(SaveBitmapTarget(context!!))

    }

    private var currentUrl: String? = null

    /**
     * Checks each in-page navigation in order. A tel: link opens the call dialog; listed app
     * schemes go to an ACTION_VIEW intent; JHRoute native links are routed, except passport/login,
     * which starts login; links on another host open externally; anything left is loaded here.
     */
    internal fun judgeOverrideUrlLoading(webview: WebView, url: String): Boolean {


        if (checkCallPhoneUrl(url)) return true
        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                url.startsWith("mailto://") || url.startsWith("tel://")
                || url.startsWith("baiduboxapp://") || url.startsWith("baiduboxlite://") ||
                url.startsWith("dianping://")
            ) { //其他自定义的scheme

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
            // Native links never reach the WebView. A URL containing passport/login starts the
            // login flow, whose result reloads originUrl.
            if (JHRoute.isNativeLink(url)) {
                if (url.contains("passport/login")) {
                    appNativeLoginApp()
                    return true
                }
                JHRoute.route(url)
                return true
            }
            if (Uri.parse(url).host?.equals(Uri.parse(originUrl ?: "").host, true) != true) {
                // 别的站点不与JHAPP桥同在一个WebView：交给外部浏览器打开
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        } catch (e: Exception) {
            //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            return true//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上方错误页面

        }
        // 如果都没有处理， 进行网页跳转。
        webview.loadUrl(url)
        currentUrl = url
        return true
    }

    /**
     * For a link starting with 'tel:' that is longer than the prefix, everything after the first 4
     * characters becomes the number: 'tel:12345' shows a call dialog for '12345'.
     */
    private fun checkCallPhoneUrl(url: String): Boolean {
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:") && url.length > 4) {
            val phone = url.substring(4)
            getCallPhoneDialog(context!!, phone).show()
            return true
        }
        return false
    }


    /**
     * Success toasts unless the platform is WEIXIN, then closes a non-MainActivity host. Failure
     * and cancel only toast, and each toast is skipped when the fragment has no context.
     */
    private val shareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {

        }

        override fun onResult(media: SHARE_MEDIA?) {

            context?.run {
                if (media != SHARE_MEDIA.WEIXIN) {
                    Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show()
                }
            }
            finishActivity()
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            throwable?.printStackTrace()
            context?.let {
                Toast.makeText(it, R.string.share_fail, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCancel(media: SHARE_MEDIA?) {

            context?.let {
                Toast.makeText(it, R.string.取消, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * RESULT_OK is required only for the mall-pay and login branches; the pay and file-chooser
     * branches below run for any result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CODE_PAY_FOR_MALL ->
                    //发起刷新页面
                    wvWeb.reload()
                REQUEST_CODE_LOGIN -> {
                    // Resyncs cookies before reloading, so originUrl is requested with the session
                    // set up by the login screen.
                    CookieUtils.synchronizedCookie(originUrl, "")
                    wvWeb.loadUrl(originUrl ?: "")
                }
            }
        }

        if (REQUEST_CODE_PAY == requestCode) {
            data?.getStringExtra(ToPayNewActivity.BACK_URL)?.let {
                wvWeb.loadUrl(it)
            }
        } else if (requestCode == REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5) {
            if (this.filePathCallback == null) return
            // An empty or null path list is passed to the page as null, which WebView treats as a
            // cancelled choice. Otherwise each path is wrapped as a FileProvider content URI.
            val parseResult = parseResult(data, resultCode)
            if (parseResult.isNullOrEmpty()) {
                filePathCallback?.onReceiveValue(null)
            } else {
                filePathCallback?.onReceiveValue(parseResult.map {
                    FileProvider.getUriForFile(
                        context!!,
                        "com.taihaomai.shb.fileprovider",
                        File(it)
                    )
                }.toTypedArray())
            }
            // Cleared after answering, so a later result cannot reuse a consumed callback.
            filePathCallback = null
        }
    }


    private var universalItemAdapter: UniversalItemAdapter<RightButtonConfigBean>? = null
    /**
     * An empty list hides both right-side controls. A single button shows its title as text with
     * the call bound directly; two or more show the overflow icon and build the popup, so a list
     * of 3 gives ivMore plus a 3-row popup.
     */
    override fun configRightButton(rightButtonConfigBeans: List<RightButtonConfigBean>) {

        if (rightButtonConfigBeans.isEmpty()) {
            tvRightText.visibility = View.GONE
            ivMore.visibility = View.GONE
            return
        }

        val useRightIcon = rightButtonConfigBeans.size > 1
        val useRightTextTitle = !useRightIcon
        tvRightText.visibility = if (useRightTextTitle) View.VISIBLE else View.GONE
        ivMore.visibility = if (useRightIcon) View.VISIBLE else View.GONE


        if (useRightIcon) {
            initPopupWindow(rightButtonConfigBeans)
        }

        if (useRightTextTitle) {
            val item = rightButtonConfigBeans[0]
            tvRightText.text = item.title
            tvRightText.setOnClickListener {
                // The bridge reports the parameter type of function_name so Gson can decode the
                // JSON params into it; with no type, null is passed. Reflection failures are
                // printed and shown only through debugShow.
                val type = basicJSInterface?.getMethodParamType(item.function_name)
                val data: Any? = if (type != null) Gson().fromJson<Any>(item.params, type) else null
                try {
                    basicJSInterface?.invokeMethod(item.function_name, data)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                }
            }

        }

    }

    /**
     * Rebuilds the adapter and popup on every call, replacing any earlier popup. An item click
     * invokes the bridge the same way as the single text button, then dismisses the popup.
     */
    private fun initPopupWindow(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.mall_popup_item_layout, null)
        val rvList = popupView.rv_list
        universalItemAdapter = UniversalItemAdapter(context!!)
        universalItemAdapter?.setOnItemClickListener(BaseListener<RightButtonConfigBean> { _, itemData ->
            val type = basicJSInterface?.getMethodParamType(itemData.function_name)
            val data: Any? = if (type != null) Gson().fromJson<Any>(itemData.params, type) else null
            try {
                basicJSInterface?.invokeMethod(itemData.function_name, data)
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                ToastUtil.debugShow(R.string.调用本地方法出错)
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
                ToastUtil.debugShow(R.string.调用本地方法出错)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                ToastUtil.debugShow(R.string.调用本地方法出错)
            }
            popupWindow?.dismiss()
        })
        rvList.layoutManager = LinearLayoutManager(context!!)
        rvList.adapter = universalItemAdapter
        universalItemAdapter?.addData(rightButtonConfigBeans)
        popupWindow = CompatPopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.run {
            // Outside touches reach the popup because isOutsideTouchable is true, and the page
            // keeps focus because isFocusable is false.
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = false
            setBackgroundDrawable(ColorDrawable())

        }
    }


    /**
     * Shares straight to one platform: type 'pyq' maps to WEIXIN_CIRCLE, 'qq' to QQ, and any other
     * value, including null, to WEIXIN. The launcher icon is the thumbnail when imgUrl is empty,
     * and the outcome goes to shareListener.
     */
    override fun appNativeShareWithType(shareTypeBean: ShareTypeBean) {
        val umWeb = UMWeb(shareTypeBean.link)
        umWeb.setTitle(shareTypeBean.title)
        val img = if (!TextUtils.isEmpty(shareTypeBean.imgUrl)) {
            UMImage(context, shareTypeBean.imgUrl)
        } else {
            UMImage(context, R.mipmap.ic_launcher)
        }
        val media = when (shareTypeBean.type) {
            "pyq" -> SHARE_MEDIA.WEIXIN_CIRCLE
            "qq" -> SHARE_MEDIA.QQ
            else -> SHARE_MEDIA.WEIXIN
        }
        umWeb.setThumb(img)
        umWeb.setDescription(shareTypeBean.desc)
        ShareAction(context as Activity)
            .withMedia(umWeb)
            .setPlatform(media)
            .setCallback(shareListener)
            .share()
    }

    /**
     * Falls back to the launcher icon and the app name when the image or title is null, but
     * returns without a dialog when the link is null or empty.
     */
    override fun appNativeShareInfo(webShareInfoBean: WebShareInfoBean) {
        val shareItems = ShareItem()

        if (webShareInfoBean.imgUrl != null) {
            shareItems.setLogo(webShareInfoBean.imgUrl)
        } else {
            shareItems.setREImageRocs(R.mipmap.ic_launcher)
        }

        if (webShareInfoBean.title != null) {
            shareItems.setTitle(webShareInfoBean.title)
        } else {
            shareItems.setTitle(getString(R.string.app_name));
        }

        if (webShareInfoBean.link.isNullOrEmpty()) {
            Log.w(TAG, "分享链接为空")
            return
        }
        shareItems.setDescription(webShareInfoBean.desc);
        shareItems.setUrl(webShareInfoBean.link)
        val dialog = ShareDialog(context as Activity);
        dialog.setItem(shareItems);
        dialog.show();

    }

    override fun appNativePayOrderWithInfo(paymentInfoBean: PaymentInfoBean) {
        val intent = Intent(context, ToPayNewActivity::class.java)
        intent.putExtra(
            ToPayNewActivity.MONEY,
            paymentInfoBean.amount.toDoubleValue()
        )
        intent.putExtra(ToPayNewActivity.ORDER_ID, paymentInfoBean.order_id)
        intent.putExtra(ToPayNewActivity.BACK_URL, paymentInfoBean.rebackurl)
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW)
        intent.putExtra(ToPayNewActivity.API, paymentInfoBean.api)
        startActivityForResult(intent, REQUEST_CODE_PAY)
    }

    override fun appNativeGoBackToNativePage() {
        finishActivity()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with the com.android.app.home action brings an existing MainActivity
     * forward, clearing activities above it. finishActivity then closes this host unless it is
     * MainActivity.
     */
    override fun appNativeGoBackToHomePage() {

        val intent = Intent(context!!, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "com.android.app.home"
        startActivity(intent)
        finishActivity()
    }

    override fun appNativeReloadWebViewCurrentPage() {
        wvWeb.reload()
    }

    /**
     * Accepts the call but does nothing with the images.
     */
    override fun appNativePreviewImages(images: List<String>) {
    }

    override fun appNativeLoadLinkUrl(url: String) {
        wvWeb.loadUrl(url)
    }

    override fun appNativeGetLocation() {
        startLocation()
    }

    /**
     * WebPayViewModel runs the request; its tip and paymentResultUrl are handled by the observers
     * in initObserver.
     */
    override fun appNativePayByCode(webPaymentJson: WebPaymentJson) {
        webPayViewModel.requestPay(webPaymentJson, context!!)
    }

    /**
     * shopInfoBean must not be null; a null value throws at !!.
     */
    override fun appNativePushToShopYellowPage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(context, YellowPageActivity::class.java)
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    override fun appNativePushToShopHomePage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(context, MallShopHomeActivity::class.java)
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    /**
     * Null beans and a detached fragment are ignored. Bargain and Pintuan products have their own
     * screens, while 0 and 1 share QiangGouGoodsDetailActivity, and any other true_type opens
     * nothing.
     */
    override fun appNativePushToProductDetail(goodsInfoBean: GoodsInfoBean?) {
        goodsInfoBean ?: return
        val con = context ?: return
        //true_type   0普通产品 1普通秒杀产品 2砍价产品 3拼团产品
        when (goodsInfoBean.true_type) {
            "2" -> {
                con.startActivity(
                    BargainGoodsDetailsActivity.buildIntent(
                        con,
                        goodsInfoBean.product_id
                    )
                )
            }
            "3" -> {
                con.startActivity(
                    PintuanGoodsDetailsActivity.buildIntent(
                        con,
                        goodsInfoBean.product_id
                    )
                )
            }
            "0", "1" -> {
                con.startActivity(
                    QiangGouGoodsDetailActivity.buildIntent(
                        con,
                        goodsInfoBean.product_id
                    )
                )
            }
        }
    }

    /**
     * Creates the client on first use and reuses it afterwards. Each call starts a fix, which
     * onLocationChanged stops after the first callback.
     */
    private fun startLocation() {
        if (mLocationClient == null) {
            initLocation()
        }
        mLocationClient?.startLocation()
    }

    private var mLocationClient: AMapLocationClient? = null

    /**
     * Builds the client from context and registers this fragment as its listener before applying
     * the options.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(context)
        val mLocationOption = AMapLocationClientOption()
        mLocationClient?.setLocationListener(this)
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //获取一次定位结果，该方法默认为false
        mLocationOption.isOnceLocationLatest = true
        //设置是否返回地址信息
        mLocationOption.isNeedAddress = false
        mLocationClient?.setLocationOption(mLocationOption)
    }


    /**
     * Stopping at once limits each startLocation to one delivered result. errorCode 0 pushes
     * latitude and longitude as strings into the page, a non-zero code does nothing, and only a
     * null location shows the failure toast.
     */
    override fun onLocationChanged(p0: AMapLocation?) {
        mLocationClient?.stopLocation()
        p0?.let {
            if (0 == it.errorCode) {
                basicJSInterface?.appSetJSLocation(
                    wvWeb,
                    it.latitude.toString(),
                    it.longitude.toString()
                )
            }
        } ?: ToastUtil.show(R.string.mall_定位失败)
    }

    /**
     * The login result returns under REQUEST_CODE_LOGIN and triggers a cookie resync and reload.
     */
    override fun appNativeLoginApp() {
        startActivityForResult(Utils.getLoginIntent(context), REQUEST_CODE_LOGIN)
    }

    override fun appNativeSetTitle(title: String?) {
        tvTitle.text = title
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing ShopActivity instance in the task, clearing
     * anything above it. A null bean does nothing.
     */
    override fun appNativePushToShopDetail(shopInfoBean: ShopInfoBean?) {
        shopInfoBean?.let {
            val intent = ShopActivity.buildSelectProductIntent(
                context,
                shopInfoBean.shop_id,
                shopInfoBean.product_id
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    /**
     * Dispatches on order_function; empty or unrecognised names do nothing.
     */
    override fun mallOrderOperation(nativOrderMethodBean: NativOrderMethodBean) {

        if (TextUtils.isEmpty(nativOrderMethodBean.order_function)) {
            return
        }

        val params = nativOrderMethodBean.params

        when (nativOrderMethodBean.order_function) {
            "pay" -> {
                // Deadline in milliseconds, from adding two second values. For example, create
                // time 1000 and end time 900 give (1000 + 900) * 1000 = 1,900,000.
                val end_time =
                    (Utils.parseLong(params.order_end_time) + Utils.parseLong(params.order_create_time)) * 1000
                startActivityForResult(
                    MallPayActivity.buildIntent(
                        context!!,
                        params.order_id,
                        Utils.parseDouble(params.order_amount),
                        end_time
                    ), REQUEST_CODE_PAY_FOR_MALL
                )
            }
            "show_code" -> {
                // Builds the pickup-code dialog from the order params; order_status '8' sets the
                // final PickCodeInfo flag.
                if (params != null) {
                    val pickCodeInfo = PickCodeInfo(
                        params.shop_title,
                        params.number.toIntValue(),
                        params.stock_name,
                        params.pick_end_time.toLongValue(),
                        params.pick_code,
                        "8" == params.order_status
                    )
                    showPickCodeDialog(pickCodeInfo)
                }

            }
            "confirm" -> {
                // Without Api.TOKEN the login screen opens. Otherwise OrderSubmitActivity is
                // started and this host closes, unless it is MainActivity.
                if (params != null) {
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        startActivity(Utils.getLoginIntent(context))
                    } else {
                        startActivity(
                            OrderSubmitActivity.buildIntent(
                                context!!,
                                params.product_id,
                                params.stock_id,
                                params.number.toIntValue(),
                                params.solebuy,
                                null,
                                null,
                                Int.MAX_VALUE
                            )
                        )
                        finishActivity()
                    }
                }
            }
            "share" -> {
                // A 'cut' order fetches share info by log_id, and any other value fetches Pintuan
                // info by order_id. Results come back through the observers in initObserver.
                if ("cut" == params.from) {
                    orderOperatorViewModel.getCutShareInfo(context!!, params.log_id)
                } else {
                    orderOperatorViewModel.getPintuanInfo(context!!, params.order_id)
                }
            }
        }

    }


    /**
     * Closes the host only when it is an Activity other than MainActivity, so close requests leave
     * MainActivity open when this fragment is one of its pages.
     */
    private fun finishActivity() {
        (context as? Activity)?.apply {
            if (this !is MainActivity) {
                finish()
            }
        }
    }

    private fun showPickCodeDialog(pickCodeInfo: PickCodeInfo) {
        PickCodeDialog(context!!, pickCodeInfo).show()
    }

    companion object {

        /**
         * Debug logging under a fixed tag, callable without an instance.
         */
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }

        /**
         * Stores the URL under the literal 'url', which initView reads back as PARAM_URL.
         */
        @JvmStatic
        fun newInstance(url: String): Fragment {
            val bundle = Bundle()
            bundle.putString("url", url)
            val fragment = NewWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Requesting focus lets the WebView receive key events. The key listener is reinstalled on
     * every resume; on key-up, back steps through WebView history directly, unlike ivBack, which
     * asks the page through the bridge.
     */
    override fun onResume() {
        super.onResume()
        wvWeb.requestFocus()
        // 返回键优先回退网页，无法回退时关闭页面
        wvWeb.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (wvWeb.canGoBack()) {
                    wvWeb.goBack()
                } else {
                    finishActivity()
                }
                true
            } else {
                false
            }
        }
    }


}
