/*
 * Plain holder for a yellow page shop, every value as text: lng and lat must be parsed before use
 * as coordinates, and flags such as is_collect, have_mall and have_waimai are compared as strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/** The shop of a yellow page; score is the sum of comments' scores. */
public class YellowShopBean {
    public String shop_id;
    public String title;
    public String logo;
    public String banner;
    public String phone;
    public String addr;
    public String lng;
    public String lat;
    public String info;
    public String yy_time;
    public String views;
    public String collects;
    public String is_collect;
    public String score;
    public String comments;
    public String cates_title;
    public String detail;
    public String weixin;
    public String apply_url;
    public String have_mall;
    public String have_waimai;
    public List<String> tags;
}
