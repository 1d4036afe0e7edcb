/*
 * Gathers a shop's menu page in one Serializable record: ordering terms, activities and coupons,
 * delivery slots, menu categories each holding DetailEntity products, the recommended group,
 * supermarket groups and ads. Every nested class here is Serializable too, because Java
 * serialization fails on any field whose object isn't; keep that true when adding types. Amounts
 * such as min_amount and freight are text, so a check like whether an order meets min_amount
 * parses both, e.g. 18.5 against "20" falls short by 1.5.
 */
package com.dorronor.common.model;

import com.dorronor.waimai.model.ManJianInfoBean;
import com.dorronor.waimai.model.MarketProductsInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A takeaway shop as its menu screens show it: delivery terms, activities, coupons and red packet,
 * the menu categories with their products, and ads. Amounts are numbers as text; flags "1"/"0".
 */
public class ShopDetail implements Serializable {
    public String shop_id;
    public String title;
    public String delcare;
    public String pei_type;
    public String pei_time;
    public String min_amount;
    /** "1": min_amount counts against the amount after discounts. */
    public String min_amount_type;
    public String freight;
    public String is_reduce_pei;
    public String reduceEd_freight;
    public String is_first;
    public String first_youhui;
    public String have_must;
    public String can_zero_ziti;
    /** The most discounted products one order may hold; empty for no limit. */
    public String quota;
    public String yy_status;
    public String yysj_status;
    public SupportBean support;
    public ManJianInfoBean manjian;
    /**
     * huodong is a list of activities, while shop_coupon is one record holding its own list of
     * coupons.
     */
    public List<HuodongEntity> huodong;
    public ShopCouponEntity shop_coupon;
    public ShopRedPacketBean member_hongbao;
    /**
     * ps_time keeps the slots in the order the answer gives them; nothing here sorts them.
     */
    public List<YyPeitimeEntity> ps_time;
    /** The menu categories ("hot" and "must" are the special ones). */
    public List<ItemsEntity> items;
    /** The recommended products. */
    public ItemsEntity tj_items;
    /** The first category's groups of a supermarket shop. */
    public List<MarketProductsInfoBean> firstgroup_items;
    public List<AdBean> advs;

    public static class SupportBean implements Serializable {
        public String first_share;
    }

    /** An activity of the shop: its one-word tag (such as "减"), the tag colour and the text. */
    public static class HuodongEntity implements Serializable {
        public String word;
        public String color;
        public String title;
    }

    public static class ShopCouponEntity implements Serializable {
        public String title;
        public List<ItemsBean> items;

        /** A coupon to take; status "1" = already taken. */
        public static class ItemsBean implements Serializable {
            public String title;
            public String desc;
            public String amount;
            public String status;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getAmount() {
                return amount;
            }

            public String getStatus() {
                return status;
            }
        }
    }

    /** The member red packet of the shop; status "1" = already taken. */
    public static class ShopRedPacketBean implements Serializable {
        public String title;
        public String desc;
        public String hongbao_amount;
        public String status;
    }

    /** A delivery time slot, such as "09:00"-"12:00". */
    public static class YyPeitimeEntity implements Serializable {
        /**
         * Both ends are text in HH:mm form, so same-width strings compare correctly as text, e.g.
         * "09:00" before "12:00".
         */
        public String stime;
        public String ltime;
    }

    public static class ItemsEntity implements Serializable {
        public String cate_id;
        public String shop_id;
        public String title;
        /**
         * Reuses the product detail record, so a category's items carry the same prices, specs and
         * stock fields as a product page.
         */
        public List<Data_WaiMai_ShopDetail.DetailEntity> products;
    }

    /** An ad of the shop: type "1" opens the shop's ad page for adv_id, else link. */
    public static class AdBean implements Serializable {
        public String adv_id;
        public String type;
        public String photo;
        public String link;
    }
}
