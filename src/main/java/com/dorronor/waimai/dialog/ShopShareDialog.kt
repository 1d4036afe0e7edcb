/*
 * Builds a full-screen bottom-sheet dialog that renders a shop share card (name, delivery time and
 * fee, logo, a QR code of the share URL and activity tags) and lets the user save that card as an
 * image or share it through Umeng `ShareAction`. `onCreate` sets the layout and window size, then
 * `initView` fills the views from `ShopShareModel` and `initClickEvent` wires the buttons.
 * `onStart` expands the sheet through the behavior captured in `initView`. The card bitmap is
 * captured once, lazily, from the filled card view, and is reused by saving and by image shares.
 * `ShopShareModel` reads string fields from a map by property name and builds the web,
 * mini-program or image media for the chosen platform.
 */
package com.dorronor.waimai.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.widget.CircleImageView
import com.dorronor.waimai.widget.MaxLineTagFlowLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 文件描述：店铺分享弹窗
 */
class ShopShareDialog(val mContext: Context, val shopShareModel: ShopShareModel) : BottomSheetDialog(mContext, R.style.Dialog), View.OnClickListener {

    /**
     * Used only to log the URI string of a saved image.
     */
    val TAG =ShopShareDialog::class.java.canonicalName

    /**
     * Set in initView when the sheet container is found, otherwise null, in which case onStart
     * leaves the sheet state untouched.
     */
    var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Evaluated on first access, which happens only from a click after initView has filled the
     * card, then cached, so later changes to the card views are not reflected in the saved or
     * shared image.
     */
    private val shareBitmap by lazy {
        Utils.getBitmapFromView(findViewById<CardView>(R.id.cvShareCard))
    }


