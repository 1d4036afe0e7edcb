/*
 * Each subclass binds one order kind in bindData, and row buttons pass their key and order through
 * the shared listener.
 */
package com.dorronor.common.adapter

import android.view.View
import com.dorronor.common.model.CommonOrderItemBean

/**
 * A row of the combined order list (takeaway, errand, mall, dine-in). Each kind binds its own
 * order; taps are reported to the listener as an action key plus the order.
 */
abstract class AbsCommonOrderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Kept behind a read-only property and a setter; it may be null, so callers check it before
     * invoking.
     */
    private var actionClickListener: ((String, CommonOrderItemBean) -> Unit)? = null

    val onActionClickListener: ((String, CommonOrderItemBean) -> Unit)?
        get() = actionClickListener

    fun setOnActionClickListener(listener: ((String, CommonOrderItemBean) -> Unit)?) {
        actionClickListener = listener
    }

    /**
     * Called for each row with the order it shows.
     */
    abstract fun bindData(itemBean: CommonOrderItemBean)
}
