/*
 * Read-only form of MineProfileBean's data: the parser fills private fields, and there are getters
 * but no setters. It has no gold, gold_link, msg_new_count or qiandao_url.
 */
package com.dorronor.waimai.model;

/**
 * The member's profile and wallet of "client/member/info"; counts and amounts as text.
 */
public class MineWealthBean {
    private String face;
    private String nickname;
    private String mobile;
    private String money;
    private String hongbao_count;
    private String coupon_count;
    private String jifen;
    /** "1" when the balance can be withdrawn. */
    private String allow_tixian;
    private String hongbao_url;
    private String coupon_url;
    private String jifen_url;

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returned as the server's text, so parse it before arithmetic and expect null when absent.
     */
    public String getMoney() {
        return money;
    }

    public String getHongbao_count() {
        return hongbao_count;
    }

    public String getCoupon_count() {
        return coupon_count;
    }

    public String getJifen() {
        return jifen;
    }

    /**
     * Compare with "1" as text; any other value, null included, does not allow withdrawal.
     */
    public String getAllow_tixian() {
        return allow_tixian;
    }

    public String getHongbao_url() {
        return hongbao_url;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public String getJifen_url() {
        return jifen_url;
    }
}
