/*
 * Both values are text; code that branches on true_type compares strings such as "2", not numbers.
 */
package com.dorronor.mall.web.pojo;

/**
 * The web bridge's "appNativePushToProductDetail" parameter: the product and its kind (true_type
 * "0"/"1" rush buy, "2" bargain, "3" group buy).
 */
public class GoodsInfoBean {
    public String product_id;
    public String true_type;
}
