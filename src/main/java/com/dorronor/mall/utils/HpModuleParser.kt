package com.dorronor.mall.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.model.CombineActivityInfoBean

/**
 * Builds one home-page item view: a voucher card when from is "quan", otherwise a product card
 * whose tag image and tag text depend on from.
 */
fun CombineActivityInfoBean.ActivityInfoBean.ContentBean.toView(parent: ViewGroup,
                                                                from: String,
                                                                link: String? = null): View {
    if (ACTIVITY_TYPE_QUAN == from) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_item_vouchers_layout, parent, false)
        view.findViewById<ImageView>(R.id.iv_header_image).loadImage(store_logo)
        view.findViewById<TextView>(R.id.tv_title).text = product_name
        view.findViewById<TextView>(R.id.tv_content).text = view.context.getString(R.string.代金券format, old_price)
        view.findViewById<TextView>(R.id.tv_price).text = price.moneyFormat(NumberFormatUtils.getInstance())
        // A fresh id for each inflated view keeps several items added to one parent from sharing
        // the layout's id.
        view.id = View.generateViewId()
        view.setOnClickListener { JHRoute.route(link) }
        return view
    } else {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hp_item_product_layout, parent, false)
        view.id = View.generateViewId()
        view.findViewById<ImageView>(R.id.iv_image).loadImage(photo)
        view.findViewById<TextView>(R.id.tv_title).text = product_name
        view.findViewById<TextView>(R.id.tv_price).text = price.moneyFormat(NumberFormatUtils.getInstance())
        view.findViewById<TextView>(R.id.tv_old_price).text =
            SpannableString(old_price.moneyFormat(NumberFormatUtils.getInstance())).apply {
                setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        val url = tag_photo
        view.findViewById<ImageView>(R.id.iv_tag).apply {
            // The tag image shows only for "huodong" items that have a non-empty tag_photo.
            visibility = if (from == "huodong" && !url.isNullOrEmpty()) View.VISIBLE else View.GONE
            url?.let { if (url.isNotEmpty()) loadImage(it) }
        }
        view.findViewById<TextView>(R.id.tv_tag).apply {
            visibility = if ((from == "tuan" && !tuan_text.isNullOrEmpty()) || (from == "miaosha" && !discount_rate.isNullOrEmpty())) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Any from other than "tuan" gets discount_rate, but the view stays hidden unless from
            // is "miaosha".
            text = if (from=="tuan") tuan_text else discount_rate
        }
        view.setOnClickListener { JHRoute.route(link) }
        return view
    }
}

private const val ACTIVITY_TYPE_QUAN="quan"
