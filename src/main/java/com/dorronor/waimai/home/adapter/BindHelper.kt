/*
 * Gives HomeListAdapter one binder per list type: each subclass creates the row's view holder and
 * fills it from an item of any type. wrapCardView puts a row layout inside a full-width CardView
 * with margins and rounded corners, so subclasses can return the wrapped view from
 * createViewHolder.
 */
package com.dorronor.waimai.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.dp2px

abstract class BindHelper(val adapter: HomeListAdapter) {
    abstract fun onItemBind(holder: BaseViewHolder, itemData: Any)
    abstract fun createViewHolder(parent: ViewGroup): BaseViewHolder
    fun wrapCardView(view: View): View {
        // The view must already have layout params, as it does when inflated with a parent and
        // attachToRoot false. Their width and height are carried over into FrameLayout params for
        // the card.
        val preLayoutParams = view.layoutParams
        view.layoutParams =
            FrameLayout.LayoutParams(preLayoutParams.width, preLayoutParams.height)
        val cardView = CardView(view.context)
        // The card fills the row width with 12dp side margins and an 8dp gap below it, 5dp corners
        // and no elevation.
        cardView.layoutParams =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                .apply {
                    val context = cardView.context
                    marginStart = dp2px(12, context).toInt()
                    marginEnd = dp2px(12, context).toInt()
                    bottomMargin = dp2px(8, context).toInt()
                }
        cardView.radius = dp2px(5, cardView.context)
        cardView.addView(view)
        cardView.cardElevation = 0f
        return cardView
    }
}
