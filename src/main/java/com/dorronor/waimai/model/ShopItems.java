/*
 * Public fields with getters over most of them, so the same values can be read either way; banner,
 * sales_label, rank and products have no getters. Flags and numbers are all text, so min_amount,
 * freight and reduceEd_freight must be parsed before arithmetic, and null means the key was
 * absent. showActivity is local state that the parser leaves false unless the JSON has that key.
 */
package com.dorronor.waimai.model;

import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.List;

/**
 * A waimai shop in the shop lists: score, sales, delivery fee and time, distance, flags ("1" on),
 * its activities and some of its products.
 */
public class ShopItems {
    public String shop_id;
    public String title;
    public String logo;
    public String banner;
    public String avg_score;
    public String orders;
    public String sales_label;
    public String min_amount;
    public String freight;
    /** The delivery fee after the reduction, shown when is_reduce_pei is "1". */
    public String reduceEd_freight;
    public String is_reduce_pei;
    public String pei_time;
    public String juli_label;
    public String tips_label;
    /** "0" when the shop is closed. */
    public String yyst;
    public String is_new;
    public String is_live;
    public String is_ziti;
    public String is_refund;
    public PeiTypeBean peiType;
    public RankBean rank;
    public TagInfoBean tag_info;
    public List<HuodongBean> huodong;
    public List<ProductInfo> products;
    /** Local: whether all activities are shown. */
    public boolean showActivity;

    public String getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public String getOrders() {
        return orders;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public String getFreight() {
        return freight;
    }

    /**
     * When getIs_reduce_pei is not "1", freight is the fee to show. With freight "5" and
     * reduceEd_freight "2", for example, 2 shows only when the reduction is on.
     */
    public String getReduceEd_freight() {
        return reduceEd_freight;
    }

    public String getIs_reduce_pei() {
        return is_reduce_pei;
    }

    public String getPei_time() {
        return pei_time;
    }

    public String getJuli_label() {
        return juli_label;
    }

    public String getTips_label() {
        return tips_label;
    }

    /**
     * Text compared as "0"; null means the key was absent, which is not the same as closed.
     */
    public String getYyst() {
        return yyst;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getIs_ziti() {
        return is_ziti;
    }

    public String getIs_refund() {
        return is_refund;
    }

    public PeiTypeBean getPeiType() {
        return peiType;
    }

    public TagInfoBean getTag_info() {
        return tag_info;
    }

    /**
     * The full list; how many of its entries show is governed by showActivity, which this getter
     * does not read.
     */
    public List<HuodongBean> getHuodong() {
        return huodong;
    }

    /** The shop's place in a ranking, with its badge. */
    public static class RankBean {
        public String label;
        public String icon;
        public String link;
    }

    public static class TagInfoBean {
        public String title;
        /** Colour as Utils.parseColor reads it. */
        public String color;

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * One activity row: title and word with their colour, all kept as the text sent.
     */
    public static class HuodongBean {
        public String title;
        public String word;
        public String color;

        public String getTitle() {
            return title;
        }

        public String getWord() {
            return word;
        }

        public String getColor() {
            return color;
        }
    }
}
