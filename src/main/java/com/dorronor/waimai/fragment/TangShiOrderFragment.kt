/*
 * Supplies the dine-in order type to Run_OrderFragment and answers two action strings in onAction;
 * any other action is ignored.
 */
package com.dorronor.waimai.fragment

import android.content.Intent
import com.dorronor.common.fragment.Run_OrderFragment
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.activity.ShopActivity

/**
 * The dine-in orders: the order list of type "dinein". An order opens its web page; the shop row
 * opens the shop.
 */
class TangShiOrderFragment : Run_OrderFragment() {
    override val orderType = "dinein"

    override fun onAction(action: String, itemBean: CommonOrderItemBean) {
        when (action) {
            "tang_shi_all" -> startActivity(WebActivity.buildIntent(requireContext(), itemBean.link))
            "waimai_goShop" -> if (itemBean.shop_id != null) {
                val intent = Intent(context, ShopActivity::class.java)
                intent.putExtra(ShopActivity.SHOP_ID, itemBean.shop_id)
                startActivity(intent)
            }
        }
    }
}
