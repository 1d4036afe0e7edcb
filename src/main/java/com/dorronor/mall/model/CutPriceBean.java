/*
 * A parsed response that keeps only the url field; Gson skips any other keys.
 */
package com.dorronor.mall.model;

/** Result of opening a bargain: the page to continue on. */
public class CutPriceBean {
    public String url;
}
