/*
 * Fills a shop info card from the ShopDetail passed in the intent under "shop_detail", with a
 * panel set to 75% of the screen height. The card has a coupon list, a member red packet row,
 * activity tags, delivery fee and time text, and an announcement. Claiming the red packet posts
 * getShopHongbao. Buyers ("1" in is_bought) get a VipRedPacketDialog whose item click posts
 * upgradeHb; everyone else gets a VipTipDialog that opens a web link. The coupon adapter reports
 * claim results into mCouponStatus, which goes back to the caller when the close icon is tapped.
 * onCreate must assign nf before initData, because setDeliveryInfo formats every amount with it.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyShopCardRvQuanAdapter
import com.dorronor.waimai.dialog.VipRedPacketDialog
import com.dorronor.waimai.dialog.VipTipDialog
import com.dorronor.waimai.model.ShopCardRedPackBean
import com.dorronor.waimai.model.VipRedPacketBean

import java.text.NumberFormat

import kotlinx.android.synthetic.main.activity_shop_card.*

import org.json.JSONException
import org.json.JSONObject

class ShopActivityCardActivity : Activity() {

    private val gson = Gson()
    private var shop_id: String? = null
    /**
     * Holds the claim result the coupon adapter reported last, so a later report overwrites an
     * earlier one; it stays false when the coupon section is hidden or nothing was claimed.
     */
    private var mCouponStatus: Boolean = false
    private lateinit var context: Context
    /**
     * Set only by setActivityInfo: true when the shop has at least one activity, false otherwise.
     */
    var hasActivities: Boolean = false
    /**
     * Replaced by the data of each successful getShopHongbao response; the dialogs read their
     * lists and links from it.
     */
    private var mRedPacketInfo: VipRedPacketBean? = null
    private var startY: Int = 0
    private var endY: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_card)
        // Lets the window fill the screen so that the height given to ll_out below decides how
        // tall the visible card is.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        var params = ll_out.layoutParams as ConstraintLayout.LayoutParams

//        也可以通过修改屏幕高的系数，进行设置主界面显示的高度
        params.height= (resources.displayMetrics.heightPixels * 0.75).toInt()
        ll_out.layoutParams = params
        // Must run before initData, since setDeliveryInfo calls nf.format and a lateinit read
        // before assignment throws.
        nf = NumberFormatUtils.getInstance()
