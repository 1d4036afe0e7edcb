/*
 * A function object that the spec dialog calls on confirm. It reads the activity's product,
 * selected stock and share id at that moment, not when it was created.
 */
package com.dorronor.mall.activity

import android.content.Context

class SpecificationsConfirmAction(private val activity: QiangGouGoodsDetailActivity) : (Context, Int, Int) -> Unit {
    /**
     * Spec-dialog confirm action: submits an order of the chosen stock, capped at the limit.
     * productId must be non-null.
     */
    override fun invoke(ctx: Context, quantity: Int, stocks: Int) {
        // The submission starts under request code 1. With no stock selected, the attr_stock_id
        // passed on is null.
        activity.startActivityForResult(
            OrderSubmitActivity.buildIntent(
                ctx,
                activity.productId!!,
                activity.selectStockInfoBean?.attr_stock_id,
                quantity,
                shareId = activity.shareId,
                limitCount = stocks
            ), 1
        )
    }
}
