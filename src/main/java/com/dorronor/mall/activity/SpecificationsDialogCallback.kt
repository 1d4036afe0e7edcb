/*
 * Handles the specification dialog's confirmation. In-activity pei_type "3" requests the address
 * list and stores selectCount for later use. Other in-activity types request the first cut at
 * once, where isZiti is always "1". Outside the activity it starts OrderSubmitActivity for result
 * with request code 1. Both paths throw if productId is null.
 */
package com.dorronor.mall.activity

import android.content.Context

internal class SpecificationsDialogCallback(
    private val activity: BargainGoodsDetailsActivity
) : Function3<Context, Int, Int, Unit> {

    override fun invoke(it: Context, selectCount: Int, count: Int) {
        if (activity.inActivity) {
            val isZiti =
                if ("3" == activity.goodsDetail.pei_type) "0" else "1"
            if ("3" == activity.goodsDetail.pei_type) {
                activity.viewModel.requestAddressList(activity)
                activity.selectGoodsCount = selectCount
            } else {
                activity.viewModel.requestFirstCut(activity.productId!!, selectCount,
                    activity.selectStockInfoBean?.attr_stock_id, null, isZiti)

            }
        } else {
            activity.startActivityForResult(
                OrderSubmitActivity.buildIntent(
                    it, activity.productId!!,
                    activity.selectStockInfoBean?.attr_stock_id, selectCount, null,
                    null, activity.shareId, count
                ), 1
            )
        }
    }

}
