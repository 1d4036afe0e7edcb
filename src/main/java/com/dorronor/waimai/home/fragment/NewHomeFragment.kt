package com.dorronor.waimai.home.fragment

import android.Manifest
import android.animation.AnimatorInflater
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.PrivacyProtocolDialog
import com.dorronor.common.listener.PermissionListener2
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.HongbaoData
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.model.PrivacyProtocolInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.DownUtils
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.common.utils.initThirdLibrary
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBackgroundBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpBarrageBean
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpHeaderBean
import com.dorronor.mall.model.HpJsonWrapper
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.activity.ShopCartActivity
import com.dorronor.waimai.activity.WaiMaiActivity
import com.dorronor.waimai.dialog.RedPacketDialog
import com.dorronor.waimai.fragment.WaiMai_HomeFragment
import com.dorronor.waimai.home.activity.ReceivingAddressActivity
import com.dorronor.waimai.listener.AppBarStateChangeListener
import com.dorronor.waimai.litepal.ShopCarOperator
import com.dorronor.waimai.model.CombineActivityInfoBean
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeHongbaoBean
import com.dorronor.waimai.model.HomeNewShopInfoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.HpTabConfigBean
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.MyDisCountGoodsBean
import com.dorronor.waimai.model.StoreProductModel
import com.dorronor.waimai.utils.PermissionUtil
import com.dorronor.waimai.utils.ScreenUtils
import com.dorronor.waimai.widget.PermissionNotifyDialog
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class NewHomeFragment : Fragment(),
    AMapLocationListener,
    PoiSearch.OnPoiSearchListener,
    NestedScrollView.OnScrollChangeListener, CoroutineScope by MainScope() {
    /**
     * Tag used for the Log.e calls that report failed module requests and hidden state changes.
     */
    private val TAG = NewHomeFragment::class.java.canonicalName
    /**
     * Created only by initLocation, which goLocation calls, so startLocation and stopLocation on
     * it need a prior goLocation.
     */
    private lateinit var mGpsLocation: AMapLocationClient
    private lateinit var mGpsLocationOps: AMapLocationClientOption
    /**
     * Request code for the unknown-sources settings screen; onActivityResult installs apkFile when
     * a result with this code arrives.
     */
    private val REQUEST_UNKNOWN_SOURCE_CODE = 18
    /**
     * Downloaded update kept while the user is sent to grant install permission, so it can be
     * installed on return.
     */
    private var apkFile: File? = null
    /**
     * Coordinates sent with module loads and POI searches; they start at 0.0 and are replaced by a
     * location fix, by Api's values or by an address result.
     */
    private var mLng = 0.0
    private var mLat = 0.0
    /**
     * Set to 44dp in pixels by configSearchBar and passed to the news, goods and shop builders. It
     * is still 0 for any of those modules that come before the header module in the answer.
     */
    private var mHeight = 0
    /**
     * Assigned only by the short_so header layout; onScrollChange resizes the search bar only
     * while this is non-null.
     */
    private var rlSearchBar: RelativeLayout? = null
    /**
     * 112dp converted to pixels in onViewCreated; the narrowest width onScrollChange gives the
     * search bar.
     */
    private var mSearchBarWidth = 0f
    private var tvAddress: TextView? = null
    private var rlAddress: RelativeLayout? = null
    private var rlSearchBox: RelativeLayout? = null
    private val mBarrageTimer = RequestBarrageTimer()
    /**
     * City code for the POI search. It starts as "0" and is replaced by the location fix's code or
     * by the code returned with a picked address ("" when that is missing).
     */
    private var mCityCode = "0"
    /**
     * Address chosen by the user or taken from Api. configSearchBar writes it into an empty
     * address label instead of running a POI search.
     */
    private var selectAddress: String? = null
    /**
     * Set by the loginSuccess event. onHiddenChanged consumes it the next time the fragment is
     * shown, which triggers a red packet request.
     */
    private var loginFlag = false
    /**
     * Api.CITY_ID seen at the last module load. requestModule asks for a red packet only when the
     * id differs, so the first load with a null id asks for none.
     */
    private var preCityId: String? = null
    /**
     * Unbounded, so send never suspends; batches from module loads and polls queue up behind the
     * item being shown.
     */
    private var barrageChannel = Channel<HpBarrageItemBean.ItemsBean>(Channel.UNLIMITED)
    /**
     * The consumer coroutine started by startShowBarrage; it is cancelled in onDestroyView because
     * showBarrage needs the view.
     */
    private var barrageJob: Job? = null

    companion object {
        /**
         * Request code for ReceivingAddressActivity; onActivityResult reads the address,
         * coordinates and city code back when it sees this code.
         */
        private const val REQUEST_ADDRESS = 291
    }

    /**
     * Cleared and refilled on every initModule. onResume and onHiddenChanged(false) call each
     * entry so the shop lists redraw.
     */
    private var updateListListeners = ArrayList<UpdateListListener>()

    /**
     * Set when requestRedPackage is skipped because the privacy flag is still true.
     */
    private var shouldRequestRedPackage: Boolean = false

    /** The red packet dialog shown last; a later answer (as after a login) takes its place. */
    private var redPacketDialog: RedPacketDialog? = null

    /**
     * Registered here and unregistered in onDestroy, so events are received across view
     * recreations, including while no view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Cancelling the timer stops onFinish from restarting it. cancel() ends the MainScope, so
     * every producer and consumer coroutine launched by this fragment stops.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mBarrageTimer.cancel()
        cancel()
    }

    /**
     * Only the consumer is cancelled. The channel and any queued items survive, and the next
     * onViewCreated launches a new consumer over them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        barrageJob?.cancel()
        barrageJob = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_new_home, container, false)
    }

    /**
     * Two messages are handled. A shop item refresh updates the badge only while the cart button
     * is shown. loginSuccess only sets loginFlag, and onHiddenChanged acts on it.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        if (event.message == WaiMai_HomeFragment.REFRESH_SHOPITEM) {
            val rlShopCar: RelativeLayout = requireView().findViewById(R.id.fb_shop_car)
            if (rlShopCar.visibility == View.VISIBLE) {
                updateCommodityCount()
            }
        } else if ("loginSuccess" == event.message) {
            loginFlag = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置顶部的toolbar space layout
        val appBarLayout: AppBarLayout = requireView().findViewById(R.id.appBarLayout)
        // The app bar's top padding is the status bar height, so its content starts below the
        // status bar. The other three sides take lyRoot's current left, right and bottom
        // coordinates.
        val paddingLeft = requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).getLeft()
        val statusBarSize = ScreenUtils.getStatusBarSize(requireActivity())
        val paddingRight = requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).getRight()
        val paddingBottom = requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).getBottom()
        appBarLayout
            .setPadding(
                paddingLeft,
                statusBarSize,
                paddingRight,
                paddingBottom
            )
        // Example: on a density of 3.0 this is 336 pixels.
        mSearchBarWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112f, resources.displayMetrics)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
            .setEnableLoadMore(false) //是否启用上拉加载功能
        requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain)
            .addOnScrollChangeListener(this)
        // Pull to refresh reloads the modules with the current coordinates; it does not request a
        // new location fix.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
            .setOnRefreshListener(OnRefreshListener { requestModule() })
        requireView().findViewById<TextView>(R.id.tv_locate).setOnClickListener {
            goReceivingAddress()
        }
        // Restarts the one-shot fix. A successful result hides location_failed and reloads the
        // modules through onLocationChanged.
        requireView().findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            mGpsLocation.stopLocation()
            mGpsLocation.startLocation()
        }
        // Started before any data arrives, so barrage items queued earlier or by the first load
        // are shown as soon as the view exists.
        startShowBarrage()

        // Only a MainActivity host looks for an app update.
        if (context is MainActivity) {
            checkUpdate()
        }

        // Under MainActivity the cart button starts hidden; a shop module whose from value is not
        // "all" shows it again in initModule.
        if (context is MainActivity) {
            val rlShopCar: RelativeLayout = requireView().findViewById(R.id.fb_shop_car)
            rlShopCar.visibility = View.GONE
        }

        val clBtnContainer: ConstraintLayout = requireView().findViewById(R.id.clBtnContainer)
        // The cast requires clBtnContainer's parent to be a FrameLayout. The top margin is the
        // status bar height plus 4dp, e.g. 72 + 12 = 84 pixels on a density of 3.0.
        val layoutParams = clBtnContainer.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin =
            (ScreenUtils.getStatusBarSize(context).toFloat() + 4.dp2px(requireContext())).toInt()
        clBtnContainer.layoutParams = layoutParams
        val ivJnClose: ImageView = requireView().findViewById(R.id.ivJnClose)
        ivJnClose.setOnClickListener {
            activity?.let {
                it.onBackPressed()
            }
        }
        // A WaiMaiActivity host reuses the position and address already in Api and loads at once,
        // with no privacy dialog and no location request. Any other host waits for the privacy
        // flag.
        when (context) {
            is WaiMaiActivity -> {
                mLng = Api.LON
                mLat = Api.LAT
                selectAddress = Api.address
                requestModule()
            }

            else -> {
                val showPrivacyProtocol = Hawk.get("showPrivacyProtocol", true)
                if (showPrivacyProtocol) {
                    requestPrivacyProtocol()
                } else {
                    initData()
                }
            }
        }
    }

    /**
     * DownUtils reports a downloaded file through onUpdate. From Android 8.0 the app also needs
     * permission to install packages. Without it, the user sees a toast, is sent to the
     * unknown-sources settings screen, and the file is kept for onActivityResult.
     */
    private fun checkUpdate() {
        context?.let {
            DownUtils.getAppver(it, false, object : DownUtils.onUpdateListener {
                override fun onUpdate(file: File) {
                    // 兼容android 8.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val b: Boolean = it.packageManager.canRequestPackageInstalls()
                        if (b) {
                            DownUtils.installApk(it, file)
                        } else {
                            Toast.makeText(
                                it,
                                "请设置允许安装未知来源软件！",
                                Toast.LENGTH_SHORT
                            ).show()
                            // The settings screen where the user allows this app to install
                            // packages; its result comes back with REQUEST_UNKNOWN_SOURCE_CODE.
                            val intent4 = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivityForResult(intent4, REQUEST_UNKNOWN_SOURCE_CODE)
                            apkFile = file
                        }
                    } else {
                        DownUtils.installApk(it, file)
                    }
                }
            })
        }
    }

    /**
     * Non-cancelable dialog whose only button opens manual address selection, so the user leaves
     * it by picking an address.
     */
    private fun onLocationPermissionDenied() {
        val appName = getString(R.string.app_name)
        val alertDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.定位权限)
            .setMessage(
                getString(
                    R.string.permission_tip,
                    appName
                )
            )
            .setPositiveButton(R.string.手动定位) { dialog, _ ->
                goReceivingAddress()
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
        alertDialog.setOnShowListener(LocationDeniedShowListener(alertDialog))
        alertDialog.show()
    }

    /**
     * The location_by_self extra is passed to ReceivingAddressActivity; the picked address,
     * coordinates and city code return through onActivityResult under REQUEST_ADDRESS.
     */
    private fun goReceivingAddress() {
        val intent = Intent(context, ReceivingAddressActivity::class.java)
        intent.putExtra("location_by_self", true)
        startActivityForResult(intent, REQUEST_ADDRESS)
    }

    /**
     * errorCode 0 is a successful fix; its coordinates go to both the fields and Api before the
     * reload. On any other code the failure view is shown and the host's initialSuccessful is
     * still called, the same call initModule makes after a load.
     */
    override fun onLocationChanged(location: AMapLocation) {
        if (location.errorCode == 0) {
            requireView().findViewById<View>(R.id.location_failed).visibility = View.GONE
            mCityCode = location.cityCode
            mLng = location.longitude
            Api.LON = mLng
            mLat = location.latitude
            Api.LAT = mLat
            requestModule()
        } else {
            requireView().findViewById<View>(R.id.location_failed).visibility = View.VISIBLE
            when (activity) {
                is MainActivity -> {
                    (activity as MainActivity).initialSuccessful()
                }

                is WaiMaiActivity -> {
                    (activity as WaiMaiActivity).initialSuccessful()
                }
            }
        }
    }

    /**
     * On success, the dialog shows only when both the response and its data are non-null, with the
     * server's intro and links. On failure it shows the bundled default text. A null response
     * shows no dialog, and initData is then not reached from here.
     */
    private fun requestPrivacyProtocol() {
        HttpUtils.postUrlWithBaseResponse(
            context,
            "magic/privacy_policy",
            "",
            false,
            object : OnRequestSuccess<BaseResponse<PrivacyProtocolInfoBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<PrivacyProtocolInfoBean>?) {
                    super.onSuccess(url, data)

                    data?.let {
                        it.data?.let {
                            showPrivacyProtocolDialog(
                                it.intro,
                                it.link,
                                it.privacy_policy
                            )
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                    showPrivacyProtocolDialog()
                }
            })
    }

    /**
     * The defaults are the bundled privacy text and no links, which is what the failure path of
     * requestPrivacyProtocol uses.
     */
    private fun showPrivacyProtocolDialog(
        content: String? = getString(R.string.default_privacy_protocol_content),
        link: String? = null,
        privacyLink: String? = null
    ) {
        // Agreeing first initializes third-party libraries through initThirdLibrary, then starts
        // the module load and location request in initData.
        PrivacyProtocolDialog(
            requireContext(),
            content,
            link,
            privacyLink,
            onAgreeListener = {
                context?.initThirdLibrary()
                initData()
            }).show()
    }

    /**
     * Each call builds a new client and option with one high-accuracy fix per start. This fragment
     * is the listener, so results arrive in onLocationChanged.
     */
    private fun initLocation() {
        mGpsLocation = AMapLocationClient(context)
        mGpsLocationOps = AMapLocationClientOption()
        mGpsLocationOps.isOnceLocation = true
        mGpsLocationOps.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mGpsLocation.setLocationOption(mGpsLocationOps)
        mGpsLocation.setLocationListener(this)
    }


    /**
     * The main home uses client/index/index with an empty body. Under WaiMaiActivity it uses
     * client/index/micropage with micropage_id "waimai". The request runs on the io scheduler and
     * its result is handled on the main thread.
     */
    private fun requestModule() {
        var api = "client/index/index"
        var param = ""
        if (context is WaiMaiActivity) {
            api = "client/index/micropage"
            param = JSONObject()
                .put("micropage_id", "waimai")
                .toString()
        }

        HttpUtils.postWithObserver(api, param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Drops the answer when the view was destroyed while the request ran, since
                // initModule needs the view.
                if (view == null) return@subscribe
                // A parse or build error is caught so the refresh spinner is still stopped.
                // Modules added before the error stay on screen.
                try {
                    initModule(it)
                    // A red packet is requested only when the city id changed since the last load.
                    // Example: loads in the same city request once, and moving to a new city
                    // requests again.
                    if (preCityId != Api.CITY_ID) {
                        preCityId = Api.CITY_ID
                        requestRedPackage()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                requireView().findViewById<View>(R.id.location_failed).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
            }, {
                // The error path uses view?. so a failure after the view is gone stops nothing and
                // only logs.
                view?.findViewById<SmartRefreshLayout>(R.id.srlMain)?.finishRefresh()
                Log.e(TAG, it.message.toString())
            })
    }

    /**
     * Rebuilds the module list from the answer. list keeps the modules in server order.
     * jsonElements holds the data blocks that some modules need by key: product, waimai, mall and
     * barrage. Most modules add one view to llModule. header, background, barrage and fixbox
     * change fixed views instead. An unknown module name is skipped.
     */
    private fun initModule(json: String) {
        // Before removing the old module views, any nested scroll on a refresh layout inside them
        // is stopped for both touch and fling types, so nsvMain is not left in a nested scroll
        // with a view it no longer holds.
        val smartRefreshLayout: SmartRefreshLayout? =
            requireView().findViewById<LinearLayout>(R.id.llModule)
                .findViewById(com.taihaomai.shb.R.id.srlMain)
        if (smartRefreshLayout != null) {
            requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain)
                .onStopNestedScroll(smartRefreshLayout, ViewCompat.TYPE_TOUCH)
            requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain)
                .onStopNestedScroll(smartRefreshLayout, ViewCompat.TYPE_NON_TOUCH)
        }

        // Old views and their list listeners are discarded together, so onResume only refreshes
        // lists that are on screen.
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()
        updateListListeners.clear()

        val gson = Gson()
        val list: List<HpJsonWrapper> = HpJsonParser.parse(json)
        val jsonElements: Map<String, JsonElement?> = HpJsonParser.parseListItem(json)
        // The cart button is hidden for every load and shown again only by a shop module that asks
        // for it.
        val rlShopCar: RelativeLayout = requireView().findViewById(R.id.fb_shop_car)
        rlShopCar.visibility = View.GONE
        for (jsonWrapper in list) {
            when (jsonWrapper.module) {
                "header" -> {
                    val headerBean = gson.fromJson(jsonWrapper.element, HpHeaderBean::class.java)
                    // Uses the coordinates and city code current at load time for the address
                    // label's POI search.
                    configSearchBar(headerBean, mLng, mLat, mCityCode)
                }

                "background" -> {
                    val backgroundBean =
                        gson.fromJson(jsonWrapper.element, HpBackgroundBean::class.java)
                    configBackground(backgroundBean)
                }

                "keyword" -> {
                    val keywordBean = gson.fromJson(jsonWrapper.element, HpKeywordBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    val view = HpModuleParser.parseHotSearchKey(root, keywordBean)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }

                "news" -> {
                    val newsComponent =
                        gson.fromJson(jsonWrapper.element, NewsComponent::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    val view = HpModuleParser.parseNewsComponent(
                        root,
                        newsComponent,
                        mHeight,
                        getStatusBarHeight(requireActivity())
                    )
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }

                "tuijian" -> {
                    val recommendBean = gson.fromJson(
                        jsonWrapper.element,
                        HpRecommendBean::class.java
                    )
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    val view = HpModuleParser.parseRecommend(root, recommendBean)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }

                "banner" -> {
                    val bannerBean = gson.fromJson(jsonWrapper.element, HpBannerBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseBanner(root, bannerBean))
                }

                "waimai_shop" -> {
                    val recommendShop =
                        gson.fromJson(jsonWrapper.element, HpRecommendShop::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    val view = HpModuleParser.parseRecommendShop(root, recommendShop)
                    // Only a RecyclerView with an adapter gets a refresh listener; any other view
                    // from parseRecommendShop is added without one.
                    val listener = (view as? RecyclerView)?.let {
                        it.adapter?.let {
                            RecommendShopAdapterListener(it)
                        }
                    }
                    listener?.let {
                        updateListListeners.add(it)
                    }
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }

                "waimai_product" -> {
                    val recommendProduct = gson.fromJson(
                        jsonWrapper.element,
                        HpRecommendProduct::class.java
                    )
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseRecommendProduct(root, recommendProduct))
                }

                "activity" -> {
                    val activityBean = gson.fromJson(jsonWrapper.element, HpActivityBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    val view = HpModuleParser.parseActivity(root, activityBean)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }

                "cate" -> {
                    val categoryBean = gson.fromJson(jsonWrapper.element, HpCategoryBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseCategory(root, categoryBean))
                }

                "newstuijian" -> {
                    val newsRecommend =
                        gson.fromJson(jsonWrapper.element, HpNewsRecommend::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseNewsRecommend(llModule, newsRecommend))
                }

                "qiang" -> {
                    val rushBuyBean = gson.fromJson(jsonWrapper.element, HpRushBuyBean::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseRushBuy(llModule, rushBuyBean))
                }

                "sproduct" -> {
                    val shopData =
                        gson.fromJson(jsonWrapper.element, CombineActivityInfoBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseCombineActivity(root, shopData))
                }

                "lifetuijian" -> {
                    val lifeRecommendBean =
                        gson.fromJson(jsonWrapper.element, HpLifeRecommendBean::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseLifeRecommend(llModule, lifeRecommendBean))
                }

                "product" -> { //多条商品列表
                    // The goods for this module come from the separate product block, when
                    // present, next to the module's own settings.
                    val goodsList = jsonElements["product"]?.let {
                        gson.fromJson(it, GoodsBean::class.java)
                    }
                    val goods = gson.fromJson(jsonWrapper.element, HpGoodsBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(
                            HpModuleParser.parseGoods(
                                root,
                                goods,
                                mHeight,
                                getStatusBarHeight(requireActivity()),
                                goodsList
                            )
                        )
                }

                "store_product" -> { // 店铺商品推荐
                    val data = gson.fromJson(jsonWrapper.element, StoreProductModel::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseStoreProduct(root, data))
                }

                "shop" -> { // 多条商家列表
                    // The waimai and mall blocks, when present, supply the shop list data for this
                    // module.
                    val wiamaiList =
                        (jsonElements["waimai"] as JsonElement?)?.let {
                            gson.fromJson(it, HomeShopItems::class.java)
                        }
                    val mallList = jsonElements["mall"]?.let {
                        gson.fromJson(it, ShopListBean::class.java)
                    }
                    val shopBean = gson.fromJson(jsonWrapper.element, HpShopBean::class.java)
                    // Any from value other than "all" shows the cart button with its count and a
                    // click that opens ShopCartActivity.
                    if ("all" != shopBean.from) {
                        val rlShopCar: RelativeLayout = requireView().findViewById(R.id.fb_shop_car)
                        rlShopCar.visibility = View.VISIBLE
                        updateCommodityCount()
                        requireView().findViewById<RelativeLayout>(R.id.fb_shop_car)
                            .setOnClickListener {
                                startActivity(Intent(context, ShopCartActivity::class.java))
                            }
                    } else {
                        val rlShopCar: RelativeLayout = requireView().findViewById(R.id.fb_shop_car)
                        rlShopCar.visibility = View.GONE
                    }
                    val shopView = HpModuleParser.parseShop(
                        requireView().findViewById(R.id.llModule),
                        shopBean,
                        mHeight,
                        getStatusBarHeight(requireActivity()),
                        wiamaiList,
                        mallList
                    )

                    // The listener wraps the rvShops list inside the built view so it can be
                    // refreshed when the fragment returns.
                    updateListListeners.add(
                        ShopRecyclerListener(shopView.findViewById<RecyclerView>(R.id.rvShops))
                    )
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(shopView)
                }

                "pintuan" -> {
                    val grounpBuyBean =
                        gson.fromJson(jsonWrapper.element, HpGroupBuyBean::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(HpModuleParser.parseGroupBuy(llModule, grounpBuyBean))
                }

                "cut" -> {
                    val bargainBean = gson.fromJson(jsonWrapper.element, HpBargainBean::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseBargain(llModule, bargainBean))
                }

                "barrage" -> {
                    val barrageBean = gson.fromJson(jsonWrapper.element, HpBarrageBean::class.java)
                    // A TypeToken is needed because the generic BaseItems type cannot be taken
                    // from a plain class literal. With no barrage block, only the logo visibility
                    // and timer are set.
                    val barrage =
                        if (jsonElements["barrage"] != null)
                            gson.fromJson<BaseItems<HpBarrageItemBean.ItemsBean>>(
                                jsonElements["barrage"], object : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {

                                }.type
                            ) else null
                    configBarrage(barrageBean, barrage?.items)
                }

                "alllists" -> {
                    val shopData = gson.fromJson(jsonWrapper.element, HpTabConfigBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseTab(root, shopData, childFragmentManager))
                }

                "lifelist" -> { // 本地生活
                    val lifeComponent =
                        gson.fromJson(jsonWrapper.element, LifeComponent::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseLifeComponent(llModule, lifeComponent, requireView().findViewById(R.id.nsvMain)))
                }

                "gonggao" -> {
                    val gonggaoBean = gson.fromJson(jsonWrapper.element, HomeGonggaoBean::class.java)
                    val llModule: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parserGonggao(llModule, gonggaoBean))
                }

                "waimai_discount" -> {
                    val disCountGoods =
                        gson.fromJson(jsonWrapper.element, MyDisCountGoodsBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    val view = HpModuleParser.parseDisCountGoods(root, disCountGoods)
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }

                "newstore" -> {
                    val shopData =
                        gson.fromJson(jsonWrapper.element, HomeNewShopInfoBean::class.java)
                    val root: LinearLayout = requireView().findViewById(R.id.llModule)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseNewShopPreferential(root, shopData))
                }

                "fixbox" -> {
                    // open equal to "1" shows the floating red packet using the first content
                    // entry's banner. The click opens that entry's url with the intent limited to
                    // the appid package. If no activity can handle it, the exception is only
                    // printed.
                    val hbBean = gson.fromJson(jsonWrapper.element, HomeHongbaoBean::class.java)
                    if ("1" == hbBean.open) {
                        val fbHongbao: RelativeLayout = requireView().findViewById(R.id.fb_hongbao)
                        fbHongbao.visibility = View.VISIBLE
                        val hongbao: List<HomeHongbaoBean.ContentBean> = hbBean.content
                        Utils.LoadUrlImage(
                            context,
                            hongbao[0].banner,
                            requireView().findViewById(R.id.iv_home_hongbao)
                        )
                        requireView().findViewById<ImageView>(R.id.iv_home_hongbao)
                            .setOnClickListener { v: View? ->
                                val intent = Intent()
                                intent.setPackage(hongbao[0].appid)
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(hongbao[0].url)
                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    e.printStackTrace()
                                }
                            }
                    } else {
                        val fbHongbao: RelativeLayout = requireView().findViewById(R.id.fb_hongbao)
                        fbHongbao.visibility = View.GONE
                    }
                }
            }
            // Checked after every module. A non-positive interceptHeight is raised to
            // Int.MAX_VALUE; a positive value is left as set.
            if (requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).interceptHeight <= 0) {
                requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).interceptHeight =
                    Int.MAX_VALUE
            }
        }


        // Called after every module has been handled, so the host learns that the first content is
        // ready; a WaiMaiActivity host also gets the button row shown.
        when (activity) {
            is MainActivity -> {
                (activity as MainActivity).initialSuccessful()
            }

            is WaiMaiActivity -> {
                (activity as WaiMaiActivity).initialSuccessful()
                val clBtnContainer: ConstraintLayout =
                    requireView().findViewById(R.id.clBtnContainer)
                clBtnContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Lists refresh on each resume. The address label is rewritten only when Api holds a non-empty
     * address that differs from the text shown, for example one picked on another screen.
     */
    override fun onResume() {
        super.onResume()

        updateListListeners.forEach { it.onUpdateList() }

        if (!Api.address.isNullOrEmpty() && Api.address.length > 0) {
            val preAddress = tvAddress?.text?.toString()
            if (Api.address != preAddress) {
                tvAddress?.text = Api.address
            }
        }
    }

    /**
     * Showing the fragment again refreshes the lists; a login received while it was hidden
     * triggers one red packet request and clears the flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "hidden:$hidden")
        if (!hidden) {
            updateListListeners.forEach { it.onUpdateList() }

            if (loginFlag) {
                onLoginStateChange(true)
                loginFlag = false
            }
        }
    }

    private fun onLoginStateChange(loginState: Boolean) {
        if (loginState) {
            requestRedPackage()
        }
    }

    /**
     * A WaiMaiActivity host never asks for a red packet. While the privacy flag is still true the
     * request is only marked in shouldRequestRedPackage. Failures are printed and nothing is
     * shown.
     */
    private fun requestRedPackage() {
        if (context is WaiMaiActivity) {
            return
        }

        val showPrivacyProtocol = Hawk.get("showPrivacyProtocol", true)
        if (showPrivacyProtocol) {
            shouldRequestRedPackage = true
            return
        }
        HttpUtils.postUrlWithBaseResponse(
            context,
            "client/waimai/index/getTjHongbao",
            "",
            false,
            object : OnRequestSuccess<BaseResponse<HongbaoData>>() {
                override fun onSuccess(url: String?, data: BaseResponse<HongbaoData>?) {
                    super.onSuccess(url, data)
                    // The dialog is shown only for a non-empty item list and while the fragment is
                    // still attached to a context, in place of one shown before.
                    data?.data?.hongBao?.items?.let { items ->
                        if (!items.isEmpty() && context != null) {
                            redPacketDialog?.dismiss()
                            redPacketDialog = RedPacketDialog(
                                context!!,
                                data.data.hongBao
                            ).apply { show() }
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            })
    }

    /**
     * 设置背景信息
     *
     * @param background
     */
    private fun configBackground(background: HpBackgroundBean) {
        // The server color is stored without "#", so it is prefixed before parsing. The raw value
        // is also kept in Api.backgroundColor.
        if (!TextUtils.isEmpty(background.getBackground_color())) {
            requireView().findViewById<CoordinatorLayout>(R.id.lyRoot).setBackgroundColor(Color.parseColor("#" + background.getBackground_color()))
            Api.backgroundColor = background.getBackground_color()
        }
        if (!TextUtils.isEmpty(background.background)) {
            // The image keeps its aspect ratio at full screen width. Example: a 750 by 1000 bitmap
            // gives a ratio of 1.333, so on a 1080 pixel screen ivBackground becomes 1440 pixels
            // tall.
            Glide.with(this)
                .asBitmap()
                .load(background.background)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        transition: Transition<in Bitmap?>?
                    ) {
                        val bitmapDrawable = BitmapDrawable(resources, resource)
                        val originalRatio = bitmapDrawable.intrinsicHeight * 1.0f / bitmapDrawable.intrinsicWidth
                        val layoutParams: ViewGroup.LayoutParams? = requireView().findViewById<ImageView>(R.id.ivBackground).layoutParams
                        layoutParams!!.height = (originalRatio * resources.displayMetrics.widthPixels).toInt()
                        requireView().findViewById<ImageView>(R.id.ivBackground).layoutParams =
                            layoutParams
                        requireView().findViewById<ImageView>(R.id.ivBackground)
                            .setImageDrawable(bitmapDrawable)
                    }
                })
        }
    }

    /**
     * 配置搜索区的UI样式，布局设置
     *
     * @param headerBean
     */
    private fun configSearchBar(headerBean: HpHeaderBean, lng: Double, lat: Double, cityCode: String) {
        //设置Toolbar嵌入的控件
        mHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            44f,
            resources.displayMetrics
        ).toInt()
        // The collapsed toolbar keeps the same 44dp height as mHeight, so the search row stays
        // visible when the app bar collapses.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).minimumHeight =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                44f,
                resources.displayMetrics
            ).toInt()
        // Clears the previous header so repeated loads do not stack search rows.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).removeAllViews()
        var searchView: View? = null
        // defaultX selects one of four layouts. Each assigns the address label and the clickable
        // search area it contains, and loads the location and arrow icons. An unknown value leaves
        // searchView null, so no header is added.
        when (headerBean.defaultX) {
            "long_so_two" -> {
                Log.e("view", "so_long")
                val instance = LayoutInflater.from(context)
                searchView = instance.inflate(R.layout.search_box_1_2, requireView().findViewById(R.id.toolBarLayout), false)
                if (!TextUtils.isEmpty(headerBean.getBackground_color())) {
                    val appBarLayout: AppBarLayout = requireView().findViewById(R.id.appBarLayout)
                    appBarLayout.setBackground(ColorDrawable(Color.parseColor("#" + headerBean.getBackground_color())))
                }
                val tvSearch = searchView.findViewById<TextView>(R.id.tv_search)
                val ivLocation = searchView.findViewById<ImageView>(R.id.iv_location)
                val ivArrowDown = searchView.findViewById<ImageView>(R.id.iv_arrow_down)
                val flBackground = searchView.findViewById<FrameLayout>(R.id.fl_background)
                rlAddress = searchView.findViewById(R.id.rl_address)
                tvAddress = searchView.findViewById(R.id.tv_address)
                rlSearchBox = searchView.findViewById(R.id.rl_search_box)
                tvAddress?.setTextColor(Color.parseColor("#" + headerBean.color))
                Glide.with(requireContext()).asBitmap().load(headerBean.arrowd).into(ivArrowDown)
                Glide.with(requireContext()).asBitmap().load(headerBean.location).into(ivLocation)
                tvSearch?.text = headerBean.so_title
                // A new offset listener is attached on every load with this layout, tied to the
                // newly inflated row.
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                    .addOnOffsetChangedListener(SearchBarOffsetListener(searchView, flBackground))
            }

            "short_so" -> {
                Log.e("view", "so_short")
                val instance = LayoutInflater.from(context)
                searchView = instance.inflate(R.layout.search_box_2, requireView().findViewById(R.id.toolBarLayout), false)
                if (!TextUtils.isEmpty(headerBean.getBackground_color())) searchView.setBackgroundColor(Color.parseColor("#" + headerBean.getBackground_color()))
                val tvSearch = searchView.findViewById<TextView>(R.id.tv_search)
                val ivLocation = searchView.findViewById<ImageView>(R.id.iv_location)
                val ivArrowDown = searchView.findViewById<ImageView>(R.id.iv_arrow_down)
                tvAddress = searchView.findViewById(R.id.tv_address)
                rlSearchBar = searchView.findViewById(R.id.rl_search_bar)
                tvAddress?.setTextColor(Color.parseColor("#" + headerBean.color))
                Glide.with(requireContext()).asBitmap().load(headerBean.arrowd).into(ivArrowDown)
                Glide.with(requireContext()).asBitmap()
                    .load(headerBean.location)
                    .into(ivLocation!!)
                tvSearch!!.text = headerBean.so_title
            }

            "long_so" -> {
                Log.e("view", "so_long")
                val instance = LayoutInflater.from(context)
                searchView = instance.inflate(R.layout.search_box_1, requireView().findViewById(R.id.toolBarLayout),false)
                val tvSearch = searchView.findViewById<TextView>(R.id.tv_search)
                val ivLocation = searchView.findViewById<ImageView>(R.id.iv_location)
                val ivArrowDown = searchView.findViewById<ImageView>(R.id.iv_arrow_down)
                rlAddress = searchView.findViewById(R.id.rl_address)
                tvAddress = searchView.findViewById(R.id.tv_address)
                rlSearchBox = searchView.findViewById(R.id.rl_search_box)
                tvAddress?.setTextColor(Color.parseColor("#" + headerBean.color))
                Glide.with(requireContext()).asBitmap().load(headerBean.arrowd).into(ivArrowDown)
                Glide.with(requireContext()).asBitmap()
                    .load(headerBean.location)
                    .into(ivLocation!!)
                tvSearch!!.text = headerBean.so_title
                if (!TextUtils.isEmpty(headerBean.getBackground_color())) {
                    val appBarLayout: AppBarLayout = requireView().findViewById(R.id.appBarLayout)
                    appBarLayout.setBackground(ColorDrawable(Color.parseColor("#" + headerBean.getBackground_color())))
                }
            }

            "have_weather" -> {
                Log.e("view", "have_weather")
                val weather = headerBean.weather
                val instance = LayoutInflater.from(context)
                searchView =
                    instance.inflate(R.layout.search_box_3, requireView().findViewById(R.id.toolBarLayout), false)
                if (!TextUtils.isEmpty(headerBean.getBackground_color())) searchView.setBackgroundColor(Color.parseColor("#" + headerBean.getBackground_color()))
                val tvSearch = searchView.findViewById<TextView>(R.id.tv_search)
                val ivLocation = searchView.findViewById<ImageView>(R.id.iv_location)
                val ivArrowDown = searchView.findViewById<ImageView>(R.id.iv_arrow_down)
                rlAddress = searchView.findViewById(R.id.rl_address)
                tvAddress = searchView.findViewById(R.id.tv_address)
                rlSearchBox = searchView.findViewById(R.id.rl_search_box)
                tvSearch!!.text = headerBean.so_title
                tvAddress?.setTextColor(Color.parseColor("#" + headerBean.color))
                Glide.with(requireContext()).asBitmap().load(headerBean.arrowd).into(ivArrowDown)
                Glide.with(requireContext()).asBitmap()
                    .load(headerBean.location)
                    .into(ivLocation!!)
                val ivWeather = searchView.findViewById<ImageView>(R.id.iv_weather)
                Glide.with(requireContext()).asBitmap().load(weather.icon)
                    .into(ivWeather!!)
                val tvDegree = searchView.findViewById<TextView>(R.id.tv_degree)
                tvDegree!!.text = weather.temperature
                tvDegree.setTextColor(Color.parseColor("#" + headerBean.color))
                val tvWeather = searchView.findViewById<TextView>(R.id.tv_weather)
                tvWeather!!.text = weather.title
                tvWeather.setTextColor(Color.parseColor("#" + headerBean.color))
                val tvAirQuality = searchView.findViewById<TextView>(R.id.tv_air_quality)
                tvAirQuality!!.text = weather.indicator
                tvAirQuality.setTextColor(Color.parseColor("#" + headerBean.color))

                // Under have_weather the address row is fully visible only while the app bar is
                // fully expanded and hidden in every other state.
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object :
                    AppBarStateChangeListener() {
                    override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                        if (state === State.EXPANDED) {
                            rlAddress?.alpha = 1f
                        } else {
                            rlAddress?.alpha = 0f
                        }
                    }
                })
            }
        }
        // A set background color is applied once more to the inflated row itself, through
        // Utils.parseColor, after the layout-specific handling.
        if (!TextUtils.isEmpty(headerBean.getBackground_color())) searchView?.setBackgroundColor(Utils.parseColor(headerBean.getBackground_color()))
        searchView?.let { requireView().findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).addView(it) }
        // A selected address fills an empty label. Otherwise, lacking location permission shows
        // the manual-location prompt text, and holding it starts a POI search that fills the label
        // in onPoiSearched.
        if (!TextUtils.isEmpty(selectAddress) && TextUtils.isEmpty(
                tvAddress?.text.toString()
            )
        ) {
            tvAddress?.text = selectAddress
            Api.address = selectAddress
        } else {
            if (PermissionUtil.lacksPermissions(activity, locationPermissions)) {
                tvAddress?.text = getString(R.string.手动定位)
            } else {
                searchPoi(lng, lat, cityCode)
            }
        }
        tvAddress?.setOnClickListener { goReceivingAddress() }
        // The destination depends on headerBean.so. waimai opens NewSearchActivity, life and mall
        // open MallSearchActivity, and any other value does nothing.
        rlSearchBox?.setOnClickListener {
            when(headerBean.so) {
                "waimai" -> {
                    val intent = Intent()
                    intent.setClass(it.context, NewSearchActivity::class.java)
                    startActivity(intent)
                }
                "life", "mall" -> {
                    startActivity(MallSearchActivity.buildIntent(requireContext()))
                }
            }
        }

        // The short_so layout's search bar gets the same destinations as the search box.
        rlSearchBar?.setOnClickListener {
            when(headerBean.so) {
                "waimai" -> {
                    val intent = Intent()
                    intent.setClass(it.context, NewSearchActivity::class.java)
                    startActivity(intent)
                }
                "life", "mall" -> {
                    startActivity(MallSearchActivity.buildIntent(requireContext()))
                }
            }
        }

    }

    /**
     * Searches the listed POI types within 3000 metres of the point in the given city; LatLonPoint
     * takes latitude first. The result arrives in onPoiSearched.
     */
    private fun searchPoi(lng: Double, lat: Double, cityCode: String) {
        val query = PoiSearch.Query("", "学校|商务住宅|门牌信息", cityCode)
        val poiSearch = PoiSearch(context, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 3000)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    /**
     * An empty result shows a fixed locating message, otherwise the first POI's title. The label's
     * text is then copied to Api.address.
     */
    override fun onPoiSearched(result: PoiResult, rCode: Int) {
        if (tvAddress != null) {
            tvAddress?.text = result.pois.takeIf {
                it.isEmpty()
            }?.let {
                "正在定位..."
            } ?: result.pois.firstOrNull()?.title!!
        }
        Api.address = tvAddress?.text.toString()
    }

    /**
     * Single-item searches are never started here, so this callback does nothing.
     */
    override fun onPoiItemSearched(poiItem: PoiItem, code: Int) {}


    override fun onScrollChange(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The background image moves up by the scroll distance, in step with the content.
        requireView().findViewById<ImageView>(R.id.ivBackground).translationY = -scrollY.toFloat()
        if (rlSearchBar != null) {
            val baseTop: CollapsingToolbarLayout = requireView().findViewById(R.id.toolBarLayout)
            // The new width is the width of the bar's row times scrollY over the toolbar height,
            // up to the whole row, clamped below by mSearchBarWidth. Example: height 300, scrollY
            // 150, row 800 gives 400. If mSearchBarWidth is 336, the width stays 400; at scrollY 0
            // it becomes 336.
            val factor = Math.min(scrollY * 1.0f / baseTop.height, 1f)
            val params: ViewGroup.LayoutParams? = rlSearchBar?.layoutParams
            var w = (rlSearchBar!!.parent as View).width * factor
            w = Math.max(w, mSearchBarWidth)
            if (params != null) {
                params.width = w.toInt()
            }
            rlSearchBar?.requestLayout()
        }
        // Each scroll event past 200 pixels starts the cart animation again.
        if (scrollY > 200) {
            hideShopCar()
        }
    }

    /**
     * The animation starts the button shifted right by the distance from its centre to the screen
     * edge and at half opacity. It ends at its layout position and fully opaque, and fillAfter
     * keeps that end state. Example: screen 1080, right 1040, width 80 gives centre 1000 and a
     * start offset of 80 pixels.
     */
    private fun hideShopCar() {
        val aph = AlphaAnimation(0.5f, 1.0f)
        aph.duration = 300
        val x: Int = requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).right -
                requireView().findViewById<RelativeLayout>(R.id.fb_shop_car).width / 2
        val dm = ScreenUtils.getScreenSize(context)
        val x1 = dm.widthPixels - x
        val ta = TranslateAnimation(x1.toFloat(), 0f, 0f, 0f)
        ta.duration = 300
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.addAnimation(aph)
        animationSet.addAnimation(ta)
        requireView().findViewById<RelativeLayout>(R.id.fb_shop_car)
            .startAnimation(animationSet)
    }

    /**
     * Counts down 60 seconds without using the ticks. onFinish restarts the timer before fetching,
     * so polls repeat every minute until onDestroy cancels it.
     */
    inner class RequestBarrageTimer : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }
    }

    /**
     * show_face equal to "1" shows the logo. Items from the load are queued, and the poll timer
     * restarts, so the next poll comes a full minute after this load.
     */
    private fun configBarrage(
        barrageBean: HpBarrageBean,
        items: List<HpBarrageItemBean.ItemsBean>?
    ) {
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility =
            if ("1" == barrageBean.show_face) View.VISIBLE else View.GONE

        items?.let {
            appendBarrageToChannel(items)
        }
        mBarrageTimer.cancel()
        mBarrageTimer.start()
    }

    /**
     * The mapped result's data is cast to HpBarrageItemBean, and its items, when present, join the
     * queue. Errors go to BarrageErrorHandler.
     */
    private fun getBarrage() {
        HttpUtils.postWithObserver("client/index/getBarrage", "")
            .map(BarrageMapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                (it.data as HpBarrageItemBean).items?.let {
                    appendBarrageToChannel(it)
                }
            }, BarrageErrorHandler)
    }

    /**
     * One coroutine per batch sends the items in list order. Because the channel is unbounded, the
     * coroutine finishes at once and the items wait for the consumer.
     */
    private fun appendBarrageToChannel(items: List<HpBarrageItemBean.ItemsBean>) {
        launch {
            items.forEach {
                barrageChannel.send(it)
            }
        }
    }

    /**
     * This is the single consumer of barrageChannel. It is launched once per view creation in the
     * fragment's MainScope and runs until the view is destroyed. It shows one item, then waits 10
     * s before taking the next.
     */
    private fun startShowBarrage() {
        barrageJob = launch {
            for (item in barrageChannel) {
                showBarrage(item)

                delay(10000)
            }

        }
    }

    /**
     * Each item restarts the barrage from a cleared animation. The logo shows the item photo and
     * the text shows its title and time. The hide animator starts 4000 ms after the show animator,
     * so within the consumer's 10 second cycle the barrage is visible for part of the time and
     * hidden for the rest.
     */
    private fun showBarrage(item: HpBarrageItemBean.ItemsBean ) {
        if (requireView().findViewById<View>(R.id.lyBarrage).visibility != View.VISIBLE) {
            requireView().findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }

        requireView().findViewById<View>(R.id.lyBarrage).clearAnimation()
        Glide.with(requireContext())
            .asBitmap()
            .load(item.photo)
            .into(requireView().findViewById<ImageView>(R.id.ivLogo))
        requireView().findViewById<TextView>(R.id.tvBarrage).text = item.title + " " + item.format_time + "下了单›"

        val enterAnim =
            AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_show)
                .apply {
                    setTarget(requireView().findViewById<View>(R.id.lyBarrage))
                }
        enterAnim.start()

        val outExit =
            AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_hide)
                .apply {
                    startDelay = 4000
                    setTarget(requireView().findViewById<View>(R.id.lyBarrage))
                }
        outExit.start()
    }

    /**
     * The cart count is read on the io scheduler. A count above zero shows the badge with that
     * number. Zero or an error hides it, and an error also resets the text to 0.
     */
    private fun updateCommodityCount() {
        val shopCarOperator = ShopCarOperator.getInstance()
        shopCarOperator.getShopcarCommodityCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ integer ->
                if (integer > 0) {
                    requireView().findViewById<TextView>(R.id.tv_commodity_count).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_commodity_count).text =
                        integer.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_commodity_count).visibility =
                        View.GONE
                }
            }) { throwable: Throwable ->
                requireView().findViewById<TextView>(R.id.tv_commodity_count).text =
                    0.toString()
                requireView().findViewById<TextView>(R.id.tv_commodity_count).visibility = View.GONE
                throwable.printStackTrace()
            }
    }

    /**
     * Public entry for a reload with the current coordinates; it does not request a new location.
     */
    fun refreshData() {
        Log.d("dev", "home页面开始刷新数据了...")
        requestModule()
    }

    /**
     * An address result updates the label, Api and the coordinates before a reload. Missing
     * coordinates become 0.0 and a missing city code becomes "".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                val address = data?.getStringExtra("address")
                val cityCode = data?.getStringExtra("cityCode")
                try {
                    selectAddress = address
                    tvAddress?.text = address
                    Api.address = selectAddress
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mLng = data?.getDoubleExtra("lng", 0.0) ?: 0.0
                Api.LON = mLng
                mLat = data?.getDoubleExtra("lat", 0.0) ?: 0.0
                Api.LAT = mLat
                mCityCode = cityCode ?: ""
                requestModule()
            }
        } else if (requestCode == REQUEST_UNKNOWN_SOURCE_CODE && apkFile != null && context != null) {
            DownUtils.installApk(context, apkFile)
        }
    }

    /**
     * Fine location only; configSearchBar and startLocation both check it before using location.
     */
    private val locationPermissions =
        arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * With the permission held, the fix starts at once. Without it and with showDialog false,
     * nothing happens. Otherwise a dialog offers either requesting the permission or picking an
     * address by hand.
     */
    private fun startLocation(showDialog: Boolean) {
        if (!PermissionUtil.lacksPermissions(activity, locationPermissions)) {
            goLocation()
        } else {
            if (!showDialog) {
                return
            }
            var dialog = PermissionNotifyDialog(requireContext())
            dialog.setTitleText(getString(R.string.location_permission_title))
            dialog.setDescribeText(getString(R.string.location_permission_describe))
            dialog.setPositiveText("去授权")
            dialog.setNegativeText("手动定位")
            dialog.setPermissionNotifyCallback(object:PermissionNotifyDialog.PermissionNotifyCallback{
                override fun goHandSetLocation() {
                    goReceivingAddress()
                }

                override fun goGetPermissions() {
                    requestLocationPermissions()
                }
            })
            dialog.show()
        }

    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermissions() {
        PermissionUtil.requestLocationPermissions(activity, locationPermissions,
            object : PermissionListener2 {
                override fun onGranted() {
                    goLocation()
                }

                override fun onDenied() {

                }

                override fun onDeniedWithNeverAsk() {
                    PermissionUtil.showLocationSettingDialog(activity)
                }
            })
    }

    /**
     * 开始定位
     */
    private fun goLocation() {
        initLocation()
        mGpsLocation.startLocation()
    }

    /**
     * The first load uses mLng and mLat as they stand (0.0 on a first start), and a successful fix
     * then reloads with real coordinates.
     */
    private fun initData() {
        requestModule()
        startLocation(true)
    }

    /**
     * Implemented by the shop list wrappers that initModule registers, so their lists can be
     * refreshed when the fragment is shown again.
     */
    interface UpdateListListener {
        fun onUpdateList()
    }
}
