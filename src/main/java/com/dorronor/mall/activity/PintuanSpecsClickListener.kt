/*
 * Opens the activity's specification dialog with a callback that starts OrderSubmitActivity for
 * result with request code 1, using the product id, selected stock id, share id and stocks as
 * limitCount; unlike the join-group action, it passes no groupId.
 */
package com.dorronor.mall.activity

import android.view.View

class PintuanSpecsClickListener(
    private val activity: PintuanGoodsDetailsActivity
) : View.OnClickListener {
    override fun onClick(it: View) {
        activity.showSpecificationsDialog { ctx, quantity, stocks ->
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
}
