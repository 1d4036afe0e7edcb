/*
 * Hosts a web page inside the app and acts as the native side of a JavaScript bridge. Page scripts
 * call the object registered as "JHAPP", and BasicJSInterface forwards those calls to the
 * WebInterface overrides here to share, pay, navigate, locate, set the title or configure
 * title-bar buttons. Every navigation the WebView offers passes through judgeOverrideUrlLoading.
 * Phone links become a dialog, app schemes and other hosts go to external intents, native-route
 * links go to in-app routes, and only same-host pages load in place. Login, payment and
 * file-picker activities report back through onActivityResult, which reloads or redirects the page
 * or answers the pending chooser callback. Two view models deliver toasts, share-card data and
 * post-payment URLs through LiveData observed in initObserver.
 */
package com.dorronor.mall.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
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
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.parseResult
import com.dorronor.common.utils.selectPhoto
import com.dorronor.common.utils.SaveBitmapTarget
import com.dorronor.common.utils.Utils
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
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.utils.ScreenUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.mall_fragment_web.*
import kotlinx.android.synthetic.main.mall_goods_dtail_share_layout.view.*
import kotlinx.android.synthetic.main.mall_popup_item_layout.view.*

import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Serves both as the page-facing WebInterface and as the AMap location listener. The listener is
 * what lets appNativeGetLocation return a single fix to the page.
 */
class WebFragment : Fragment(), WebInterface,AMapLocationListener {

    /**
     * Scoped to this fragment. The pick-code, pay, share and confirm flows in mallOrderOperation
     * use it, and its results arrive through the observers in initObserver.
     */
    private val orderOperatorViewModel by viewModels<OrderOperatorViewModel>()
    /**
     * Handles pay-by-code requests from the page. It reports the URL to show afterwards through
     * paymentResultUrl.
     */
    private val webPayViewModel by viewModels<WebPayViewModel>()
    /**
     * Used only as the log tag for the long-press image log.
     */
    private val TAG = WebFragment::class.java.canonicalName
    /**
     * Created in initWebView. Until then every `?.` call on it does nothing, so bridge-driven
     * actions before the WebView is set up are ignored.
     */
    private var basicJSInterface: BasicJSInterface? = null
    /**
     * Starts as the argument URL made absolute. Every intercepted navigation overwrites it with
     * the WebView's current URL, so the host check and the reload after login both use the page
     * the user is on rather than the first one.
     */
    private var originUrl: String? = null
    /**
     * Last URL that judgeOverrideUrlLoading loaded in place.
     */
    private var currentUrl: String? = null
    /**
     * Built by initPopupWindow only when the page configures more than one right button.
     * showPopupWindow does nothing while it is null.
     */
    private var popupWindow: CompatPopupWindow? = null
    private var universalItemAdapter: UniversalItemAdapter<RightButtonConfigBean>? = null
    /**
     * Created lazily on the first location request and then reused for later ones.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Held between onShowFileChooser and onActivityResult. The WebView expects one onReceiveValue
     * per chooser, so it is answered (with null when nothing was picked) and then cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mall_fragment_web, container, false)
    }

    override fun appNativeGetWebTopMenuInfo(data: WebMenuJsonBean?) {

    }

    /**
     * Closing the page means finishing the host activity, and finishActivity skips that when the
     * host is MainActivity.
     */
    override fun appNativeCloseWeb() {
        finishActivity()
    }

    override fun appNativeGetNavigationInfo(navigationInfoBean: NavigationInfoBean?) {
    }

    /**
     * The view exists by this point, so initView can use the synthetic view references. Observers
     * are registered after the WebView is set up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initObserver()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed with the view. The `!!` calls
     * require the view models to post non-null tips and share data.
     */
    private fun initObserver() {
        orderOperatorViewModel.tip.observe(viewLifecycleOwner){
            ToastUtil.show(it!!)
        }
        orderOperatorViewModel.cutShareInfo.observe(viewLifecycleOwner) {
            showCutInfoShareDialog(it!!)
        }
        orderOperatorViewModel.pintuanInfo.observe(viewLifecycleOwner) {
            showPintuanInfoDialog(it!!)
        }
        webPayViewModel.tip.observe(viewLifecycleOwner){
            ToastUtil.show(it!!)
        }
        // A null result is ignored. A URL replaces the current page, which is where the page lands
        // after a pay-by-code request.
        webPayViewModel.paymentResultUrl.observe(viewLifecycleOwner){
            it?.let {url ->
                wvWeb.loadUrl(url)
            }
        }
    }

