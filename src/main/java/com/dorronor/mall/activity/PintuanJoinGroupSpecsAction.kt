/*
 * Specification-dialog callback for joining an existing group: it starts OrderSubmitActivity for
 * result with request code 1, passing the activity's product id, selected stock id and share id,
 * this group's group_id, and the stock count as limitCount.
 */
package com.dorronor.mall.activity

import android.content.Context

import com.dorronor.mall.model.PintuanInfoBean

class PintuanJoinGroupSpecsAction(
    private val activity: PintuanGoodsDetailsActivity,
    private val pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo
) : (Context, Int, Int) -> Unit {
    override fun invoke(ctx: Context, quantity: Int, stocks: Int) {
        // productId must be set before this runs, since !! throws on null; with no stock selected,
        // attr_stock_id is passed as null.
        activity.startActivityForResult(
            OrderSubmitActivity.buildIntent(
                ctx,
                activity.productId!!,
                activity.selectStockInfoBean?.attr_stock_id,
                quantity,
                groupId = pintuanGroupInfo.group_id,
                shareId = activity.shareId,
                limitCount = stocks
            ), 1
        )
    }
}
