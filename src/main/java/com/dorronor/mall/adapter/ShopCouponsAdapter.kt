/*
 * Lists shop coupons and lets the user claim one by tapping it. Binding styles each card as
 * claimable or already taken according to receive_status, and fills in the amount, threshold and
 * expiry text. A tap sends the user to login when there is no token. Otherwise it posts the coupon
 * id to the claim endpoint, shows the server message, and calls onItemClick once the request
 * completes.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.waimai.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @des 领取优惠券
 */
class ShopCouponsAdapter : CommonRecyclerAdapter<ShopCouponsBean.ItemsBean>(R.layout.mall_rv_item_coupon) {

    /**
     * Called only from onComplete of a claim request, never on error or when redirecting to login.
     */
    var onItemClick: (() -> Unit)? = null

    override fun onBindData(holder: CommonHolder, item: ShopCouponsBean.ItemsBean) {
        with(holder.itemView) {
            // A coupon is claimable only when receive_status is exactly "0"; null or any other
            // value gets the grey, already-claimed styling.
            isEnabled = item.receive_status != null && item.receive_status == "0"
            if (isEnabled) {
                // 可用
                findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#FF725C"))
                findViewById<ImageView>(R.id.ivHasGet).visibility = View.GONE
                setBackgroundResource(R.mipmap.ic_unuse_coupon)
            } else {
                // 不可用
                findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#666666"))
                findViewById<ImageView>(R.id.ivHasGet).visibility = View.VISIBLE
                setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
            }
            findViewById<TextView>(R.id.tvAmount).text = item.coupon_amount
            findViewById<TextView>(R.id.tvTitle).text = item.title
            // Puts order_amount, the spending threshold, into a format string resource.
            findViewById<TextView>(R.id.tvScale).text = String.format(context.getString(R.string.mall_满用店铺优惠券), item.order_amount)
            val sFormat = SimpleDateFormat(context.getString(R.string.有效期至), Locale.CHINESE)
            // ltime is in seconds. Multiplying by the Long literal 1000L does the arithmetic in
            // Long, so 1700000000 becomes 1700000000000 ms without Int overflow.
            val datestr = sFormat.format(Date(item.ltime.toInt() * 1000L))
            findViewById<TextView>(R.id.tvDate).text = datestr
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ShopCouponsBean.ItemsBean) {
        // Without a token no request is sent and the login screen opens instead.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            itemView.context.startActivity(Utils.getLoginIntent(itemView.context))
            return
        }
        val jsonObject = JSONObject().apply {
            put("coupon_id", item.coupon_id)
        }
        // The TypeToken keeps the generic BaseResponse<Any> type for Gson. subscribeOn runs the
        // request and parsing on the io scheduler, and observeOn delivers callbacks on the main
        // thread, where the Toast must be shown.
        HttpUtils.postWithObserver("mall/coupon/get_coupon", "$jsonObject")
            .map { Gson().fromJson<BaseResponse<Any>>(it, object : TypeToken<BaseResponse<Any>>() {}.type) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<Any>> {
                override fun onSubscribe(s: Subscription) {
                    // A Reactive Streams Subscriber receives nothing until it requests items, so
                    // this requests an unbounded number.
                    s.request(java.lang.Long.MAX_VALUE)
                }

                override fun onNext(data: BaseResponse<Any>) {
                    // The server message is shown for every response, whatever its outcome.
                    Toast.makeText(itemView.context, data.message, Toast.LENGTH_SHORT).show()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                    Log.e("getCoupons", "onSuccessful")
                    onItemClick?.invoke()
                }
            })
    }
}
