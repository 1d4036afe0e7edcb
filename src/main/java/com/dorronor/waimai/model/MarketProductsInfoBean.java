/*
 * Public JSON fields for one category. products is typed as Data_WaiMai_ShopDetail.DetailEntity,
 * so its entries share the shop detail's product shape.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.util.List;

/**
 * One supermarket category with its products, as "client/waimai/shop/loadproduct" lists them.
 */
public class MarketProductsInfoBean {
    public String cate_id;
    public String parent_id;
    public String title;
    public String shop_id;
    public List<Data_WaiMai_ShopDetail.DetailEntity> products;
}
