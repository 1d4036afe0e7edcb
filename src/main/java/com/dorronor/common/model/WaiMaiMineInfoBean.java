/*
 * Splits the takeaway centre answer into the user's figures and the screen layout: DetailBean
 * pairs each count with the URL it opens, while SiteBean holds two optional cards and a list of
 * entries.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The data of client/member/waimai_center: the user's figures (detail) and the screen's modules
 * (site).
 */
public class WaiMaiMineInfoBean {
    public DetailBean detail;
    public SiteBean site;

    public static class DetailBean {
        public String kefu_phone;
        public String nickname;
        public String face;
        public String money;
        /**
         * Counts are text, such as "3", shown as they come or parsed for any arithmetic.
         */
        public String hongbao_count;
        public String hongbao_url;
        public String coupon_count;
        public String coupon_url;
        public String collect_count;
        public String collect_url;
        public String qiandao_url;
        public String msg_new_count;
    }

    public static class SiteBean {
        /** The red packet package card; hidden when its title is empty. */
        public WaimaiModuleBean hongbaopackage;
        /** The delivery card; hidden when its title is empty. */
        public WaimaiModuleBean peicard;
        /**
         * Same entry shape as MineInfoBean.FunctionInfo but its own class, so a change to one does
         * not reach the other.
         */
        public List<WaimaiModuleBean> waimaiModule;
    }

    /** An entry: type "kefu" dials the service phone; login "1" needs a logged-in user. */
    public static class WaimaiModuleBean {
        public String photo;
        public String title;
        public String type;
        public String login;
        public String link;
    }
}