//        关闭时返回领券结果
        mIvclose.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("isGetCouponSuccess", mCouponStatus)
            })
            finish()
        }
        initData()
    }

    private fun initData() {
        context = this@ShopActivityCardActivity
        // The caller must put a Serializable ShopDetail under "shop_detail"; the cast is non-null,
        // so a missing or different extra throws here.
        var mInent = intent.getSerializableExtra("shop_detail") as ShopDetail
        if (mInent != null) {
            var data = mInent
            // shop_id is stored before any request can run, because both red packet requests send
            // it in their JSON body.
            shop_id = data.shop_id

            mTvshopName.text = data.title
            // 显示 红包和 优惠券
            showHongbaoAndCoupon(data)
            //显示 优惠

            setActivityInfo(data.huodong)

            // 显示 配送信息
            setDeliveryInfo(data)
            // 公告
            setGonggao(data)

        }


    }

    //    显示优惠券和红包信息
    private fun showHongbaoAndCoupon(data: ShopDetail) {
        var mCoupon: ShopDetail.ShopCouponEntity? = data.shop_coupon
        // The coupon list appears only when shop_coupon exists and has a non-empty title; all of
        // its items go into the adapter at once.
        if (mCoupon != null && !TextUtils.isEmpty(mCoupon.title)) {
            mllQuan.visibility = View.VISIBLE
            rv_quan.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val mQuanAdapter = MyShopCardRvQuanAdapter(context, data)

            // Each claim attempt in the list reports through this listener, and the activity keeps
            // just the latest outcome.
            mQuanAdapter.setGetStatusChangedListener(object : MyShopCardRvQuanAdapter.GetStatusChangedListener {
                override fun onStatusChanged(isSuccess: Boolean) {
                    mCouponStatus = isSuccess
                }
            })

//         优惠券添加所有优惠券
            mQuanAdapter.addData(mCoupon.items)
            rv_quan.adapter = mQuanAdapter

        } else {
            mllQuan.visibility = View.GONE

        }

        // 是否显示红包优惠券
        var mHongbaoDetail: ShopDetail.ShopRedPacketBean? = data.member_hongbao
        // The red packet row is visible only when member_hongbao has a non-empty title; the amount
        // is shown as the parsed double appended to an empty string.
        if (null != mHongbaoDetail && !TextUtils.isEmpty(mHongbaoDetail.title)) { //有红包
            mllRedpackage.visibility = View.VISIBLE
            mTvRedPackTitle.text = mHongbaoDetail.title
            tv_redpack_content.text = mHongbaoDetail.desc
            //            金额
            mTvRedPackPrice.text = "" + Utils.parseDouble(mHongbaoDetail.hongbao_amount)

            //            领取红包
            mTvRedPackGet.setOnClickListener {
                // Without a token the login screen opens and no request is made;
                // requestVipRedPacketInfo also returns silently when Auth.hasLogin is false.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this@ShopActivityCardActivity))
                    return@setOnClickListener
                }
                showRedPacketDialog()
            }

        } else {//无红包
            mllRedpackage.visibility = View.GONE
        }

        // This check runs even when the row is hidden; a null member_hongbao gives a null status,
        // so the button shows the unclaimed text. Status "1" disables the button so it cannot be
        // clicked again.
        if ("1".equals(mHongbaoDetail?.status)) {
//            红包已领取
            mTvRedPackGet.setText(getString(R.string.已领))
            mTvRedPackGet.isSelected = true
            mTvRedPackGet.isEnabled = false
        } else {
//            红包未领取
            mTvRedPackGet.setText(getString(R.string.领取))
            mTvRedPackGet.isSelected = false

        }

    }

    private fun showRedPacketDialog() {
        requestVipRedPacketInfo()
    }

    //    查询VIP红包信息
    private fun requestVipRedPacketInfo() {
        if (!Auth.hasLogin())
            return

        val jsonObject = JSONObject()
        try {
            jsonObject.put("shop_id", shop_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The response goes through two checks: an empty body shows the program error toast and
        // stops, and a non-empty body is parsed with Gson into ShopCardRedPackBean.
        HttpUtils.postUrl(context, "client/member/hongbaopackage/getShopHongbao", jsonObject.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String, json: String) {
                Log.d("jyw", "获取红包信息成功1 == $json")
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.show(getString(R.string.程序异常))
                    return
                }
                var redPackInfo = gson.fromJson(json, ShopCardRedPackBean::class.java)
                mRedPacketInfo = redPackInfo.data
                // Only an is_bought of exactly "1" counts as a member; null or any other value
                // leads to the tip dialog.
                val haveBought = "1".equals(mRedPacketInfo?.is_bought)
                if (haveBought) {
//                        获取成功，是vip会员
                    val dialog = VipRedPacketDialog(context, mRedPacketInfo!!.hongbao)
                    // Clicking a red packet in the dialog sends its hongbao_id to upgradeHb, and
                    // the dialog is passed along so the request can dismiss it.
                    dialog.onItemClickListener = { item ->
                        var mHongbaoId = item?.hongbao_id ?: ""
                        Log.d("jyw", mHongbaoId)
                        requestGetShopRedPacket(item!!, dialog)
                    }
                    dialog.show()
                } else {
                    val dialog = VipTipDialog(context, mRedPacketInfo?.packageX)
                    // Login is checked again before opening the link, because this runs later,
                    // when the user taps the dialog.
                    dialog.onOpenClickListener = onOpenClickListener@{ item ->
                        if (!Auth.hasLogin()) {
                            Utils.goLogin(context)
                            return@onOpenClickListener
                        }
                        startActivity(WebActivity.buildIntent(context, item!!.link))
                    }
                    dialog.show()

                }
            }

            override fun onBeforeAnimate() {

            }

            override fun onErrorAnimate() {
//                获取失败

                Log.d("jyw", "获取红包信息失败1")
            }
        })


    }

    //领取红包
    fun requestGetShopRedPacket(packetBean: VipRedPacketBean.RedPacketBean, dialog: VipRedPacketDialog) {
        // Does nothing when not logged in, so the dialog stays open.
        if (!Auth.hasLogin())
            return

        val jsonObject = JSONObject()
        try {
            jsonObject.put("shop_id", shop_id)
            jsonObject.put("hongbao_id", packetBean.hongbao_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Any non-empty body counts as a successful claim; its content is not read before showing
        // the success toast and dismissing.
        HttpUtils.postUrl(context, "client/member/hongbaopackage/upgradeHb", jsonObject.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String, json: String) {
                Log.d("jyw", "提取红包成功 == $json")
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.show(getString(R.string.程序异常))
                    return
                }
                ToastUtil.show(getString(R.string.领取成功))
                dialog.dismiss()
            }

            override fun onBeforeAnimate() {

            }

            // On failure the dialog is dismissed as well, so the user must reopen it to try
            // another red packet.
            override fun onErrorAnimate() {
                Log.d("jyw", "提取红包失败1")
                ToastUtil.show(getString(R.string.领取失败))
                dialog.dismiss()
            }
        })


    }


    private fun setActivityInfo(huodong: List<ShopDetail.HuodongEntity>?) {
        // A null or empty list hides the discount section and clears hasActivities.
        if (huodong != null && !huodong.isEmpty()) {
            hasActivities = true
            cl_youhui.visibility = View.VISIBLE
            // With three activities the count string is formatted with 3.
            val s = String.format(getString(R.string.活动个数), huodong.size)
            tv_activity_count2.text = s
            // Old tags are removed first so a repeated call does not duplicate rows.
            ll_activity_tag_container.removeAllViews()
            for (i in 0 until huodong.size) {
                val bean = huodong[i]
                val tagView = LayoutInflater.from(this)
                        .inflate(R.layout.item_activity_layout, ll_activity_tag_container, false)
                val activityTagTv = tagView.findViewById<TextView>(R.id.tv_activity_tag)
                activityTagTv.text = bean.word
                val color = bean.color
                activityTagTv.background = getActivityTagDrawable(color)
                val activityInfoTv = tagView.findViewById<TextView>(R.id.tv_activity_info)
                activityInfoTv.text = bean.title
                ll_activity_tag_container.addView(tagView)
            }
        } else {
            hasActivities = false
            cl_youhui.visibility = View.GONE
        }
    }

    /**
     * Builds a rounded tag background in the server-given colour, which Utils.parseColor converts.
     * The 4dp radius becomes 12 pixels at a density of 3.
     */
    private fun getActivityTagDrawable(color: String): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(Utils.parseColor(color))
        var cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                resources.displayMetrics)
        drawable.cornerRadius = cornerRadius
        return drawable
    }

    private lateinit var nf: NumberFormat
    /**
     * 设置配送信息
     * @param data
     */
    private fun setDeliveryInfo(data: ShopDetail) {
        // A fee is charged when freight is non-empty and not "0". With is_reduce_pei "1" the
        // reduced fee is shown followed by the original fee; any other value shows the plain
        // freight. Otherwise the free-delivery string is used.
        val text: String?
        if (!TextUtils.isEmpty(data.freight) && "0" != data.freight) {
            val isReduceDelivery = "1" == data.is_reduce_pei
            if (isReduceDelivery) {
                text = getString(R.string.起送_送达_配送, nf.format(Utils.parseDouble(data.min_amount)), data.pei_time, nf.format(Utils.parseDouble(data.reduceEd_freight)))
            } else {
                text = getString(R.string.起送_送达_配送2, nf.format(Utils.parseDouble(data.min_amount))
                        , data.pei_time, nf.format(Utils.parseDouble(data.freight)))
            }
            val ssb = SpannableStringBuilder(text)
            // The displayed copy swaps each "/" separator for two spaces; the spans below are set
            // on this copy separately, since its length differs from text.
            val t2 = text.replace("/", "  ")
            val ssb2 = SpannableStringBuilder(t2)
            if (isReduceDelivery) {
                ssb.append(" ")
                ssb.append(nf.format(Utils.parseDouble(data.freight)))
                // The +1 skips the space appended before the original fee. For example, if text is
                // 20 characters long, the span runs from index 21 to the end.
                val start = text.length + 1
                val end = ssb.length
                //                原配送费添加字体颜色
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //                原配送费添加删除线
                ssb.setSpan(StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //                原配送费添加字体大小
                ssb.setSpan(AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb2.append(" ")
                ssb2.append(nf.format(Utils.parseDouble(data.freight)))
                // Offsets are computed from t2's length, because the replacement can change where
                // the original fee begins.
                val start2 = t2.length + 1
                val end2 = ssb2.length
                //                原配送费添加字体颜色
                ssb2.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //                原配送费添加删除线
                ssb2.setSpan(StrikethroughSpan(), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //                原配送费添加字体大小
                ssb2.setSpan(AbsoluteSizeSpan(10, true), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Only ssb2, the space-separated version with the struck-through original fee, is
            // displayed.
            tv_delivery_price.text = ssb2
        } else {
            // Free delivery shows only the minimum amount and delivery time, with the same "/" to
            // two-space replacement.
            text = String.format(getString(R.string.起送_送达_免配送), nf.format(Utils.parseDouble(data.min_amount))
                    , data.pei_time)
            tv_delivery_price.text = text.replace("/", "  ")

        }

        // Each ps_time entry becomes "stime-ltime" followed by a tab, for example
        // "10:00-14:00\t17:00-21:00\t". The trailing tab is kept, and an empty list formats an
        // empty string.
        val yyPeitimeEntities = data.ps_time
        val timeBuilder = StringBuilder()
        for (i in yyPeitimeEntities.indices) {
            val yyPeitimeEntity = yyPeitimeEntities[i]
            val s = yyPeitimeEntity.stime + "-" + yyPeitimeEntity.ltime
            timeBuilder.append(s + "\t")

        }
        tv_delivery_time.text = getString(R.string.delivery_time_format_m, timeBuilder.toString())
    }

    /**
     * 店铺公告
     */
    private fun setGonggao(data: ShopDetail) {
        // The announcement block is hidden when delcare is null or empty.
        if (!TextUtils.isEmpty(data.delcare)) {
            tv_announcement_detail.text = data.delcare
            cl_announcement.visibility = View.VISIBLE
        } else {
            cl_announcement.visibility = View.GONE
        }
    }

}
