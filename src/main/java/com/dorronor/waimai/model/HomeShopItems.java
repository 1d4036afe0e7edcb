/*
 * Holds one page of home-screen shop data: a list of categories, a list of shop entries and a shop
 * red-packet object, each reached through a plain getter and setter.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.ShopHongBao;

import java.util.List;

public class HomeShopItems {
    private List<CateBean> cate_items;

    public void setCate_items(List<CateBean> cate_items) {
        this.cate_items = cate_items;
    }

    public List<CateBean> getCate_items() {
        return cate_items;
    }

    /**
     * Pairs a category id with its display title, both as public string fields.
     */
    public static class CateBean {

        public String cate_id;

        public String title;


    }



    /**
     * 出来商铺活动外 商铺的基本信息集合
     */
    private List<ShopItems> items;

    private ShopHongBao hongbao;

    public ShopHongBao getHongbao() {
        return hongbao;
    }

    public void setHongbao(ShopHongBao hongbao) {
        this.hongbao = hongbao;
    }

    public List<ShopItems> getItems() {
        return items;
    }

    /**
     * The parameter is named shop_items but fills the items field read by getItems.
     */
    public void setItems(List<ShopItems> shop_items) {
        this.items = shop_items;
    }
}
