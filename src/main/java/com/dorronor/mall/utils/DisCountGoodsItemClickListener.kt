/*
 * Item listener for discount goods: a tap builds a ShopActivity intent through
 * buildSelectProductIntent with the item's shop_id and product_id, then starts it from the
 * parent's context.
 */
package com.dorronor.mall.utils

import android.view.ViewGroup
import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.MyDisCountGoodsBean

class DisCountGoodsItemClickListener(private val parent: ViewGroup) : BaseListener<MyDisCountGoodsBean.DiscountGoodsBean>{
    override fun onItemClick(position: Int, itemData: MyDisCountGoodsBean.DiscountGoodsBean) {
        parent.context.startActivity(
            ShopActivity.buildSelectProductIntent(
                parent.context,
                itemData.shop_id,
                itemData.product_id
            )
        )

    }
}
