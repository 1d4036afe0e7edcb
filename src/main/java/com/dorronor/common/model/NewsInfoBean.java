/*
 * Keeps an article's title, counts and thumbnail as text, with type telling video articles apart.
 */
package com.dorronor.common.model;

/**
 * One news article of the news list (news/news/getNews). type "1" is a video article.
 */
public class NewsInfoBean {
    public String type;
    public String from;
    public String title;
    public String views;
    public String comments;
    public String thumb;
    public String adv_link;
}
