/*
 * Renders a server-configured page of modules and a periodically refreshed barrage strip. Once the
 * view is created, it posts the page id from its arguments to the micropage endpoint, and the JSON
 * reply is parsed into modules. Each module either configures fixed views (background, title bar,
 * barrage) or has HpModuleParser build a view that is appended to llModule in reply order.
 * Recycler-based shop modules register listeners that refresh their adapters on resume and when
 * the fragment is shown again. A one-minute timer, started by the barrage module and cancelled
 * with the view, re-requests barrage items each time it finishes.
 */
package com.dorronor.mall.fragment

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.common.utils.toColor
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.model.BaseItems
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
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.MallSearchConfigBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.home.fragment.NewHomeFragment.UpdateListListener
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.ShareItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class MallFragment : Fragment() {
    private val TAG = "MallFragment"
    /**
     * Built with the fragment but only started by configBarrage; onDestroyView cancels it so
     * onFinish stops restarting it and calling getBarrage after the view is gone.
     */
    private val mBarrageTimer = RequestBarrageTimer()
    /**
     * Cleared and refilled by each initModule run; each entry notifies one shop adapter when the
     * page becomes visible again.
     */
    private var updateListListeners = ArrayList<UpdateListListener>()

    /**
     * Inflates with the fragment's own layoutInflater rather than the inflater parameter, without
     * attaching to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            layoutInflater.inflate(R.layout.fragment_mall_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page has no paging, so load-more is turned off on the refresh layout.
        view.findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        // Inside MainActivity the back icon starts MainActivity again with a custom action, so the
        // existing activity handles it; in any other host it finishes the host activity.
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.also {
                if (it is MainActivity) {
                    val homeIntent = Intent(it, MainActivity::class.java)
                    homeIntent.action = "com.android.app.home"
                    startActivity(homeIntent)
                } else it.finish()
            }
        }
        // The request body is a JSON object with one field, micropage_id; a null page id still
        // gets sent.
        val param = JSONObject()
        param.put("micropage_id", getMicroPageId())
        // The network call runs on the io scheduler and the result is delivered on the main
        // thread, because initModule touches views.
        HttpUtils.postWithObserver("client/index/micropage", param.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An exception from parsing or building any module aborts the rest of
                    // initModule and is only printed, so later modules are not added.
                    try {
                        initModule(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    // Request failures are only logged; the page stays empty.
                    Log.e(TAG, it.message.toString())
                })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only when hosted by MainActivity does the title bar get top padding equal to the status
        // bar height, keeping it out from under the status bar.
        if (activity is MainActivity) {
            requireView().findViewById<FrameLayout>(R.id.fl_title).setPadding(0,
                    (activity as MainActivity).getStatusBarHeight(), 0, 0)
        }
    }

    override fun onDestroyView() {
        // Cancelled before super so the countdown cannot fire after the view is torn down;
        // onFinish uses requireView through showBarrage.
        mBarrageTimer.cancel()
        super.onDestroyView()
    }

    /**
     * Reads the "pageId" argument; null when the fragment was created without arguments or without
     * that key.
     */
    private fun getMicroPageId(): String? {
        return arguments?.getString("pageId")
    }

    override fun onResume() {
        super.onResume()
        // Each registered shop adapter is told to rebind when the fragment resumes.
        updateListListeners.forEach {
            it.onUpdateList()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing a fragment does not go through onResume, so the adapters are also
        // refreshed here when the fragment becomes visible.
        if(!hidden){
            updateListListeners.forEach {
                it.onUpdateList()
            }
        }
    }

    /**
     * Title bar height in pixels, set by configSearchBar and passed to the product, news and shop
     * modules. It stays 0 unless a "headerother" module comes before them in the reply.
     */
    private var mHeight = 0
    /**
     * Converts the reply into views in reply order. HpJsonParser.parse gives the module list,
     * while parseListItem gives a map of extra list data, keyed by names such as "barrage",
     * "product", "waimai" and "mall", that some modules read alongside their own element.
     */
    private fun initModule(json: String) {
        // Clears old listeners and module views first, so listeners never point at adapters of
        // views that are no longer shown.
        updateListListeners.clear()
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()
        val gson = Gson()
        val hpModules = HpJsonParser.parse(json)
        val listItem = HpJsonParser.parseListItem(json)
        // A null module list is treated as an error reply. The server message is shown as a toast
        // unless the "error" field is "0", in which case msg is nulled and nothing is shown.
        if(hpModules == null){
            val jsonObject = JSONObject(json)
            var msg: String? = jsonObject.getString("message")
            if("0" == jsonObject.getString("error")){
                msg = null
            }
            msg?.also {
                ToastUtil.show(it)
            }
        }
        if (hpModules != null) {
            for (hp in hpModules) {
                // A null module name skips that entry; names that match no branch fall through the
                // when and are ignored.
                when (hp.module ?: continue) {
                    "background" -> {
                        val background = gson.fromJson(hp.element, HpBackgroundBean::class.java)
                        configBackground(background)
                    }
                    "headerother" -> {
                        val search = gson.fromJson(hp.element, MallSearchConfigBean::class.java)
                        configSearchBar(search)
                    }
                    "barrage" -> {
                        val barrage = gson.fromJson(hp.element, HpBarrageBean::class.java)
                        // The generic BaseItems type is given to Gson through a TypeToken so the
                        // items deserialize as ItemsBean. With no "barrage" list entry, items are
                        // null and configBarrage only starts the timer.
                        val barrageItem: BaseItems<HpBarrageItemBean.ItemsBean>? = listItem["barrage"]?.let {
                            gson.fromJson<BaseItems<HpBarrageItemBean.ItemsBean>>(it,
                                    object : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {}.type)
                        }
                        configBarrage(barrage, barrageItem?.items)
                    }
                    "cate" -> {
                        val cate = gson.fromJson(hp.element, HpCategoryBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseCategory(requireView().findViewById(R.id.llModule), cate))
                    }
                    "newstuijian" -> {
                        val news = gson.fromJson(hp.element, HpNewsRecommend::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseNewsRecommend(requireView().findViewById(R.id.llModule), news))
                    }
                    "banner" -> {
                        val banner = gson.fromJson(hp.element, HpBannerBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseBanner(requireView().findViewById(R.id.llModule), banner))
                    }
                    "activity" -> {
                        val activity = gson.fromJson(hp.element, HpActivityBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseActivity(requireView().findViewById(R.id.llModule), activity))
                    }
                    "tuijian" -> {
                        val tuijian = gson.fromJson(hp.element, HpRecommendBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseRecommend(requireView().findViewById(R.id.llModule), tuijian))
                    }
                    "pintuan" -> {
                        val group = gson.fromJson(hp.element, HpGroupBuyBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseGroupBuy(requireView().findViewById(R.id.llModule), group))

                    }
                    "cut" -> {
                        val bargain = gson.fromJson(hp.element, HpBargainBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseBargain(requireView().findViewById(R.id.llModule), bargain))
                    }
                    "waimai_product" -> {
                        val product = gson.fromJson(hp.element, HpRecommendProduct::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseRecommendProduct(requireView().findViewById(R.id.llModule), product))
                    }
                    "waimai_shop" -> {
                        val shop = gson.fromJson(hp.element, HpRecommendShop::class.java)

                        // The view is kept in a variable so its adapter can be captured before it
                        // is added to the layout.
                        val view = HpModuleParser.parseRecommendShop(requireView().findViewById(R.id.llModule), shop)
                        // Only a RecyclerView result with a non-null adapter gets an update
                        // listener; other view types are added without one.
                        if(view is RecyclerView){
                            val adapter = view.adapter
                            adapter?.also {ad ->
                                updateListListeners.add(object : UpdateListListener {
                                    override fun onUpdateList() {
                                        ad.notifyDataSetChanged()
                                    }
                                })
                            }
                        }
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(view)

                    }
                    "gonggao" -> {
                        val notice = gson.fromJson(hp.element, HomeGonggaoBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parserGonggao(requireView().findViewById(R.id.llModule), notice))
                    }
                    "product" -> {
                        // Product list data is optional; a missing "product" key passes null to
                        // parseGoods.
                        val listGoods: GoodsBean? = listItem["product"]?.let { gson.fromJson<GoodsBean>(it, GoodsBean::class.java) }
                        val goods = gson.fromJson(hp.element, HpGoodsBean::class.java)
                        // Goods, news and shop modules also receive the title bar height and the
                        // status bar height, from mHeight and getStatusBarHeight.
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseGoods(
                                        requireView().findViewById(R.id.llModule),
                                        goods,
                                        mHeight,
                                        getStatusBarHeight(activity!!),
                                        listGoods
                                ))

                    }
                    "qiang" -> {
                        val rush = gson.fromJson(hp.element, HpRushBuyBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseRushBuy(requireView().findViewById(R.id.llModule), rush))
                    }
                    "news" ->{
                        val news = gson.fromJson(hp.element, NewsComponent::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseNewsComponent(
                                        requireView().findViewById(R.id.llModule),
                                        news,
                                        mHeight,
                                        getStatusBarHeight(activity!!)))
                    }
                    "shop" ->{
                        // The shop module combines two optional lists, "waimai" as HomeShopItems
                        // and "mall" as ShopListBean; either may be null.
                        val waimai: HomeShopItems? = listItem["waimai"]?.let { gson.fromJson(it, HomeShopItems::class.java) }
                        val mall: ShopListBean? = listItem["mall"]?.let { gson.fromJson(it, ShopListBean::class.java) }
                        val shop = gson.fromJson(hp.element, HpShopBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseShop(requireView().findViewById(R.id.llModule),
                                        shop, mHeight, getStatusBarHeight(activity!!),waimai,mall))
                    }
                    "lifelist" ->{
                        // The life list module receives the main scroll view nsvMain as well as
                        // the module container.
                        val lifeComponent = gson.fromJson(hp.element, LifeComponent::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseLifeComponent(requireView().findViewById(R.id.llModule),
                                        lifeComponent,
                                        requireView().findViewById(R.id.nsvMain)))
                    }
                    "lifetuijian" ->{
                        val lifeRecommend = gson.fromJson(hp.element, HpLifeRecommendBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule)
                                .addView(HpModuleParser.parseLifeRecommend(requireView().findViewById(R.id.llModule),
                                        lifeRecommend))
                    }
                }
            }
        }
        // After all modules are built, an intercept height that is still zero or negative is
        // raised to Integer.MAX_VALUE.
        if (requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).getInterceptHeight() <= 0) {
            requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain).setInterceptHeight(Integer.MAX_VALUE)
        }
    }

    /**
     * The color and the image are applied independently. When both are set, the colour is applied
     * at once and is then replaced by the bitmap once Glide delivers it.
     */
    private fun configBackground(hpBackgroundBean: HpBackgroundBean) {
        if (!TextUtils.isEmpty(hpBackgroundBean.background_color)) {
            // The server sends colours without the leading '#', so it is prefixed; for example
            // "ff6600" becomes "#ff6600". Color.parseColor throws on a malformed value, which
            // aborts initModule.
            requireView().findViewById<FrameLayout>(R.id.fmContent).setBackgroundColor(Color.parseColor("#${hpBackgroundBean.background_color}"))
        }
        if (!TextUtils.isEmpty(hpBackgroundBean.background)) {
            // The bitmap arrives asynchronously and is wrapped in a BitmapDrawable using the
            // fragment's resources, so it is scaled for the screen density.
            val target = object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val db = BitmapDrawable(resources, resource)
                    requireView().findViewById<FrameLayout>(R.id.fmContent).background = db
                }
            }
            // Glide.with(this) ties the load to the fragment lifecycle.
            Glide.with(this)
                    .asBitmap()
                    .load(hpBackgroundBean.background)
                    .into(target)
        }
    }

    private fun configSearchBar(config: MallSearchConfigBean) {
        // 44dp converted to pixels; on a screen with density 3.0 this gives 132.
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f,
                resources.displayMetrics).toInt()
        if (!TextUtils.isEmpty(config.background_color)) {
            requireView().findViewById<FrameLayout>(R.id.fl_title)
                    .setBackgroundColor(Color.parseColor("#${config.background_color}"))
        }
        val search = config.search
        // The string "1" turns on the search box and hides the plain page title; any other value
        // does the reverse and removes the click listener.
        if ("1" == search.box) {
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility =
                    View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTitle).text = search.title
            requireView().findViewById<TextView>(R.id.tvTitle).tag = search.type
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener {
                // Only the types "waimai" and "mall" open a search screen; any other type makes
                // the box do nothing on click.
                when (search.type) {
                    "waimai" -> {
                        val intent = Intent()
                        intent.setClass(it.context, NewSearchActivity::class.java)
                        startActivity(intent)
                    }
                    "mall" -> {
                        val intent = Intent()
                        intent.setClass(it.context, MallSearchActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener(null)
        }
        val back = config.back
        // The back icon is shown, and its image loaded from the configured photo, only when button
        // is "1". The click listener set in onViewCreated stays either way.
        if ("1" == back.button) {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            Utils.LoadStrPicture(context, back.photo, requireView().findViewById(R.id.ivBack))
        } else {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE

        }
        val share = config.share
        // Likewise the share icon appears and becomes clickable only for "1". In the other case
        // its visibility is set to GONE and its click listener is left as it was.
        if ("1" == share.button) {
            requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
            Utils.LoadStrPicture(context, share.photo, requireView().findViewById(R.id.ivShare))
            requireView().findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                doShare(share)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.GONE


        }
        // The page title text and colour are set whatever the search setting; toColor converts the
        // configured colour string.
        val title = config.title
        requireView().findViewById<TextView>(R.id.tvPageTitle).setTextColor(title.color.toColor())
        requireView().findViewById<TextView>(R.id.tvPageTitle).text = title.name
    }

    /**
     * Builds a ShareItem from the config and shows ShareDialog. The banner image is used when
     * present, otherwise the launcher icon; the title is the app name resource.
     */
    private fun doShare(shareBean: MallSearchConfigBean.ShareBean) {
        val shareItems = ShareItem()
        if (shareBean.banner != null)
            shareItems.setLogo(shareBean.banner)
        else shareItems.setREImageRocs(R.mipmap.ic_launcher)
        shareItems.title = getString(com.umeng.R.string.app_name)
        shareItems.description = shareBean.info
        shareItems.url = shareBean.link
        // The dialog needs an Activity, so this relies on context being one.
        val shareDialog = ShareDialog(context as Activity)
        shareDialog.setItem(shareItems)
        shareDialog.show()
    }

    /**
     * The logo next to the barrage text shows only when show_face is "1". Items delivered with the
     * page are shown at once, and the timer handles later refreshes.
     */
    private fun configBarrage(barrageBean: HpBarrageBean, items: List<HpBarrageItemBean.ItemsBean>?) {
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility =
                if (barrageBean.show_face == "1") View.VISIBLE else View.GONE
        items?.let {
            showBarrage(it)
        }
        mBarrageTimer.start()
    }

    private fun getBarrage() {
        // Posts an empty body to the barrage endpoint and parses the reply into BaseResponse on
        // the io thread, through a TypeToken for the generic type, before switching to the main
        // thread.
        HttpUtils.postWithObserver("mall/index/getBarrage", "")
                .map {
                    Gson().fromJson<BaseResponse<HpBarrageItemBean>>(it,
                            object : TypeToken<BaseResponse<HpBarrageItemBean>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Assumes the response data is an HpBarrageItemBean; the cast throws
                    // otherwise, and that error goes to no handler.
                    showBarrage((it.data as HpBarrageItemBean).items)
                }, {
                    Log.e("error", it.message.toString())
                })
    }

    /**
     * An empty list leaves the barrage's visibility unchanged, and the range below emits nothing.
     */
    private fun showBarrage(items: List<HpBarrageItemBean.ItemsBean>) {
        if (items.isNotEmpty()) {
            requireView().findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }
        // Observable.range emits 0 to size-1 synchronously on the calling thread, so every item is
        // handled in this one call.
        Observable.range(0, items.size)
                .subscribe {
                    // The text joins the item title, its formatted time and a fixed suffix, for
                    // example "Alex 2 minutes ago" followed by the suffix.
                    requireView().findViewById<TextView>(R.id.tvBarrage).text =
                            "${items[it].title} ${items[it].format_time}下了单›"
                    val showAnim = AnimatorInflater.loadAnimator(requireContext(), R.animator.anim_obj_barrage_show)
                    showAnim.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
                    showAnim.start()
                    val hideAnim = AnimatorInflater.loadAnimator(requireContext(), R.animator.anim_obj_barrage_hide)
                    // The hide animator waits 4000 ms after starting, so each message is visible
                    // for about four seconds after the show animation.
                    hideAnim.startDelay = 4000
                    hideAnim.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
                    hideAnim.start()
                    // The item's photo is loaded into the logo view against the context, not the
                    // fragment, so the load is not tied to the fragment lifecycle.
                    Glide.with(requireContext())
                            .asBitmap()
                            .load(items[it].photo)
                            .into(requireView().findViewById(R.id.ivLogo))
                }
    }

    /** Restarts itself every minute and requests a new barrage each time it finishes. */
    inner class RequestBarrageTimer : CountDownTimer(60000L, 1000L) {
        /**
         * Restarting before requesting keeps the 60-second cycle running even if the barrage
         * request fails.
         */
        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }

        /**
         * The 1000 ms tick interval is unused; only the finish of each 60-second countdown
         * matters.
         */
        override fun onTick(millisUntilFinished: Long) {
        }

    }

}