    /**
     * Attached to every ShareAction built in onClick, so it must be set through setShareListener
     * before the user taps a share button to receive callbacks.
     */
    private var shareListener: UMShareListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shop_share_layout)
        val window = window
        val attributes = window?.attributes
        attributes?.width = FrameLayout.LayoutParams.MATCH_PARENT
        attributes?.height = FrameLayout.LayoutParams.MATCH_PARENT
        // Throws if the dialog has no window, and otherwise makes the dialog fill the screen in
        // both directions.
        window!!.attributes = attributes

        // Both init steps look views up by id, so they must run after setContentView.
        initView()
        initClickEvent()
    }
    //获取店铺活动
    private fun getActivityList():ArrayList<String>?{
        val huodongEntityList = shopShareModel.activities
        var manjian: String? = null
        if (huodongEntityList != null) {
            val groupMap =
                huodongEntityList.groupBy { it.word }
            if (groupMap[mContext.getString(R.string.减)] != null) {
                val huodongEntityList1 = groupMap[mContext.getString(R.string.减)]
                if (huodongEntityList1 != null) {
                    val sb = StringBuilder()
                    for (huodongEntity in huodongEntityList1) {
                        sb.append(huodongEntity.title).append(" | ")
                    }
                    manjian = sb.toString()
                    // Drops the trailing separator, e.g. titles A and B first give "A | B | ",
                    // which becomes "A | B".
                    if (manjian.endsWith(" | ")) {
                        manjian = manjian.substring(0, manjian.length - 3)
                    }
                }
            }


            val activityList = ArrayList<String>()
            if (!manjian.isNullOrEmpty()) {
                activityList.add(manjian)
            }
            // The 减 group is skipped here because it was already added as the single joined tag.
            for ((key, value) in groupMap) {
                if (mContext.getString(R.string.减) == key)
                    continue

                for (huodongEntity in value) {
                    activityList.add(huodongEntity.title)
                }
            }
            // Only the exact string "1" enables each extra tag, and these flags are read only when
            // activities is non-null.
            if ("1" == shopShareModel.isZiti) activityList.add(mContext.getString(R.string.支持自提))
            if ("1" == shopShareModel.isRefund) activityList.add(mContext.getString(R.string.极速退款))
            return activityList
        }else {
            return null
        }
    }

    private fun initView() {

        // This id is the sheet container inside BottomSheetDialog's own layout, which the behavior
        // is attached to.
        val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        mBehavior = if (bottomSheet != null) BottomSheetBehavior.from(bottomSheet) else null
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        //店铺名称
        findViewById<TextView>(R.id.tvShopName).text = shopShareModel.shopName
        //发货时间
        val qiSong = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopShareModel.qiSong))
        // The formatted `qiSong` amount and the raw time label are both inserted into the
        // `time_format` string.
        val timeLabel = context.getString(R.string.time_format, qiSong, shopShareModel.timeLabel)
        findViewById<TextView>(R.id.tvTimeLabel).text = timeLabel
        //配送费
        val deliveryPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopShareModel.deliveryPrice))
        //减免后的配送费
        val reduceDeliveryPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopShareModel.reduceDeliveryPrice))

        // With a reduced fee, the original fee is shown struck through in the second label and the
        // reduced fee in the main label; otherwise the second label is hidden and the main label
        // shows the original fee.
        if ("1" == shopShareModel.isReducePei) {
            findViewById<TextView>(R.id.tvDeliveryLabel2).apply {
                visibility = View.VISIBLE
                val builder = SpannableString(deliveryPrice)
                builder.setSpan(StrikethroughSpan(), 0,builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = builder

            }
            findViewById<TextView>(R.id.tvDeliveryLabel).text = context.getString(R.string.delivery_price_format2, reduceDeliveryPrice)
        }else {
            findViewById<TextView>(R.id.tvDeliveryLabel2).visibility = View.GONE
            findViewById<TextView>(R.id.tvDeliveryLabel).text = context.getString(R.string.delivery_price_format2, deliveryPrice)
        }

        val shopLogoUrl = shopShareModel.shopLogoUrl
        // The logo is loaded only when a URL value is present.
        shopLogoUrl?.let { Utils.LoadUrlImage(context, it,findViewById<CircleImageView>(R.id.ivShopLogo)) }

        //店铺二维码
        shopShareModel.getShareUrl()?.let { url ->
            findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(CodeUtils.createImage(url, 400, 400, null))
        }

        // Limits the tag area to two lines of tags.
        findViewById<MaxLineTagFlowLayout>(R.id.tflActivityTag).setMaxLine(2)

        // A null activity list becomes an empty adapter. Any tag whose text equals the pick-up or
        // fast-refund string gets the grey, dark style, and every other tag gets the red, light
        // style.
        findViewById<MaxLineTagFlowLayout>(R.id.tflActivityTag).adapter = object : TagAdapter<String>(getActivityList()?: ArrayList()) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = layoutInflater.inflate(R.layout.item_tag_activity_layout, parent,false) as TextView
                tv.text = t
                if (context.getString(R.string.支持自提) == t || context.getString(R.string.极速退款) == t) {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tv.setBackgroundResource(R.drawable.bg_activity_tag_dark_shape)
                }else {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.color_FF4D5B))
                    tv.setBackgroundResource(R.drawable.bg_activity_tag_light_shape)
                }
                return tv
            }


        }
    }

    private fun initClickEvent() {
        //保存
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // `insertImage` returns the new image URI as a string, or null when the insert fails;
            // a failed insert shows no toast and sends no broadcast.
            val stringUrl =MediaStore.Images.Media.insertImage(context.contentResolver, shareBitmap,"shareImg", "shareImg")
            if (!TextUtils.isEmpty(stringUrl)) {
                // Announces the new picture by its URI so gallery apps can pick it up.
                context.sendBroadcast( Intent("com.android.camera.NEW_PICTURE", Uri.parse(stringUrl)))
                ToastUtil.show(R.string.保存成功)
                Log.e(TAG,stringUrl)
            }
        }
        findViewById<TextView>(R.id.tvWechat).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQQ).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQQZone).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCircleFriends).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // ShareAction needs an Activity, so with any other context the tap does nothing and the
        // dialog stays open.
        if (mContext !is Activity) return
        val shareAction = ShareAction(mContext)
        shareListener?.let { shareAction.setCallback(it) }

        when(v!!.id) {
            R.id.tvWechat -> {
                shareAction.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)

                // WeChat gets a mini-program card when the share item enables one, and falls back
                // to a web link card otherwise.
                val umMin = shopShareModel.getMin(context)
                if (umMin == null) {
                    shareAction.withMedia(shopShareModel.getWebMedia(context))
                }else {
                    shareAction.withMedia(umMin)
                }

            }
            R.id.tvCircleFriends -> {
                shareAction.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE)
                shareAction.withMedia(shopShareModel.getImage(context, shareBitmap))

            }
            R.id.tvQQ -> {
                shareAction.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QQ)

                shareAction.withMedia(shopShareModel.getWebMedia(context))

            }
            R.id.tvQQZone -> {
                shareAction.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QZONE)

                shareAction.withMedia(shopShareModel.getImage(context, shareBitmap))

            }
        }

        // The dialog is dismissed right after the share is started, without waiting for the share
        // listener's result.
        shareAction.share()
        dismiss()



    }

    fun setShareListener(umShareListener: UMShareListener) {
        this.shareListener = umShareListener
    }

    /**
     * Each `by valueMap` property reads the map entry whose key is the property name, e.g.
     * `qiSong` reads `valueMap["qiSong"]`, at every access. A missing key throws
     * `NoSuchElementException` when that property is read, and initView reads most of them.
     */
    class ShopShareModel(private val valueMap: HashMap<String, String>,val activities: List<ShopDetail.HuodongEntity>?, private val shareItem: ShareItem) {

        val qiSong by valueMap
        val shopName by valueMap
        val isRefund by valueMap
        val deliveryPrice by valueMap
        val reduceDeliveryPrice by valueMap
        val timeLabel by valueMap
        val shopLogoUrl by valueMap
        val isZiti by valueMap
        val isReducePei by valueMap

        fun getWebMedia(context: Context):UMWeb {
            val webMedia = UMWeb(shareItem.url)
            // Uses the logo as the thumbnail when it is non-null, otherwise `reImageRocs`.
            val image = if (shareItem.logo == null) {
                UMImage(context, shareItem.reImageRocs)
            }else {
                UMImage(context, shareItem.logo)
            }

            webMedia.title = shareItem.title
            webMedia.description  = shareItem.description
            webMedia.setThumb(image)
            return webMedia
        }

        fun getShareUrl() = shareItem.url


        //微信小程序
        fun getMin(context: Context):UMMin? {
            // Returning null here is what makes the WeChat branch in onClick fall back to
            // getWebMedia.
            if ("1" != shareItem.have_wx_app)
                return null
            val image = if (shareItem.logo == null) {
                UMImage(context, shareItem.reImageRocs)
            }else {
                UMImage(context, shareItem.logo)
            }
            val min = UMMin(shareItem.url)
            min.setThumb(image)
            min.title = shareItem.title
            min.description  =shareItem.description
            // The path and user name identify which WeChat mini-program page opens, while the URL
            // is still set as the page address.
            min.path = shareItem.wx_app_url
            min.setUserName(shareItem.wx_app_id)
            return min
        }
        /**
         * Wraps the captured card bitmap for the Moments and QZone shares.
         */
        fun getImage(context: Context,bitmap: Bitmap) = UMImage(context, bitmap)
    }

    /**
     * Runs each time the dialog is shown, opens the sheet fully expanded and, with skipCollapsed,
     * makes a drag down hide it instead of stopping at a collapsed height.
     */
    override fun onStart() {
        super.onStart()
        mBehavior?.apply {
            skipCollapsed = true

            state = BottomSheetBehavior.STATE_EXPANDED
        }

    }
}
