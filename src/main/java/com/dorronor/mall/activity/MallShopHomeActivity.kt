/*
 * Shows a shop's home screen. On creation it posts the shop id from the launching intent to the
 * shop detail endpoint and parses the reply with Gson on an IO thread. Back on the main thread it
 * fills the header views and builds one item fragment per category for a ViewPager tied to a
 * sliding tab strip. The reply's share info is kept in a field so the share button can build a
 * dialog later, and the request's subscription is disposed in onDestroy. Clicks on back, search,
 * yellow page and share all go through one onClick.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.adapter.ShopHomePagerAdapter
import com.dorronor.mall.fragment.ShopHomeItemsFragment
import com.dorronor.mall.model.ShopDetailBean
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.zhy.view.flowlayout.FlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class MallShopHomeActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_shop_home)

        val jsonObject = JSONObject()
        jsonObject.put("shop_id", getShopId())
        // The subscription is kept in a field so that onDestroy can cancel a request that is still
        // running.
        detailDisposable = HttpUtils.postWithObserver("mall/shop/detail", jsonObject.toString())
            .map {
                // The anonymous TypeToken subclass carries the full generic type, so Gson can
                // build the nested ShopDetailBean inside BaseResponse.
                Gson().fromJson<BaseResponse<ShopDetailBean>>(
                    it,
                    object : TypeToken<BaseResponse<ShopDetailBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { baseResponse ->
                    val shopDetailBean = baseResponse.data
                    val shopDetail = shopDetailBean.detail

                    //获取分类列表
                    val titles = ArrayList<String>()
                    val fragments = ArrayList<ShopHomeItemsFragment>()
                    shareInfo = shopDetail.share

                    // This consumer runs on the main thread because of observeOn, which is why it
                    // can touch views directly.
                    val tvShopLabel = findViewById<TextView>(R.id.tvShopLabel)
                    tvShopLabel.text = shopDetail.title

                    val tvHots = findViewById<TextView>(R.id.tvHots)
                    // The views count goes into tvHots and the collects count into tvViews, each
                    // followed by a fixed suffix.
                    tvHots.text = "${shopDetail.views}人气"

                    val tvViews = findViewById<TextView>(R.id.tvViews)
                    tvViews.text = "${shopDetail.collects}关注"

                    val llHeader = findViewById<LinearLayout>(R.id.llHeader)
                    llHeader.setBackgroundResource(R.mipmap.ic_shop_background)

                    val ivShopLogo = findViewById<ImageView>(R.id.ivShopLogo)
                    Glide.with(this).asBitmap().load(shopDetail.logo).into(ivShopLogo)

                    // Each category adds its title and its fragment in the same pass, so index i
                    // in titles always matches index i in fragments. No categories means no tabs
                    // and no pages.
                    for (cate in shopDetail.cates) {
                        titles.add(cate.title)
                        // Each fragment gets its category id and the shop id from the reply
                        // through its arguments bundle.
                        val fragment = ShopHomeItemsFragment().apply {
                            val mBundle = Bundle()
                            mBundle.putString("cateId", cate.cate_id)
                            mBundle.putString("shopId", shopDetail.shop_id)
                            arguments = mBundle
                        }
                        fragments.add(fragment)
                    }

                    val viewPager = findViewById<ViewPager>(R.id.viewPager)
                    // The adapter is set only once the reply arrives. On an error the pager stays
                    // empty and the error is only logged.
                    viewPager.adapter = ShopHomePagerAdapter(supportFragmentManager, titles, fragments)

                    val tabLayout = findViewById<SlidingTabLayout>(R.id.tabLayout)
                    // This is called after the adapter is set, so the tab strip has pages to build
                    // its tabs from.
                    tabLayout.setViewPager(viewPager)
                },
                Consumer { error ->
                    Log.e("error", error.message.orEmpty())
                }
            )

        // The listeners are registered right away, whether or not the detail request succeeds.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.rlSearchBar).setOnClickListener(this)
        findViewById<View>(R.id.tvYellowPage).setOnClickListener(this)
        findViewById<View>(R.id.ivShare).setOnClickListener(this)
    }

    /**
     * This stays null until a detail reply is handled, and showShareDialog checks it before use.
     */
    private var shareInfo: ShopDetailBean.ShareInfo? = null

    private var detailDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing before super.onDestroy stops a late reply from reaching the views of a
        // destroyed activity.
        detailDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * A missing extra gives an empty string, and that empty id is still sent to the endpoint and
     * passed to the next screens.
     */
    private fun getShopId(): String = intent.getStringExtra("shopId").orEmpty()

    override fun onClick(view: View) {
        // The when has no else branch, so clicks on any other view id are ignored.
        when (view.id) {
            com.taihaomai.shb.R.id.ivBack -> finish()
            com.taihaomai.shb.R.id.ivShare -> showShareDialog()
            com.taihaomai.shb.R.id.rlSearchBar -> {
                val intent = Intent(this, MallShopInsideSearchActivity::class.java)
                intent.putExtra("shopId", getShopId())
                startActivity(intent)
            }
            com.taihaomai.shb.R.id.tvYellowPage -> {
                val intent = Intent(this, YellowPageActivity::class.java)
                intent.putExtra("shopId", getShopId())
                startActivity(intent)
            }
        }
    }


    private fun showShareDialog() {
        // Before the detail reply arrives, or if it had no share info, the button silently does
        // nothing.
        if (shareInfo == null) {
            return
        }
        val item = ShareItem()
        // With no photo, the launcher icon is used as the share image. With no title, the app name
        // string is used.
        if (shareInfo?.photo != null) {
            item.setLogo(shareInfo?.photo)
        } else {
            item.setREImageRocs(R.mipmap.ic_launcher)
        }
        if (shareInfo?.title != null) {
            item.setTitle(shareInfo?.title)
        } else {
            item.setTitle(getString(com.umeng.R.string.app_name))
        }
        // Intro, link and the mini-program fields are copied as they are, so they may be null.
        item.setDescription(shareInfo?.intro)
        item.setUrl(shareInfo?.link)
        item.wx_app_id = shareInfo?.wx_app_id
        item.wx_app_url = shareInfo?.wx_app_url
        item.have_wx_app = shareInfo?.have_wx_app
        val dialog = ShareDialog(this)
        dialog.setItem(item)
        dialog.show()
    }


    //生成分享海报视图
    private fun shareContentView(ypShareInfoBean: YpShareInfoBean): (ViewGroup) -> View {
        // The returned lambda inflates the poster layout against the parent it is given, without
        // attaching it, so the caller decides where the view goes.
        return {
            val inflate = LayoutInflater.from(this).inflate(R.layout.mall_yp_share_layout, it, false)
            Utils.LoadStrPicture(this, ypShareInfoBean.banner, inflate.findViewById<ImageView>(com.taihaomai.shb.R.id.ivGoodsPic))
            Utils.LoadStrPicture(this, ypShareInfoBean.qrcode, inflate.findViewById<ImageView>(com.taihaomai.shb.R.id.ivQrCode))
            Utils.LoadCirclePicture(this, ypShareInfoBean.shop_logo, inflate.findViewById<ImageView>(R.id.iv_shop_logo))//商家图片
            inflate.findViewById<TextView>(R.id.tv_shop_name).text = ypShareInfoBean.shop_title//商家名字
            val textView = inflate.findViewById<TextView>(R.id.tv_business_time)
            textView.text = ypShareInfoBean.shop_yy_time
            val flTag = inflate.findViewById<FlowLayout>(R.id.fl_tag)
            // A null or empty tag list leaves the flow layout empty. Otherwise each tag adds one
            // chip, in list order.
            ypShareInfoBean.shop_tags?.let { it1 ->
                if (it1.isNotEmpty()) {
                    it1.forEach { tag ->
                        flTag.addView(getTagView(tag))
                    }
                }
            }
            // The user avatar and nickname are filled only when Api.TOKEN is non-empty. Otherwise
            // those views keep whatever the layout defines.
            if (!TextUtils.isEmpty(Api.TOKEN)) {
                Utils.LoadCirclePicture(this, ypShareInfoBean.userinfo.face, inflate.findViewById<ImageView>(R.id.ivCustomerPic))//用户头像
                inflate.findViewById<TextView>(R.id.tv_customer_name).text = ypShareInfoBean.userinfo.nickname
            }

            inflate.findViewById<TextView>(R.id.tv_address).text = ypShareInfoBean.shop_addr//地址
            inflate
        }
    }

    /**
     * Builds one tag chip: white 10sp text on a rounded blue GradientDrawable background.
     */
    private fun getTagView(tag: String): TextView {
        val textView = TextView(this).apply {
            text = tag
            setTextColor(Color.WHITE)
            textSize = 10f
        }
        val drawable = GradientDrawable().apply {
            setColor(Color.parseColor("#189EF0"))
            // The dp2px result is used as the float corner radius here. For paddings and margins
            // it is truncated with toInt().
            cornerRadius = dp2px(2, this@MallShopHomeActivity)
            val padding = dp2px(5, this@MallShopHomeActivity).toInt()
            // The padding is set on the drawable, and it takes effect through the view's
            // background.
            setPadding(padding, padding, padding, padding)
        }
        textView.background = drawable
        // The bottom and end margins of 8 space the chips apart as the FlowLayout wraps them into
        // rows.
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = dp2px(8, this@MallShopHomeActivity).toInt()
            marginEnd = dp2px(8, this@MallShopHomeActivity).toInt()
        }
        textView.layoutParams = layoutParams
        return textView
    }
}