    /**
     * Runs when orderOperatorViewModel delivers bargain share data after a "share" operation. The
     * dialog gets a lambda that builds the card, plus the share_info used for its share actions.
     * The cast requires the fragment to be attached to an activity.
     */
    private fun showCutInfoShareDialog(cutShareInfo: CutShareInfo){
        val activity = context as Activity
        val shareContentProducer = getCutInfoContentView(cutShareInfo)
        val shareDialog = ActivityDetailDialog(activity, shareContentProducer, cutShareInfo.share_info)
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }

    /**
     * Same dialog as the bargain case, but the share info sits inside items.
     */
    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean){

        val activity = context as Activity
        val shareContentProducer = getPintuanInfoContentView(pintuanDetailInfoBean)
        val shareDialog = ActivityDetailDialog(activity, shareContentProducer, pintuanDetailInfoBean.items.share_info)
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }

    /**
     * Returns a builder rather than a view, so ActivityDetailDialog can inflate the card into its
     * own parent. The lambda calls requireContext when it runs, so the dialog must invoke it while
     * the fragment is attached.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (parent: ViewGroup) -> View {
        return { parent: ViewGroup ->
            val pintuanInfo = pintuanDetailInfoBean.items
            val shareView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.mall_goods_dtail_share_layout, parent, false)
            Utils.LoadStrPicture(requireContext(), pintuanInfo.photo, shareView.ivGoodsPic)
            shareView.tv_goods_name.text = pintuanInfo.title
            shareView.tv_shop_name.visibility = View.GONE
            // The activity price is shown as the main price and max_price as the struck-through
            // original price. SPAN_EXCLUSIVE_EXCLUSIVE keeps the strike from spreading to text
            // appended later.
            shareView.tv_goods_price.text = pintuanInfo.huodong_price.moneyFormat()
            var shareView_tv_original_price = shareView.tv_original_price
            val spannableString = SpannableStringBuilder()
            spannableString.append(
                pintuanInfo.max_price.moneyFormat(),
                StrikethroughSpan(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            shareView_tv_original_price.text = spannableString

            //生成二维码
            val shareLink = pintuanInfo.share_link
            // The QR code is drawn only when share_link exists. Links starting with "http"
            // (including https) are kept as they are; others get Api.ROUTE_URL prefixed. When both
            // sides carry a slash, one is dropped, so a route ending in "/" plus "/p" gives route
            // + "p" rather than a double slash.
            if (shareLink != null) {
                var url = shareLink
                if (!url.startsWith("http")) {
                    var routeUrl = Api.ROUTE_URL
                    if (routeUrl.endsWith("/") && url.startsWith("/")) {
                        routeUrl = routeUrl.substring(0, routeUrl.length - 1)
                    }
                    url = routeUrl + url
                }
                // Encodes the link as a 400 by 400 pixel QR bitmap with no centre logo (null).
                val qrBitmap = CodeUtils.createImage(url, 400, 400, null)
                shareView.ivQrCode.setImageBitmap(qrBitmap)
            }

            //添加活动标签
            val title = getString(R.string.mall_拼团活动)
            // The activity tag is a small 8sp white-on-shape TextView added to the title container
            // next to the goods name.
            val fl_title = shareView.fl_title
            val tv = TextView(requireContext())
            tv.text=title
            tv.setTextColor(Color.WHITE)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,8F)
            tv.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            fl_title.addView(tv,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // 设置用户信息
            val userinfo = pintuanInfo.userinfo
            // User info is optional. Without it, the avatar and name keep whatever the layout
            // defines.
            if (userinfo != null) {
                Utils.LoadCirclePicture(requireContext(), userinfo.face, shareView.ivCustomerPic)
                shareView.tv_customer_name.text = userinfo.nickname
            }

            shareView
        }
    }

    /**
     * Builds the bargain card. Unlike the group-buy card, the QR arrives prebuilt as qrBitmap, and
     * the main price shows a fixed placeholder while the original price is struck through.
     */
    private fun getCutInfoContentView(cutShareInfo: CutShareInfo): (parent: ViewGroup) -> View {
        return { parent: ViewGroup ->
            val shareView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.mall_goods_dtail_share_layout, parent, false)
            Utils.LoadStrPicture(requireContext(), cutShareInfo.photo, shareView.ivGoodsPic)
            //设置二维码
            shareView.ivQrCode.setImageBitmap(cutShareInfo.qrBitmap)
            shareView.tv_goods_name.text = cutShareInfo.title
            shareView.tv_shop_name.visibility = View.GONE
            shareView.tv_goods_price.text = "¥?"
            var shareView_tv_original_price = shareView.tv_original_price
            val spannableString = SpannableStringBuilder()
            spannableString.append(
                cutShareInfo.price.moneyFormat(),
                StrikethroughSpan(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            shareView_tv_original_price.text = spannableString

            //添加活动标签
            val title = getString(R.string.mall_砍价活动)
            val fl_title = shareView.fl_title
            val tv = TextView(requireContext())
            tv.text=title
            tv.setTextColor(Color.WHITE)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,8F)
            tv.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            fl_title.addView(tv,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // 设置用户信息
            val userinfo = cutShareInfo.userinfo
            if (userinfo != null) {
                Utils.LoadCirclePicture(requireContext(), userinfo.face, shareView.ivCustomerPic)
                // Formats the remind line from the string resource with the nickname and cut
                // price, then colours the first occurrence of the cut price text. For example, a
                // price "3.5" found at index 10 is coloured over 10 to 13. If the formatted text
                // does not contain the raw price string, indexOf returns -1 and the line stays
                // uncoloured.
                val kanjiaInfo = getString(
                    R.string.mall_cut_info_foramt,
                    userinfo.nickname,
                    userinfo.cut_price
                )
                val remindString = SpannableStringBuilder()
                val color = ContextCompat.getColor(
                    requireContext(),
                    R.color.mall_color_F54343
                )

                val foregroundColorSpan = ForegroundColorSpan(color)
                remindString.append(kanjiaInfo)
                val cutPrice = userinfo.cut_price
                if (cutPrice != null) {
                    val indexOf = kanjiaInfo.indexOf(cutPrice, 0)
                    if (indexOf >= 0) {
                        remindString.setSpan(
                            foregroundColorSpan,
                            indexOf,
                            indexOf + cutPrice.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                shareView.tv_customer_name.text = remindString
            }

            shareView
        }
    }

    /**
     * Order matters here. originUrl is made absolute before the title check and the first load.
     * initWebView installs the bridge and clients before loadUrl, and cookies are synced before
     * the first request so it carries the session.
     */
    private fun initView() {
        ScreenUtils.setImmersive(context, cl_title)
        originUrl = arguments?.getString(PARAM_URL)

        //相对路径补全为完整地址
        if (!TextUtils.isEmpty(originUrl)) {
            if (!originUrl!!.startsWith("http")) {
                var routeUrl = Api.ROUTE_URL
                if (routeUrl.endsWith("/") && originUrl!!.startsWith("/")) {
                    routeUrl = routeUrl.substring(0, routeUrl.length - 1)
                }
                originUrl = routeUrl + originUrl
            }
        }

        //判断是否隐藏顶部栏
        if(originUrl?.contains("freecar/pages") == true){
            hideTitle()
        }
        initWebView()
        CookieUtils.synchronizedCookie(originUrl, null)
        wvWeb.loadUrl(originUrl ?: "")
        ivClose.setOnClickListener {
            finishActivity()
        }
        ivMore.setOnClickListener {
            showPopupWindow()
        }
        ivBack.setOnClickListener {
            // With WebView history, the page is asked through the bridge to go back itself.
            // Without history, a MainActivity host switches to its home tab and any other host
            // finishes.
            if (wvWeb.canGoBack()) {
                basicJSInterface?.jsGobackBeforePage(wvWeb)
            }else {
                if(context is MainActivity) {
                    (context as MainActivity).selectHomePage()
                }else{
                    finishActivity()
                }
            }
        }
        //由于这个入口是在主界面中，不需要有关闭按钮
        if(context is MainActivity) {
            ivClose.visibility = View.GONE
        }
    }

    private fun showPopupWindow(){
        // Shows only when the popup exists and is not already showing. It drops below ivMore with
        // no offset.
        if(popupWindow != null && popupWindow?.isShowing == false){
            popupWindow?.showAsDropDown(ivMore,0,0)
        }

    }

    private fun hideTitle() {
        // New match-parent params with a top margin equal to the status bar height replace the
        // WebView's params. This keeps content below the status bar when the title bar that
        // normally sits there is gone.
        cl_title.visibility = View.GONE
        var lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        var statusBarHeight = getStatusBarHeight(context as Activity);
        Log.d("WebFragment","状态栏高度 == " + statusBarHeight)
        lp.setMargins(0,statusBarHeight, 0, 0);
        wvWeb.layoutParams = lp;
    }
    /**
     * Looks up the platform dimen "status_bar_height" by name. If the platform has none, the
     * identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    fun getStatusBarHeight(context:Context):Int {
        var resourceId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        var height = context.getResources().getDimensionPixelSize(resourceId);
        return height;
    } 


    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView() {
        wvWeb.settings.let { webSettings ->
            val userAgent = webSettings.userAgentString
            // Appends app markers to the stock user agent so pages can detect they run inside this
            // app. They are appended with no separator.
            webSettings.userAgentString =
                "${userAgent}ijh.mall.android;com.dorronor.android;ijh.waimai.android"
            webSettings.domStorageEnabled = true

            // Geolocation data and the app cache live in private app directories named "database"
            // and "cache".
            val appCachePath = requireContext().applicationContext.getDir("database", Context.MODE_PRIVATE).path
            webSettings.databaseEnabled = true
            webSettings.setGeolocationDatabasePath(appCachePath)
            webSettings.setGeolocationEnabled(true)
            webSettings.javaScriptEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.allowFileAccess = true
            webSettings.domStorageEnabled = true
            val cacheDirPath = requireContext().applicationContext.getDir("cache", Context.MODE_PRIVATE).path
            webSettings.setAppCachePath(cacheDirPath)
            webSettings.setAppCacheEnabled(true)
            // Compatibility mode lets https pages load some http subresources that strict mode
            // would block.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Registered before the first loadUrl so page scripts see "JHAPP" on the very first load.
        basicJSInterface = BasicJSInterface(this)
        wvWeb.addJavascriptInterface(basicJSInterface!!, "JHAPP")
        wvWeb.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Records the page being left as originUrl before judging, so the same-host check
                // compares against the current page. judgeOverrideUrlLoading returns true on every
                // path, so the WebView never navigates by itself; allowed pages are loaded
                // explicitly.
                val url = request.url
                originUrl = view.url
                return judgeOverrideUrlLoading(view, url.toString())
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 页面加载期间暂不加载网络图片
                wvWeb.settings.blockNetworkImage = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 页面加载完成后恢复加载网络图片
                wvWeb.settings.blockNetworkImage = false
            }
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        }

        wvWeb.webChromeClient = object : WebChromeClient() {
            // The title bar follows the document title. A later appNativeSetTitle call can
            // override it until the next title event.
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                tvTitle?.let {
                    it.text = title
                }
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Grants geolocation to every origin without remembering it (retain is false), so
                // each new request goes through this callback again.
                callback.invoke(origin, true, false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Stores the callback and opens the app photo picker for up to 9 images at quality
                // 60. Returning true tells the WebView the callback will be answered, which
                // happens in onActivityResult under REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5.
                this@WebFragment.filePathCallback = filePathCallback
                selectPhoto(
                    requestCode = REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 ,
                    selectCount = 9,
                    quality = 60
                )
                return true
            }
        }
        wvWeb.setOnLongClickListener {
            // For image hits, extra holds the image URL, and only http(s) URLs are saved.
            // Returning true consumes every long press, so the WebView's own context menu and text
            // selection never appear.
            val hitTestResult = wvWeb.hitTestResult
            val type = hitTestResult.type
            if (WebView.HitTestResult.IMAGE_TYPE == type
                || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type
            ) {
                val result = hitTestResult.extra
                if (result != null && result.startsWith("http")) {
                    saveImage(result)
                }
                Log.e(TAG, "result:$result")
            }
            true
        }

    }
    /**
     * 保存图片
     */
    private fun saveImage(imageUrl: String) {
        // Glide fetches the image as a bitmap and hands it to SaveBitmapTarget, which does the
        // saving. requireContext means this must run while the fragment is attached.
        val builder = Glide.with(requireContext()).asBitmap().load(imageUrl)
        builder.into(SaveBitmapTarget(requireContext()))
    }
    /**
     * 处理拦击URL
     */
    private fun judgeOverrideUrlLoading(
        webview: WebView,
        url: String
    ): Boolean {
        // Checks run in order: phone links, external app schemes, native route links, foreign
        // hosts, and finally in-place load. Every path returns true.
        if (checkCallPhoneUrl(url)) {
            return true
        }
        try {
            // These schemes open in other apps through ACTION_VIEW. When no app handles one,
            // startActivity throws, the catch below swallows it, and the navigation is simply
            // dropped.
            if (url.startsWith("weixin://")
                || url.startsWith("alipays://")
                || url.startsWith("mailto://")
                || url.startsWith("tel://")
                || url.startsWith("baiduboxapp://")
                || url.startsWith("baiduboxlite://")
                || url.startsWith("dianping://")
            ) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
            if (JHRoute.isNativeLink(url)) {
                // Login links start the login screen for a result, so the page reloads with fresh
                // cookies afterwards. Other native links go to JHRoute.
                if (url.contains("passport/login")) {
                    appNativeLoginApp()
                } else {
                    JHRoute.route(url)
                }
                return true
            }
            // Hosts are compared ignoring case. A URL without a host, or a missing originUrl,
            // never matches and is treated as foreign. For example, a link from a page on host A
            // to host B opens in the browser.
            if (Uri.parse(url).host?.equals(Uri.parse(originUrl ?: "").host, true) != true) {
                // 别的站点不与JHAPP桥同在一个WebView：交给外部浏览器打开
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        } catch (throwable: Exception) {
            return true
        }
        // Same-host pages load in this WebView and stay connected to the bridge.
        webview.loadUrl(url)
        currentUrl = url
        return true
    }

    /**
     * 检测是否为拨打电话，如果是拨打电话，则显示一个拨打对话框
     */
    private fun checkCallPhoneUrl(url: String): Boolean {
        // "tel:" alone (length 4) is not treated as a call. For "tel:123", the dialog gets "123".
        val isCallPhone = !TextUtils.isEmpty(url) && url.startsWith("tel:") && url.length > 4
        if (isCallPhone) {
            val phoneNumber = url.substring(4)
            val dialog = getCallPhoneDialog(requireContext(), phoneNumber)
            dialog.show()
        }
        return isCallPhone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only mall payment and login require RESULT_OK. Takeaway payment and the file chooser
        // below are handled for any result code, so a cancelled chooser still answers its
        // callback.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PAY_FOR_MALL -> {
                    wvWeb.reload()
                }
                REQUEST_CODE_LOGIN -> {
                    // Syncs cookies for the current page so the login session reaches the WebView
                    // before the reload.
                    CookieUtils.synchronizedCookie(originUrl, "")
                    wvWeb.loadUrl(originUrl ?: "")
                }
            }
        }
        if (REQUEST_CODE_PAY == requestCode) {
            //外卖支付回调
            if (data == null) {
                return
            }
            // ToPayNewActivity returns the back URL that appNativePayOrderWithInfo passed in. A
            // missing intent or extra leaves the page as it is.
            val url = data.getStringExtra(ToPayNewActivity.BACK_URL)
            if (url != null) {
                wvWeb.loadUrl(url)
            }
        } else if (REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 == requestCode) {
            // A result with no pending chooser is ignored.
            filePathCallback ?: return
            val result = parseResult(data, resultCode)
            // A null or empty path list is passed on as null, which the WebView treats as a
            // cancelled selection.
            if (result.isNullOrEmpty()) {
                filePathCallback?.onReceiveValue(null)

            } else {
                filePathCallback?.onReceiveValue(result.map {
                    // Each file path becomes a content URI through FileProvider with a fixed
                    // authority. getUriForFile throws if that authority is not a declared provider
                    // or the file lies outside its configured paths.
                    FileProvider.getUriForFile(requireContext(),"com.taihaomai.shb.fileprovider", File(it))
                }.toTypedArray())
            }
            // Cleared so a stale callback is never answered twice.
            filePathCallback = null
        }

    }

    override fun configRightButton(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        // An empty list hides both controls, one item shows a text button, and several show the
        // more icon with a popup. For example, three configs hide the text, show ivMore and list
        // all three in the popup.
        when {
            rightButtonConfigBeans.isEmpty() -> {
                tvRightText.visibility = View.GONE
                ivMore.visibility = View.GONE
            }
            else -> {
                val isMultipleButtons = rightButtonConfigBeans.size > 1
                tvRightText.visibility =
                    if (isMultipleButtons) View.GONE else View.VISIBLE
                ivMore.visibility = if (isMultipleButtons) View.VISIBLE else View.GONE
                if (isMultipleButtons) {
                    initPopupWindow(rightButtonConfigBeans)
                } else {
                    rightButtonConfigBeans[0].let { rightButtonConfigBean ->
                        tvRightText.text = rightButtonConfigBean.title
                        tvRightText.setOnClickListener {
                            // The bridge supplies the parameter type of function_name, and Gson
                            // parses the params JSON into it. With no type, the method is invoked
                            // with a null parameter. Reflection errors only print and show a debug
                            // toast; other exceptions propagate.
                            val paramType = basicJSInterface?.getMethodParamType(rightButtonConfigBean.function_name)
                            val param = paramType?.let {
                                Gson()
                                    .fromJson<Any>(rightButtonConfigBean.params, it)
                            }
                            try {
                                basicJSInterface?.invokeMethod(rightButtonConfigBean.function_name, param)
                            } catch (ex: NoSuchMethodException) {
                                ex.printStackTrace()
                                ToastUtil.debugShow(R.string.调用本地方法出错)
                            } catch (ex: InvocationTargetException) {
                                ex.printStackTrace()
                                ToastUtil.debugShow(R.string.调用本地方法出错)
                            } catch (ex: IllegalAccessException) {
                                ex.printStackTrace()
                                ToastUtil.debugShow(R.string.调用本地方法出错)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call builds a fresh adapter and popup, replacing the old ones, so reconfiguring does
     * not append to a previous list. The item click reuses the same reflective call as the
     * single-button case.
     */
    private fun initPopupWindow(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.mall_popup_item_layout, null)
        val rv_list = contentView.rv_list
        universalItemAdapter = UniversalItemAdapter(requireContext())
        universalItemAdapter?.setOnItemClickListener(object : BaseListener<RightButtonConfigBean> {
            override fun onItemClick(position: Int, itemData: RightButtonConfigBean) {
                itemData.let { rightButtonConfigBean ->
                    val paramType = basicJSInterface?.getMethodParamType(rightButtonConfigBean.function_name)
                    val param = paramType?.let {
                        Gson()
                            .fromJson<Any>(rightButtonConfigBean.params, it)
                    }
                    try {
                        basicJSInterface?.invokeMethod(rightButtonConfigBean.function_name, param)
                    } catch (ex: NoSuchMethodException) {
                        ex.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    } catch (ex: InvocationTargetException) {
                        ex.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    } catch (ex: IllegalAccessException) {
                        ex.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    }
                }
                // Dismissed after the reflective call, including when it fails with one of the
                // caught exceptions.
                popupWindow?.dismiss()
            }

        })
        rv_list.layoutManager = LinearLayoutManager(requireContext())
        rv_list.adapter = universalItemAdapter
        universalItemAdapter?.addData(rightButtonConfigBeans)
        popupWindow = CompatPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.let {popupWindow ->
            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = false
            popupWindow.setBackgroundDrawable(ColorDrawable())
        }
    }

    /**
     * On success it toasts for every platform except WeChat, then finishes the host activity. On
     * error or cancel it only toasts, and the page stays open.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {}
        override fun onResult(platform: SHARE_MEDIA?) {
            context?.let {
                if (SHARE_MEDIA.WEIXIN != platform) {
                    Toast.makeText(it, R.string.share_success, Toast.LENGTH_SHORT).show()
                }
            }
            finishActivity()
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            throwable?.printStackTrace()
            context?.let {
                Toast.makeText(it, R.string.share_fail, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            context?.let {
                Toast.makeText(it, R.string.取消, Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Type "qq" maps to QQ and "pyq" to WeChat Moments; any other value, null included, goes to
     * WeChat. The thumbnail uses imgUrl when present and otherwise the launcher icon.
     */
    override fun appNativeShareWithType(shareTypeBean: ShareTypeBean) {
        shareTypeBean.apply {
            val web = UMWeb(link)
            web.setTitle(shareTypeBean.title)
            val image = when {
                !TextUtils.isEmpty(shareTypeBean.imgUrl) -> {
                    UMImage(context, shareTypeBean.imgUrl)
                }
                else -> {
                    UMImage(
                        context,
                        R.mipmap.ic_launcher
                    )
                }
            }
            val platform = when(shareTypeBean.type){
                "qq" -> SHARE_MEDIA.QQ
                "pyq" -> SHARE_MEDIA.WEIXIN_CIRCLE
                else -> SHARE_MEDIA.WEIXIN
            }
            web.setThumb(image)
            web.setDescription(shareTypeBean.desc)
            ShareAction(context as Activity)
                    .withMedia(web)
                    .setPlatform(platform)
                    .setCallback(shareListener)
                    .share()
        }
    }

    /**
     * Missing image or title falls back to the launcher icon and the app name. ShareDialog then
     * lets the user pick the target.
     */
    override fun appNativeShareInfo(webShareInfoBean: WebShareInfoBean) {
        val shareItems = ShareItem()
        if (webShareInfoBean.imgUrl != null) {
            shareItems.logo = webShareInfoBean.imgUrl
        } else {
            shareItems.setREImageRocs(R.mipmap.ic_launcher)
        }
        if (webShareInfoBean.title != null) {
            shareItems.title = webShareInfoBean.title
        } else {
            shareItems.title = this.getString(R.string.app_name)
        }
        shareItems.description = webShareInfoBean.desc
        shareItems.url = webShareInfoBean.link
        val activity = context as Activity
        val shareDialog = ShareDialog(activity)
        shareDialog.setItem(shareItems)
        shareDialog.show()
    }

    override fun appNativePayOrderWithInfo(paymentInfoBean: PaymentInfoBean) {
        // Launches the takeaway payment screen with the amount as a double, the order, back URL
        // and API. The outcome returns under REQUEST_CODE_PAY.
        val intent = Intent(context, ToPayNewActivity::class.java)
        intent.putExtra(ToPayNewActivity.MONEY, paymentInfoBean.amount.toDoubleValue())
        intent.putExtra(ToPayNewActivity.ORDER_ID, paymentInfoBean.order_id)
        intent.putExtra(ToPayNewActivity.BACK_URL, paymentInfoBean.rebackurl)
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW)
        intent.putExtra(ToPayNewActivity.API, paymentInfoBean.api)
        startActivityForResult(intent, REQUEST_CODE_PAY)
    }

    override fun appNativeGoBackToNativePage() {
        finishActivity()
    }

    override fun appNativeGoBackToHomePage() {
        // CLEAR_TOP returns to an existing MainActivity by removing activities above it, and the
        // action string travels with the intent. finishActivity then closes this host unless it is
        // MainActivity itself.
        val startIntent = Intent(requireContext(), MainActivity::class.java)
        startIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startIntent.action = "com.android.app.home"
        startActivity(startIntent)
        finishActivity()
    }

    override fun appNativeReloadWebViewCurrentPage() {
        wvWeb.reload()
    }

    override fun appNativePreviewImages(images: MutableList<String>) {

    }

    override fun appNativeLoadLinkUrl(url: String) {
        // Loads directly without the checks in judgeOverrideUrlLoading.
        wvWeb.loadUrl(url)
    }

    override fun appNativeGetLocation() {
        // The fix is delivered later to onLocationChanged, which pushes it into the page.
        startLocation()
    }

    override fun appNativePayByCode(webPaymentJson: WebPaymentJson) {
        // The outcome arrives through webPayViewModel.tip and paymentResultUrl.
        webPayViewModel.requestPay(webPaymentJson, context = requireContext())
    }

    override fun appNativePushToShopYellowPage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(context, YellowPageActivity::class.java)
        // shop_id is read through `!!`, so a null bean throws here, and the same applies to the
        // shop home page below.
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    override fun appNativePushToShopHomePage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(context, MallShopHomeActivity::class.java)
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    override fun appNativePushToProductDetail(goodsInfoBean: GoodsInfoBean?) {
        if (goodsInfoBean == null) {
            return
        }
        val context = context ?: return
        // true_type "2" opens bargain details and "3" opens group-buy details. "0" and "1" fall
        // through to the flash-sale screen, and any other value or null does nothing.
        when(goodsInfoBean.true_type ?: return) {
            "0" -> {
            }
            "2" -> {
                context.startActivity(
                    BargainGoodsDetailsActivity.buildIntent(
                        context,
                        goodsInfoBean.product_id
                    )
                )
                return
            }
            "3" -> {
                context.startActivity(
                    PintuanGoodsDetailsActivity.buildIntent(
                        context,
                        goodsInfoBean.product_id
                    )
                )
                return
            }
            "1" -> {
            }
            else -> return
        }

        context.startActivity(
            QiangGouGoodsDetailActivity.buildIntent(
                context,
                goodsInfoBean.product_id
            )
        )

    }

    private fun startLocation(){
        // The client is created once, and each request starts a new fix.
        if(mLocationClient == null){
            initLocation()
        }
        mLocationClient?.startLocation()
    }

    private fun initLocation(){
        // High-accuracy, single latest fix with no address lookup, reported to this fragment.
        mLocationClient = AMapLocationClient(context)
        val mLocationOption = AMapLocationClientOption()
        mLocationClient?.setLocationListener(this)
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = false
        mLocationClient?.setLocationOption(mLocationOption)
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Stopping on every callback keeps each request to one fix. Coordinates reach the page as
        // strings only when errorCode is 0; a non-zero code does nothing visible, and a null
        // location shows a failure toast.
        mLocationClient?.stopLocation()
        if (null != location) {
            if (location.errorCode == 0) {
                basicJSInterface?.appSetJSLocation(wvWeb, location.latitude.toString(), location.longitude.toString())
            }
        } else {
            ToastUtil.show(R.string.mall_定位失败)
        }
    }

    override fun appNativeLoginApp() {
        // On RESULT_OK, onActivityResult syncs cookies and reloads originUrl.
        startActivityForResult(Utils.getLoginIntent(context), REQUEST_CODE_LOGIN)
    }

    override fun appNativeSetTitle(title: String?) {
        // A null title clears the text.
        tvTitle.let { tvTitle ->
            tvTitle.text = title
        }
    }

    override fun appNativePushToShopDetail(shopInfoBean: ShopInfoBean?) {
        shopInfoBean?.let {
            // Opens the shop with an empty ordering-person bean, and CLEAR_TOP reuses an existing
            // shop screen if one is on the stack.
            val personBean = OrderingPersonBean()
            val intent = ShopActivity
                .buildMultiPersonOrderingIntent(
                    context,
                    it.shop_id,
                    personBean
                )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    override fun mallOrderOperation(nativOrderMethodBean: NativOrderMethodBean) {
        // Dispatches on order_function. An empty value or an unknown function does nothing.
        if (TextUtils.isEmpty(nativOrderMethodBean.order_function)) {
            return
        }
        val params = nativOrderMethodBean.params
        when (nativOrderMethodBean.order_function) {
            "show_code" -> {
                if (params != null) {
                    val shop_title = params.shop_title
                    val number = params.number.toIntValue()
                    val stock_name = params.stock_name
                    // pick_end_time is in seconds, so "60" becomes 60000 milliseconds.
                    val endTime = params.pick_end_time.toLongValue() * 1000
                    val pick_code = params.pick_code
                    // Status "8" marks the pick code as already written off.
                    val is_writeoff = "8" == params.order_status
                    val pickCodeInfo = PickCodeInfo(shop_title, number, stock_name, endTime, pick_code, is_writeoff)
                    showPickCodeDialog(pickCodeInfo)
                }
            }
            "pay" -> {
                params.let {
                    // The deadline is creation time plus the allowed period, both in seconds,
                    // converted to milliseconds. For example, create 1000 and end 900 gives
                    // 1900000.
                    val endTime = (Utils.parseLong(it.order_create_time) + Utils.parseLong(it.order_end_time)) * 1000

                    val toPayIntent = MallPayActivity.buildIntent(requireContext(),it.order_id, Utils.parseDouble(it.order_amount), endTime)
                    startActivityForResult(toPayIntent, REQUEST_CODE_PAY_FOR_MALL)
                }
            }
            "share" -> {
                params.let {

                    if ("cut" == it.from) {                                                               //砍价分享
                       // The dialog is not shown here; the view model posts the data, and the
                       // observers in initObserver open the share dialog.
                       orderOperatorViewModel.getCutShareInfo(requireContext(), it.log_id)
                    } else {                                                                                          //拼团分享
                        orderOperatorViewModel.getPintuanInfo(requireContext(), it.order_id)
                    }
                }
            }
            "confirm" -> {
                if (params != null) {
                    // Without a token the user goes to login (not for result). Otherwise the order
                    // screen opens with no purchase limit (Int.MAX_VALUE) and the host is
                    // finished.
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        val intent = Utils.getLoginIntent(context)
                        startActivity(intent)
                    } else {
                        val intent = OrderSubmitActivity.buildIntent(
                            context = requireContext(),
                            productId = params.product_id,
                            stockId = params.stock_id,
                            number = params.number.toIntValue(),
                            solebuy = params.solebuy,
                            limitCount = Int.MAX_VALUE
                        )
                        startActivity(intent)
                        finishActivity()
                    }
                }
            }
        }
    }

    /**
     * Request codes are distinct so onActivityResult can tell the login, takeaway pay, file
     * chooser and mall pay flows apart. newInstance keeps the URL in arguments, which survive
     * fragment recreation.
     */
    companion object {
        private const val PARAM_URL = "url"
        private const val REQUEST_CODE_LOGIN = 19
        private const val REQUEST_CODE_PAY = 20
        private const val REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 = 21
        private const val REQUEST_CODE_PAY_FOR_MALL = 18
        @JvmStatic
        fun newInstance(url: String): Fragment {
            return WebFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_URL, url)
                }
            }
        }
    }

    private fun finishActivity(){
        // Finishes the host only when it is an Activity other than MainActivity, so a fragment
        // embedded as a main-screen tab never closes the main screen. A null context does nothing.
        context.let {
            if (it is Activity && it !is MainActivity) {
                it.finish()
            }
        }
    }

    private fun showPickCodeDialog (info: PickCodeInfo) {
        // Shows the pick-code details built in mallOrderOperation.
        PickCodeDialog(requireContext(), info).show()
    }
}
