/*
 * Item click handler for recommended shops that opens ShopActivity through its multi-person
 * ordering intent for the tapped shop.
 */
package com.dorronor.mall.utils

import android.view.ViewGroup
import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.model.ShopItems

class RecommendShopItemClickListener(private val parent: ViewGroup): BaseListener<ShopItems> {
    /**
     * itemData must be non-null, since the !! throws before any activity starts.
     */
    override fun onItemClick(position: Int, itemData: ShopItems?) {
        parent.context.startActivity(
            ShopActivity.buildMultiPersonOrderingIntent(
                parent.context,
                itemData!!.shop_id,
                OrderingPersonBean()
            )
        )
    }
}
