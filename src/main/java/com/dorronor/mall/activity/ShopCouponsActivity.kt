/*
 * Shows a shop's coupons in a vertical list. onCreate sets the title and back button, requests the
 * coupons for the shop id taken from the intent, and binds a ShopCouponsAdapter to the
 * RecyclerView. The request posts shop_id to mall/coupon/items, and Gson parses the JSON reply on
 * an io thread. The parsed items are then appended to the adapter's data on the main thread.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopCouponsAdapter
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mall_shop_coupons.*

import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class ShopCouponsActivity : AppCompatActivity() {
    private lateinit var mCouponsAdapter: ShopCouponsAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_shop_coupons)
        tvTitle.text = "店铺优惠券"
        ivBack.setOnClickListener {
            finish()
        }
        // The request can start before mCouponsAdapter is assigned because observeOn(mainThread)
        // delivers the result in a later main-thread message, after onCreate has finished and the
        // adapter exists.
        getCoupons(shopId ?: "")
        mCouponsAdapter = ShopCouponsAdapter()
        rvShopCoupons.adapter = mCouponsAdapter
        rvShopCoupons.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Yields "0" when the intent carries no shopId extra; getStringExtra can still return null,
     * which the caller covers with its ?: fallback.
     */
    private val shopId: String?
        get() = if (intent.hasExtra("shopId")) {
            intent.getStringExtra("shopId")
        } else {
            "0"
        }

    private fun getCoupons(shopId: String) {
        HttpUtils.postWithObserver("mall/coupon/items", JSONObject().apply {
            put("shop_id", shopId)
        }.toString())
            .map { response ->
                Gson().fromJson<BaseResponse<ShopCouponsBean>>(
                    response,
                    object : TypeToken<BaseResponse<ShopCouponsBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<ShopCouponsBean>> {
                override fun onSubscribe(s: Subscription) {
                    // Requests unbounded demand, so every parsed response is delivered without
                    // further request calls.
                    s.request(java.lang.Long.MAX_VALUE)
                }

                override fun onNext(t: BaseResponse<ShopCouponsBean>) {
                    // t.data must be non-null here, since !! throws otherwise; the items are
                    // appended to whatever the adapter already holds.
                    mCouponsAdapter.data.addAll(t.data!!.items)
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }

                override fun onComplete() {
                    Log.e("getCoupons", "onSuccessful")
                }
            })
    }
}
