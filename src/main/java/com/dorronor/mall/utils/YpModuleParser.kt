/*
 * Builds the section views of a shop page, one inflated layout per section type, from beans that
 * carry a title, a shop id and an item list. Every parse method follows the same path: it inflates
 * its layout against the parent without attaching it, sets the title, and wires the "view all"
 * control to open a follow-up screen. It then fills a RecyclerView through a fresh adapter. The
 * returned view is unattached, so the caller must add it to the parent. Apart from the comment
 * section, each method expects a non-null item list and throws from the !! otherwise.
 */
package com.dorronor.mall.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.CommonActivityListActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.ShopCouponsActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.YpBargainAdapter
import com.dorronor.mall.adapter.YpCommentAdapter
import com.dorronor.mall.adapter.YpCouponsAdapter
import com.dorronor.mall.adapter.YpGroupBuyAdapter
import com.dorronor.mall.adapter.YpRecommendAdapter
import com.dorronor.mall.adapter.YpRushBuyAdapter
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.waimai.R

/**
 * Holds no state: each call creates its own view, adapter and listeners, so sections share
 * nothing.
 */
object YpModuleParser {

    /**
     * The activity is used only for the image viewer helper; views and intents use the parent's
     * context.
     */
    fun parseComment(activity: Activity, parent: ViewGroup, data: YpCommentBean): View {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_comment, parent, false)
        // A null or empty list still returns an inflated view, hidden with GONE, so callers can
        // add the result without checking and no empty section shows.
        if (data.items.isNullOrEmpty()) {
            view.visibility = View.GONE
            return view
        }
        view.findViewById<TextView>(com.taihaomai.shb.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            // The full comment list opens as a web page; with shop_id 42 the url is ROUTE_URL
            // followed by willing/evaluate?shop_id=42.
            val url: String = Api.ROUTE_URL + "willing/evaluate?shop_id=" + data.shop_id
            parent.context.startActivity(WebActivity.buildIntent(parent.context, url))
        }

        // One viewer helper per comment section, shared by the preview clicks of every row.
        val iwHelper = ImageWatcherHelper.with(activity, GlideSimpleLoader())
        val rvComment = view.findViewById<RecyclerView>(R.id.rvComment)
        rvComment.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpCommentAdapter()
        adapter.data.addAll(data.items!!)
        // The adapter reports the tapped photo index and the row's photo list, which go straight
        // to the viewer so it opens on that photo.
        adapter.setPreviewClickListener(object : YpCommentAdapter.OnPreviewClickListener {
            override fun onClick(position: Int, photos: List<Uri>) {
                iwHelper.show(photos, position)
            }
        })
        rvComment.adapter = adapter
        return view
    }

    /**
     * couponsClick is passed to the adapter unchanged and stays null when the caller omits it.
     */
    fun parseCoupon(parent: ViewGroup, data: YpCouponBean, couponsClick: (() -> Unit)? = null): View {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_coupon, parent, false)
        view.findViewById<TextView>(com.taihaomai.shb.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            // An empty token means no signed-in user, so the login screen opens instead of the
            // coupon list.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                it.context.startActivity(Utils.getLoginIntent(it.context))
            } else {
                val intent = Intent(parent.context, ShopCouponsActivity::class.java)
                intent.putExtra("shopId", data.shop_id)
                // NEW_TASK lets startActivity run from a context that is not an Activity; the
                // follow-up intents below set the same flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                parent.context.startActivity(intent)

            }
        }
        val rvCoupons = view.findViewById<RecyclerView>(com.taihaomai.shb.R.id.rvCoupons)
        rvCoupons.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpCouponsAdapter()
        adapter.onCouponsClick = couponsClick
        // items must be non-null here; an empty list leaves a visible but empty section.
        adapter.data.addAll(data.items!!)
        rvCoupons.adapter = adapter
        return view
    }

    fun parseRushBuy(parent: ViewGroup, data: YpRushBuyBean): View {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_rush_to_buy, parent, false)
        view.findViewById<TextView>(com.taihaomai.shb.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            val intent = Intent(parent.context, CommonActivityListActivity::class.java)
            // Rush buy, bargain and group buy all open the same list screen and differ only in
            // this "type" extra.
            intent.putExtra("type", "rushToBuy")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvRushBuy = view.findViewById<RecyclerView>(R.id.rvRushBuy)
        // Two columns, so items fill rows of two; five items take three rows, the last one half
        // full.
        rvRushBuy.layoutManager = GridLayoutManager(parent.context, 2)
        val adapter = YpRushBuyAdapter()
        adapter.data.addAll(data.items!!)
        rvRushBuy.adapter = adapter
        return view
    }

    fun parseBargain(parent: ViewGroup, data: YpBargainBean): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mall_ypm_bargain, parent, false)
        view.findViewById<TextView>(com.taihaomai.shb.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            val intent = Intent(parent.context, CommonActivityListActivity::class.java)
            intent.putExtra("type", "bargainList")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvBargain = view.findViewById<RecyclerView>(R.id.rvBargain)
        // Bargain entries stack in a single vertical column.
        rvBargain.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpBargainAdapter()
        adapter.data.addAll(data.items!!)
        rvBargain.adapter = adapter
        return view
    }

    fun parseGroupBuy(parent: ViewGroup, data: YpGroupBuyBean): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mall_ypm_group_buy, parent, false)
        view.findViewById<TextView>(com.taihaomai.shb.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            val intent = Intent(parent.context, CommonActivityListActivity::class.java)
            intent.putExtra("type", "groupBuy")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvGroupBuy = view.findViewById<RecyclerView>(R.id.rvGroupBuy)
        rvGroupBuy.layoutManager = LinearLayoutManager(parent.context)
        val adapter = YpGroupBuyAdapter()
        adapter.data.addAll(data.items!!)
        rvGroupBuy.adapter = adapter
        return view
    }

    fun parseRecommend(parent: ViewGroup, data: YpRecommendBean): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mall_ypm_recommend, parent, false)
        view.findViewById<TextView>(com.taihaomai.shb.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            // Unlike the other sections, recommend links to the shop home page for this shop id.
            val intent = Intent(parent.context, MallShopHomeActivity::class.java)
            intent.putExtra("shopId", data.shop_id)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            parent.context.startActivity(intent)
        }
        val rvRecommend = view.findViewById<RecyclerView>(com.taihaomai.shb.R.id.rvRecommend)
        // Horizontal and not reversed, so items scroll sideways from the start edge.
        rvRecommend.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = YpRecommendAdapter()
        adapter.data.addAll(data.items!!)
        rvRecommend.adapter = adapter

        return view
    }
}
