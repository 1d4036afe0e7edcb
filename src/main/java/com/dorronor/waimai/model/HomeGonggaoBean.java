/*
 * Public fields read straight from JSON. gonggao stays null when the answer has no notice object,
 * whatever open says.
 */
package com.dorronor.waimai.model;

/**
 * The home page "gonggao" module: a notice shown when open is "1".
 */
public class HomeGonggaoBean {
    public String open;
    public GonggaoBean gonggao;

    public static class GonggaoBean {
        public String title;
        public String link;
    }
}
