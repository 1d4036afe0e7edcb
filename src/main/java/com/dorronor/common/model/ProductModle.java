/*
 * Describes one ordered product with flat text fields and a list of chosen specification values.
 * It is Serializable so it can be handed to other screens, and its nested SpecificationEntity is
 * Serializable too, since Java serialization fails on any non-serializable element in that list.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product of an order (also handed to the evaluation and order-again screens). Prices are
 * numbers as text; huangou_id above 0 marks a swap-purchase item, is_discount "1" a discounted one.
 */
public class ProductModle implements Serializable {
    public String id;
    public String shop_id;
    public String product_id;
    public String product_name;
    /**
     * Quantity and prices are text; a line total such as "2" times "9.50" gives 19.00 only after
     * parsing both.
     */
    public String product_number;
    public String product_prices;
    public String product_oldprices;
    public String product_photo;
    /**
     * Text, so the above-0 test needs a parse; "0" is not above 0 and marks an ordinary item.
     */
    public String huangou_id;
    public String is_discount;
    public List<SpecificationEntity> specification;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_number() {
        return product_number;
    }

    public String getProduct_prices() {
        return product_prices;
    }

    public String getProduct_oldprices() {
        return product_oldprices;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public String getHuangou_id() {
        return huangou_id;
    }

    public String getIs_discount() {
        return is_discount;
    }

    public List<SpecificationEntity> getSpecification() {
        return specification;
    }

    /** A chosen specification value, such as "Large". */
    public static class SpecificationEntity implements Serializable {
        public String val;
    }
}
