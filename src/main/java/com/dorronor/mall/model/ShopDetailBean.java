/*
 * Holds a shop's home page as one detail object nesting its counts, goods categories and share
 * data. ShareInfo has the same role as ShareInfoBean but names its text field intro instead of
 * info, so the two cannot be swapped without copying fields across.
 */
package com.dorronor.mall.model;

import java.util.List;

/** A mall shop's home page (its goods categories and share info). */
public class ShopDetailBean {
    public DetailBean detail;

    public static class DetailBean {
        public String shop_id;
        public String title;
        public String logo;
        public String views;
        public String collects;
        public List<CateBean> cates;
        public ShareInfo share;
    }

    public static class CateBean {
        public String cate_id;
        public String title;
    }

    public static class ShareInfo {
        public String photo;
        public String title;
        public String intro;
        public String link;
        public String have_wx_app;
        public String wx_app_id;
        public String wx_app_url;
    }
}
