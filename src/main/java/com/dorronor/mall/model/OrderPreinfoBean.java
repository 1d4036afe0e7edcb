/*
 * Parses the order preview: totals, the coupons and hongbao the user can pick, and the goods, shop
 * and address to confirm.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The priced preview of a mall order (mall/order/preinfo); coupon_id/hongbao_id "0" = none applied. */
public class OrderPreinfoBean {
    public String freight;
    public String coupon_id;
    public String coupon;
    public String hongbao_id;
    public String hongbao;
    public String total;
    /**
     * Reuses CouponsBean, so each coupon shows its title and description through CouponsInterface.
     */
    public List<CouponsBean> coupon_items;
    /**
     * HongbaoBean is the row type for the hongbao choices.
     */
    public List<HongbaoBean> hongbao_items;
    public ProductBean product;
    public ShopBean shop;
    public AddrBean addr;

    /** pei_type: "1" delivery or in-store (the user chooses), "2" in-store only, "3" delivery only. */
    public static class ProductBean {
        public String photo;
        public String title;
        public String stock_name;
        public String price;
        public String number;
        public String all_product_price;
        public String huodong_type;
        public String pei_type;
    }

    public static class ShopBean {
        public String logo;
        public String title;
        public String addr;
    }

    public static class AddrBean {
        public String addr_id;
        public String contact;
        public String mobile;
        public String addr;
    }
}
