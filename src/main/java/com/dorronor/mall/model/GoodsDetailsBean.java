/*
 * Holds a parsed goods detail. Prices, counts and flags all stay strings as sent, so callers parse
 * them. The cut_info, qiang and pintuan blocks carry the terms for each activity kind named by
 * huodong_type.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * A mall goods detail (mall/product/detail). huodong_type: "0" none, "1" rush-buy, "2" bargain,
 * "3" group-buy; times are Unix seconds; stock_items are keyed by stock_name, the attribute value
 * ids of attrgroups joined with "_".
 */
public class GoodsDetailsBean {
    public String product_id;
    public String title;
    public String photo;
    public List<PhotoInfoBean> photos;
    public String intro;
    public String rules;
    public String min_price;
    public String max_price;
    public String huodong_price;
    public String huodong_type;
    public String huodong;
    public String huodong_stime;
    public String end_time;
    public String stock;
    public String buy_number;
    public String commission;
    public String pei_type;
    public String is_collect;
    public String is_warn;
    public String chat_url;
    public String comments;
    public String commenturl;
    public String length;
    public List<String> label_list;
    public ShopInfoBean shopinfo;
    public CommentBean comment;
    /**
     * Reuses the shop coupon row type for the coupons of this goods.
     */
    public List<ShopCouponsBean.ItemsBean> coupons;
    public List<SpecificationBean> attrgroups;
    /**
     * To find the stock for a choice, join the chosen value ids in attrgroups order with "_": ids
     * 3 and 7 give "3_7".
     */
    public List<StockInfoBean> stock_items;
    /**
     * Bargain terms, for huodong_type "2".
     */
    public CutInfoBean cut_info;
    /**
     * Rush-buy terms, for huodong_type "1".
     */
    public QiangBean qiang;
    /**
     * Group-buy terms, for huodong_type "3".
     */
    public PintuanInfoBean pintuan;

    /** The latest evaluation. */
    public static class CommentBean {
        public String comment_id;
        public String nickname;
        public String face;
        /**
         * Unlike the string times elsewhere in this class, dateline is parsed straight into a
         * long.
         */
        public long dateline;
        public String content;
        public String score;
        public String stock_name;
        public List<String> photos;
    }

    public static class CutInfoBean {
        public String ltime;
        public String number;
    }

    /** Rush-buy terms: is_limit "2" limits each user to limit_num. */
    public static class QiangBean {
        public String ltime;
        public String is_limit;
        /**
         * Only meaningful when is_limit is "2".
         */
        public String limit_num;
    }
}
