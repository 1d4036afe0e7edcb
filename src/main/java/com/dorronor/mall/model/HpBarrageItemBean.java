/*
 * Each message keeps a photo, a title and a format_time string, with no parsing done here.
 */
package com.dorronor.mall.model;

import java.util.List;

/** Recent orders shown as a barrage. */
public class HpBarrageItemBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String photo;
        public String title;
        public String format_time;
    }
}
