/*
 * Shows the details of one group-buy order and lets the user share or save a picture of its goods
 * card. onCreate binds the views, then registers the LiveData observers before asking
 * OrderOperatorViewModel to load the order, so the reply cannot be missed. When pintuanInfo emits,
 * initData fills the header, the goods card, the QR code and the status area. The share buttons
 * and the save button all use one bitmap, captured from cvCard the first time it is needed. That
 * bitmap is saved to the media store or attached to a UMeng ShareAction, and this activity
 * receives the share callbacks.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.classic.common.MultipleStatusView
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.widget.CountdownView
import com.dorronor.waimai.R
import com.taihaomai.shb.R as ShbR
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.uuzuche.lib_zxing.activity.CodeUtils

class PindanDetailActivity : AppCompatActivity(), UMShareListener {
    val TAG = PindanDetailActivity::class.java.simpleName

    @BindView(ShbR.id.back_iv)
    lateinit var backIv: ImageView

    @BindView(ShbR.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(R.id.cl_pindan_info)
    lateinit var clPindanInfo: ConstraintLayout

    @BindView(R.id.iv_customer_pic)
    lateinit var ivCustomerPic: ImageView

    @BindView(R.id.tv_customer_name)
    lateinit var tvCustomerName: TextView

    @BindView(R.id.tv_pindan_status)
    lateinit var tvPindanStatus: TextView

    @BindView(ShbR.id.cvCountdown)
    lateinit var cvCountdown: CountdownView

    @BindView(R.id.tv_go_home)
    lateinit var tvGoHome: TextView

    @BindView(R.id.ll_head_images)
    lateinit var llHeadImages: LinearLayout

    @BindView(R.id.cv_card)
    lateinit var cvCard: CardView


    @BindView(R.id.iv_application_icon)
    lateinit var ivApplicationIcon: ImageView

    @BindView(R.id.tv_shop_name)
    lateinit var tvShopName: TextView

    @BindView(R.id.iv_goods_pic)
    lateinit var ivGoodsPic: ImageView

    @BindView(R.id.tv_goods_name)
    lateinit var tvGoodsName: TextView

    @BindView(R.id.iv_qr_code)
    lateinit var ivQrCode: ImageView

    @BindView(R.id.tv_goods_price)
    lateinit var tvGoodsPrice: TextView

    @BindView(R.id.tv_original_price)
    lateinit var tvOriginalPrice: TextView

    @BindView(ShbR.id.msv_multiple)
    lateinit var msvMultiple: MultipleStatusView

    @BindView(R.id.nsv_list)
    lateinit var nsvList: NestedScrollView

    @BindView(ShbR.id.tv_circle_friends)
    lateinit var tvCircleFriends: TextView

    @BindView(ShbR.id.tv_wx)
    lateinit var tvWx: TextView

    @BindView(ShbR.id.tv_qq)
    lateinit var tvQq: TextView

    @BindView(ShbR.id.tv_qq_zone)
    lateinit var tvQqZone: TextView

    @BindView(ShbR.id.tv_save)
    lateinit var tvSave: TextView

    @BindView(R.id.cl_share_container)
    lateinit var clShareContainer: ConstraintLayout

    private lateinit var viewModel: OrderOperatorViewModel
    /**
     * Holds the media-store URI string from the first save. It stays null when insertImage returns
     * null, so a later tap tries the save again.
     */
    var saveUrl: String? = null
    /**
     * Captured on first access and reused after that. Changes made to the card once the snapshot
     * exists do not reach later shares or saves.
     */
    private val shareBitmap by lazy { Utils.getBitmapFromView(cvCard) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pindan_detail)
        ButterKnife.bind(this)

        viewModel = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        initObserver()
        // With no "order_id" extra no request is sent, and the page keeps its layout defaults.
        intent.getStringExtra("order_id")?.let { viewModel.getPintuanInfo(this, it) }
        titleTv.setText(R.string.mall_拼团详情)
        backIv.setOnClickListener {
            finish()
        }

    }

    private fun initObserver() {
        viewModel.tip.observe(this, Observer {
            com.dorronor.mall.ToastUtil.show(it!!)

        })

        viewModel.pintuanInfo.observe(this, Observer {
            initData(it!!)
        })
    }

    private fun initData(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        // run makes items the receiver, so the bare field names below belong to the order's item,
        // not to the activity.
        pintuanDetailInfoBean.items.run {
            Utils.LoadStrPicture(this@PindanDetailActivity, this.photo, ivGoodsPic)
            // userinfo may be absent; then the avatar and nickname views are left as they are.
            this.userinfo?.let {
                Utils.LoadStrPicture(this@PindanDetailActivity, it.face, ivCustomerPic)
                tvCustomerName.text = it.nickname
            }
            tvGoodsName.text = this.title

            tvShopName.text = this.shop_title
            tvGoodsPrice.text = this.huodong_price.moneyFormat()

            // The span covers the whole formatted original price, which strikes it through next to
            // the activity price.
            tvOriginalPrice.text = SpannableString(this.price.moneyFormat()).apply {
                setSpan(StrikethroughSpan(), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            this.share_link?.let {
                // Links that start with "http" (this includes "https") are used as they are. A
                // relative link such as "/pt/12" becomes Api.ROUTE_URL + "/pt/12".
                val shareUrl = if (it.startsWith("http")) {
                    it
                } else {
                    "${Api.ROUTE_URL}$it"
                }
                // Encodes the link as a 400×400 pixel QR bitmap with no logo in the middle.
                ivQrCode.setImageBitmap(CodeUtils.createImage(shareUrl, 400, 400, null))
            }
            // A status other than "2" or "1" leaves the status text and the visibility of the
            // countdown and the go-home view as the layout set them.
            when (this.status) {
                "2" -> {//拼团成功
                    tvPindanStatus.text = getString(R.string.mall_拼单成功)
                    tvGoHome.visibility = View.VISIBLE
                    cvCountdown.visibility = View.GONE

                }
                "1" -> {//进行中
                    // diff is put into the format string, and end_time is turned into a long
                    // deadline for the countdown view.
                    tvPindanStatus.text = getString(R.string.mall_拼团format, this.diff)
                    tvGoHome.visibility = View.GONE
                    cvCountdown.visibility = View.VISIBLE
                    cvCountdown.setDeadline(this.end_time.toLongValue())

                }
            }

        }
    }

    private fun saveBitmap() {

        // Returns early once a save has succeeded, so repeated taps do not add duplicate images to
        // the gallery.
        if (saveUrl != null) return
        val saveUrl = MediaStore.Images.Media.insertImage(contentResolver, shareBitmap, "shareImg", "shareImg")
        this.saveUrl = saveUrl
        if (!TextUtils.isEmpty(saveUrl)) {
            val uri = Uri.parse(saveUrl)
            // Tells gallery apps that a new picture exists.
            sendBroadcast(Intent("com.android.camera.NEW_PICTURE", uri))
            ToastUtil.show(R.string.保存成功)
            Log.e(TAG, saveUrl)
        }
    }

    @OnClick(ShbR.id.tv_wx, ShbR.id.tv_circle_friends, ShbR.id.tv_qq, ShbR.id.tv_qq_zone, ShbR.id.tv_save)
    fun onClick(v: View?) {
        var sharedAction: ShareAction? = null
        // The save button gets no ShareAction, so the share block at the end runs only for the
        // four share buttons.
        if (v!!.id != ShbR.id.tv_save) {
            sharedAction = ShareAction(this)
        }

        when (v.id) {
            ShbR.id.tv_circle_friends -> {
                // Moments and QZone shares also save the card to the gallery first. WeChat and QQ
                // shares do not.
                saveBitmap()
                sharedAction?.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            ShbR.id.tv_wx -> {
                sharedAction?.setPlatform(SHARE_MEDIA.WEIXIN)
            }
            ShbR.id.tv_qq -> {
                sharedAction?.setPlatform(SHARE_MEDIA.QQ)
            }
            ShbR.id.tv_qq_zone -> {
                saveBitmap()
                sharedAction?.setPlatform(SHARE_MEDIA.QZONE)
            }
            ShbR.id.tv_save -> {
                saveBitmap()
                // After the first successful save, saveBitmap has already shown its own toast. On
                // later taps it returns at once, and this toast is the only feedback.
                if (saveUrl != null) {
                    Toast.makeText(this, R.string.mall_save_success, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Attaches the card bitmap as the shared media, routes the result to this activity and
        // opens the chosen platform.
        sharedAction?.run {
            val umImage = UMImage(this@PindanDetailActivity, shareBitmap)
            withMedia(umImage)
            setCallback(this@PindanDetailActivity)
            share()
        }

    }

    /**
     * The share callbacks are empty, so the result of a share is not shown to the user.
     */
    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onResult(p0: SHARE_MEDIA?) {

    }

    override fun onCancel(p0: SHARE_MEDIA?) {
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

    }


}
