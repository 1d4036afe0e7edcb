package com.dorronor.waimai.fragment

import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.zhy.view.flowlayout.TagFlowLayout

public fun convertProductForMarket(
    product: Data_WaiMai_ShopDetail.DetailEntity,
    cateTitle: String,
    shopName: String?
): Goods {
    // Builds a Goods with spec id "0": product_id becomes "<id>:0" (e.g. "123" gives "123:0"),
    // while productId keeps the bare "123".
    val goods = Goods(product, product.product_id, cateTitle, -1)
    goods.is_spec = product.is_spec
    goods.price = product.price
    goods.product_id = product.product_id + ":0"
    goods.productId = product.product_id
    goods.sale_sku = product.sale_sku
    goods.shop_id = product.shop_id
    goods.spec_id = "0"
    goods.pagePrice = product.package_price
    goods.name = product.title
    // title holds the category title passed in; the product's own title goes to name.
    goods.title = cateTitle
    goods.logo = product.photo
    goods.typeId = product.cate_str
    goods.is_must = product.is_must
    goods.shop_name = shopName
    goods.is_discount = product.is_discount
    goods.oldprice = product.oldprice
    goods.cate_id = product.cate_id
    goods.cat_id = product.cat_id
    goods.unit = product.unit
    goods.start_selling = product.start_selling
    goods.is_half = product.is_half
    goods.halflabel = product.halflabel
    goods.chucan_time_label = product.chucan_time_label
    return goods
}

public fun MarketProductsInfoBean.convertCate(): CateNodeInfo {
    val cateNodeInfo = CateNodeInfo()
    cateNodeInfo.cate_id = this.cate_id
    cateNodeInfo.parent_id = this.parent_id
    cateNodeInfo.title = this.title
    cateNodeInfo.shop_id = this.shop_id
    return cateNodeInfo
}
/**
 * The child at position becomes non-clickable and every other child clickable; a position outside
 * 0 until childCount leaves all children clickable.
 */
public fun TagFlowLayout.interceptClickEvent(position: Int){
    for (i in 0 until childCount) {
        val childView = getChildAt(i)
        childView.isClickable = i != position
    }
}
