/*
 * Fills each row of a review list with the reviewer, the date, the rating, the product, the reply,
 * the like count and a row of photo thumbnails. The thumbnails are rebuilt on every bind. Tapping
 * one passes its index and the review's full photo list as Uris to the listener set through
 * setPreviewClickListener. Tapping the row itself opens a web page of evaluations for the review's
 * shop.
 */
package com.dorronor.mall.adapter

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.waimai.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mall_rv_item_comment.view.*

class YpCommentAdapter : CommonRecyclerAdapter<YpCommentBean.ItemsBean>(R.layout.mall_rv_item_comment) {
    // Receives the tapped thumbnail's index in the photo list, along with every photo of that
    // review as a Uri, so the receiver can start a preview at that index.
    interface OnPreviewClickListener {
        fun onClick(position: Int, photos: List<Uri>)
    }

    // Stays null until setPreviewClickListener is called. Until then, thumbnail taps do nothing.
    private var mListener: OnPreviewClickListener? = null

    override fun onBindData(holder: CommonHolder, item: YpCommentBean.ItemsBean) {
        holder.itemView.apply {
            Glide.with(context).asBitmap().load(item.face).into(ivAvatar)
            tvNickname.text = item.nickname
            val sdf = SimpleDateFormat(context.getString(R.string.评论日期F), Locale.CHINESE)
            // dateline is in seconds and Date takes milliseconds. Multiplying the Int by 1000L
            // makes the product a Long, so "1600000000" becomes 1600000000000 with no Int
            // overflow.
            val date = sdf.format(Date(item.dateline.toInt() * 1000L))
            tvDate.text = date
            rbRating.rating = item.score.toFloat()
            tvProductName.text = "【${item.title}】"
            tvProductType.text = item.stock_name
            tvComments.text = item.content
            tvBusinessReply.text = item.reply
            tvStart.text = item.zan
            // Rows are recycled, so thumbnails added by an earlier bind must be cleared. Without
            // this, each rebind would append another set.
            llPreview.removeAllViews()
            item.photos.forEachIndexed { index, photo ->
                val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70F, context.resources.displayMetrics)
                // Each thumbnail is a 70dp square converted to pixels. On a display with density
                // 3, that is 210 by 210 px.
                val params = LinearLayout.LayoutParams(size.toInt(), size.toInt())
                val imageView = ImageView(context)
                // A 10dp gap follows each thumbnail, including the last one.
                params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, context.resources.displayMetrics)
                    .toInt()

                imageView.layoutParams = params
                Glide.with(context).asBitmap().load(photo).into(imageView)
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The index is captured per thumbnail. The photo strings are converted to
                        // Uris only when a tap happens.
                        mListener?.let { listener -> listener.onClick(index, item.photos.map { Uri.parse(it) }) }
                    }
                })
                llPreview.addView(imageView)
            }
        }
    }

    fun setPreviewClickListener(listener: OnPreviewClickListener) {
        mListener = listener
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpCommentBean.ItemsBean) {
        // The URL is Api.ROUTE_URL followed by the evaluate path, with this review's shop_id as
        // the query value.
        itemView.context.startActivity(
                WebActivity.buildIntent(itemView.context, "${Api.ROUTE_URL}willing/evaluate?shop_id=${item.shop_id}"))
    }
}
