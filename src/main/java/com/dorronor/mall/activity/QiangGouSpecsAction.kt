/*
 * Specification-dialog callback for the QiangGou details screen: it starts OrderSubmitActivity for
 * result with request code 1, passing the product id, selected stock id, share id and stocks as
 * limitCount; productId must be non-null or !! throws.
 */
package com.dorronor.mall.activity

import android.content.Context

class QiangGouSpecsAction(private val activity: QiangGouGoodsDetailActivity) : (Context, Int, Int) -> Unit {
    override fun invoke(ctx: Context, quantity: Int, stocks: Int) {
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
