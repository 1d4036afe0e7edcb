/*
 * Pairs the news category tabs with the first page of NewsInfoBean articles.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The home page's news module: its category tabs and the first page of articles.
 */
public class NewsComponent {
    public List<CateInfoBean> cate_items;
    public List<NewsInfoBean> news_items;
}
