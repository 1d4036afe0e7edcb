/*
 * Fills a store card from an HpListStoreBean for HomeListAdapter: createViewHolder inflates the
 * card layout, and onItemBind fills it on each bind. onItemBind sets the store's images, rating,
 * texts and tag, then rebuilds a list of product rows inside ll_activity. Because holders are
 * recycled, that list is cleared before rows are added, and the avatar and tag visibility are set
 * from the bean's own fields each time. Tapping the card passes the bean's advlink to JHRoute.
 */
package com.dorronor.waimai.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.view.isVisible

import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.loadRoundImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.parseColor
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HpListStoreBean

class StoreBind(adapter: HomeListAdapter) : BindHelper(adapter) {

    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val bean = itemData as HpListStoreBean
        val context = holder.itemView.context
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        ivImage.loadRoundImage(bean.store_logo, 4)
        val tvName = holder.getView<TextView>(R.id.tv_shop_name)
        tvName.text = bean.store_name
        val tvScore = holder.getView<TextView>(R.id.tv_score)
        tvScore.text = bean.avg_score
        val rbStar = holder.getView<RatingBar>(R.id.rb_star)
        // The star bar is parsed from the same avg_score string that tv_score shows.
        rbStar.rating = bean.avg_score.toFloat()
        val tvComments = holder.getView<TextView>(R.id.tv_comment)
        tvComments.text = context.getString(R.string.comment_format, bean.comments)

        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.text = context.getString(
            R.string.average_price_format,
            bean.avg_amount.moneyFormat(NumberFormatUtils.getInstance())
        )

        val tvCategory = holder.getView<TextView>(R.id.tv_category)
        tvCategory.text = bean.cate_name

        val tvAddress = holder.getView<TextView>(R.id.tv_address)
        tvAddress.text = bean.business_name

        val tvDistance = holder.getView<TextView>(R.id.tv_distance)
        tvDistance.text = bean.juli_label

        val ivMemberAvatar = holder.getView<ImageView>(R.id.iv_header_image)
        // Shown only when user_face is non-empty; the image load is still called either way.
        ivMemberAvatar.isVisible = !bean.user_face.isNullOrEmpty()
        ivMemberAvatar.loadImage(bean.user_face)
        val tvDesc = holder.getView<TextView>(R.id.tv_desc)
        // takeIf keeps the comment only when it is non-null and non-empty; otherwise the card
        // shows the string resource as placeholder text.
        tvDesc.text = bean.comment.takeIf { it.isNullOrEmpty().not() } ?: context.getString(R.string.暂无评论)

        val tvTag = holder.getView<TextView>(R.id.tv_tag)
        if (bean.text_color.isNullOrEmpty().not()) {
            // mutate() gives this view's drawable its own state, so the tint does not spread to
            // other views that share the same background resource. When text_color is empty, no
            // tint is applied on this bind.
            tvTag.background.mutate().setTint(bean.text_color.parseColor("#"))
        }
        tvTag.text = bean.text
        // The tag view is hidden when its text is null or empty.
        tvTag.isVisible = bean.text.isNullOrEmpty().not()

        val layoutProduct = holder.getView<LinearLayout>(R.id.ll_activity)
        // A rebound holder still holds the product rows of its previous store, so they are removed
        // before this store's rows are added.
        layoutProduct.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // A null products list leaves ll_activity empty. Otherwise each product adds one row, in
        // list order.
        bean.products?.forEach { product ->
            val productView =
                inflater.inflate(R.layout.item_hp_list_product_layout, layoutProduct, false)
            val productTag = productView.findViewById<TextView>(R.id.tv_tag)
            productTag.text = product.text
            // Each row's tag background is mutated separately, so one row's tint does not affect
            // another row.
            productTag.background.mutate().setTint(product.text_color.parseColor("#"))
            val productName = productView.findViewById<TextView>(R.id.tv_name)
            productName.text = product.product_name
            layoutProduct.addView(productView)
        }
        holder.itemView.setOnClickListener {
            JHRoute.route(bean.advlink)
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_hp_store_layout, parent, false)
        return BaseViewHolder(itemView)
    }
}
