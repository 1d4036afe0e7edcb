/*
 * Public-field holder in which every value is a String. Counts and balances show as given but must
 * be parsed before any arithmetic, and missing keys leave null.
 */
package com.dorronor.waimai.model;

/**
 * The member's profile and wallet of "client/member/info"; counts and amounts as text.
 */
public class MineProfileBean {
    public String face;
    public String nickname;
    public String mobile;
    public String money;
    public String hongbao_count;
    public String coupon_count;
    public String jifen;
    public String gold;
    public String msg_new_count;
    /** "1" when the balance can be withdrawn. */
    public String allow_tixian;
    public String hongbao_url;
    public String coupon_url;
    public String jifen_url;
    public String gold_link;
    public String qiandao_url;
}
