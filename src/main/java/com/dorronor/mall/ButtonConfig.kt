/*
 * Builds a fresh map, on every call, from an order-button action key to a ButtonConfigBean holding
 * that key, a label string, a text colour and a background drawable. The entries use three styles:
 * grey text on the negative shape, red text on the plain order shape, and white text on the
 * positive shape.
 */
package com.dorronor.mall

import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.waimai.R

@Suppress("FunctionName")
fun getButtonConfigs(): LinkedHashMap<String, ButtonConfigBean> {
    // linkedMapOf keeps the order in which keys were first inserted. "show_code" appears twice, so
    // the later white-on-positive bean replaces the earlier grey one. The key keeps its first
    // slot, third in iteration order, which leaves eleven entries rather than twelve.
    return linkedMapOf(
        "del" to ButtonConfigBean(
            "del",
            R.string.mall_删除,
            R.color.mall_color_666666,
            R.drawable.mall_btn_bg_order_negative_shape
        ),
        "refund" to ButtonConfigBean(
            "refund",
            R.string.mall_申请退款,
            R.color.mall_color_666666,
            R.drawable.mall_btn_bg_order_negative_shape
        ),
        "show_code" to ButtonConfigBean(
            "show_code",
            R.string.mall_查看券码,
            R.color.mall_color_666666,
            R.drawable.mall_btn_bg_order_negative_shape
        ),
        "cancel" to ButtonConfigBean(
            "cancel",
            R.string.mall_取消订单,
            R.color.mall_color_666666,
            R.drawable.mall_btn_bg_order_negative_shape
        ),
        "refund_rate" to ButtonConfigBean(
            "refund_rate",
            R.string.mall_退款进度,
            R.color.mall_color_F54343,
            R.drawable.mall_btn_bg_order_shape
        ),
        "show_comment" to ButtonConfigBean(
            "show_comment",
            R.string.mall_查看评价,
            R.color.mall_color_F54343,
            R.drawable.mall_btn_bg_order_shape
        ),
        "comment" to ButtonConfigBean(
            "comment",
            R.string.mall_评价,
            android.R.color.white,
            R.drawable.mall_btn_bg_order_positive_shape
        ),
        "confirm" to ButtonConfigBean(
            "confirm",
            R.string.mall_确认收货,
            android.R.color.white,
            R.drawable.mall_btn_bg_order_positive_shape
        ),
        "pay" to ButtonConfigBean(
            "pay",
            R.string.mall_去支付,
            android.R.color.white,
            R.drawable.mall_btn_bg_order_positive_shape
        ),
        "share" to ButtonConfigBean(
            "share",
            R.string.mall_去砍价,
            android.R.color.white,
            R.drawable.mall_btn_bg_order_positive_shape
        ),
        "show_code" to ButtonConfigBean(
            "show_code",
            R.string.mall_查看券码,
            android.R.color.white,
            R.drawable.mall_btn_bg_order_positive_shape
        ),
        "tijiao_order" to ButtonConfigBean(
            "tijiao_order",
            R.string.mall_提交订单,
            android.R.color.white,
            R.drawable.mall_btn_bg_order_positive_shape
        )
    )
}
