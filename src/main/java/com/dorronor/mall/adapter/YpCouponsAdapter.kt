/*
 * Fills each coupon row in one of two styles. A receive_status of "0" gets the orange claimable
 * style, and any other value gets the gray style with the received badge. Tapping a row while
 * logged in posts the coupon_id to the claim endpoint. The JSON reply is parsed on the io
 * scheduler, and on the main thread the adapter shows the reply's message, calls onCouponsClick,
 * and then restyles that row as received. Tapping while logged out opens the login screen instead.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mall_rv_item_coupon.view.*

import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class YpCouponsAdapter : CommonRecyclerAdapter<YpCouponBean.ItemsBean>(R.layout.mall_rv_item_coupon) {
    /**
     * Called once for each parsed claim reply, whatever message the reply carries, and before the
     * row is restyled in onComplete.
     */
    var onCouponsClick: (() -> Unit)? = null

    override fun onBindData(holder: CommonHolder, item: YpCouponBean.ItemsBean) {
        holder.itemView.apply {
            // A null receive_status, or any value other than "0", disables the row view and
            // applies the received style below. For example, "1" gives the gray style.
            isEnabled = item.receive_status != null && item.receive_status == "0"
            if (isEnabled) {
                tvRmbTag.setTextColor(Color.parseColor("#FF725C"))
                tvAmount.setTextColor(Color.parseColor("#FF725C"))
                tvTitle.setTextColor(Color.parseColor("#FF725C"))
                tvScale.setTextColor(Color.parseColor("#FF725C"))
                tvDate.setTextColor(Color.parseColor("#FF725C"))
                tvBargain.setTextColor(Color.parseColor("#FF725C"))
                ivHasGet.visibility = View.GONE
                setBackgroundResource(R.mipmap.ic_unuse_coupon)
            } else {
                tvRmbTag.setTextColor(Color.parseColor("#666666"))
                tvAmount.setTextColor(Color.parseColor("#666666"))
                tvTitle.setTextColor(Color.parseColor("#666666"))
                tvScale.setTextColor(Color.parseColor("#666666"))
                tvDate.setTextColor(Color.parseColor("#666666"))
                tvBargain.setTextColor(Color.parseColor("#666666"))
                ivHasGet.visibility = View.VISIBLE
                setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
            }
            tvAmount.text = item.coupon_amount
            tvTitle.text = item.title
            // Fills the template string with order_amount, the minimum order needed to use the
            // coupon.
            tvScale.text = String.format(context.getString(R.string.mall_满用店铺优惠券), item.order_amount)
            val sdf = SimpleDateFormat(context.getString(R.string.有效期至), Locale.CHINESE)
            // ltime is in seconds. It is scaled to milliseconds as a Long before being formatted
            // with the expiry pattern.
            val date = sdf.format(Date(item.ltime.toInt() * 1000L))
            tvDate.text = date
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpCouponBean.ItemsBean) {
        if (Auth.hasLogin()) {
            val json = JSONObject()
            // The request body is a single-field JSON object holding the coupon id.
            json.put("coupon_id", item.coupon_id)
            // The map step parses the raw reply through a TypeToken, which keeps the generic
            // BaseResponse<Any> type for Gson. subscribeOn runs the request and the parsing on the
            // io scheduler, and observeOn moves the callbacks to the main thread so they can touch
            // views.
            HttpUtils.postWithObserver("mall/coupon/get_coupon", json.toString())
                    .map { response ->
                        Gson().fromJson<BaseResponse<Any>>(response, object : TypeToken<BaseResponse<Any>>() {}.type)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<Any>> {
                        // Show the coupon as received
                        override fun onComplete() {
                            // Only the views are changed here. item.receive_status stays the same,
                            // so a later bind of this row restyles it from the item's own data.
                            itemView.tvRmbTag.setTextColor(Color.parseColor("#666666"))
                            itemView.tvAmount.setTextColor(Color.parseColor("#666666"))
                            itemView.tvTitle.setTextColor(Color.parseColor("#666666"))
                            itemView.tvScale.setTextColor(Color.parseColor("#666666"))
                            itemView.tvDate.setTextColor(Color.parseColor("#666666"))
                            itemView.tvBargain.setTextColor(Color.parseColor("#666666"))
                            itemView.ivHasGet.visibility = View.VISIBLE
                            itemView.setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
                        }

                        override fun onSubscribe(s: Subscription?) {
                            // A Reactive Streams Subscriber gets no items until it requests them,
                            // so the whole demand is requested up front.
                            s?.request(Long.MAX_VALUE)
                        }

                        override fun onNext(baseResponse: BaseResponse<Any>?) {
                            // The toast shows whatever message the server sent, whether the claim
                            // succeeded or not.
                            Toast.makeText(itemView.context, baseResponse?.message, Toast.LENGTH_SHORT).show()
                            onCouponsClick?.invoke()
                        }

                        override fun onError(t: Throwable?) {
                            // On failure, the stack trace is only printed. There is no toast, no
                            // callback, and the row keeps its current style.
                            t?.printStackTrace()
                        }

                    })
        } else {
            // Not being logged in skips the request entirely and opens the login screen.
            itemView.context.startActivity(Utils.getLoginIntent(itemView.context))
        }
    }
}
