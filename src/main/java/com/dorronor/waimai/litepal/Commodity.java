/*
 * Describes one shopping cart line item, which LitePal persists as a table row and which can also
 * be passed through Java serialization. Besides the identifiers and display text it keeps a count,
 * the original price, a price difference, and totals after and before discount. Callers set these
 * as stored values, and nothing here recomputes them. The one derived value is
 * getOriginTotalPrice, which multiplies the original price by the count. copy builds a separate
 * item with the same field values, for example so one entry can be changed without altering
 * another.
 */
package com.dorronor.waimai.litepal;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 商品信息
 */

public class Commodity extends DataSupport implements Serializable {
    private String shop_id;//商铺id
    private String spec_id;//规格id
    private String product_id;//商品id
    private String commodity_id;//商品id
    /**
     * Kept as text while every other money field is a double, so callers must parse it before
     * doing arithmetic.
     */
    private String price;//单价
    private double package_price;//包装价格
    private String shopcart_name;//菜名 商品名称
    private String spec_name;//规格名
    private String spec_photo;//图片
    private String is_spec;//是否需要规格
    private int sale_sku;//销售量
    /**
     * Acts as the multiplier in getOriginTotalPrice. It is 0 until set.
     */
    private int count;//商品数量
    private String typeId;
    /**
     * These totals are stored as given and are not kept in step with count or price by this class.
     */
    private double totalAmount;
    private double totalPackagePrice;

    private String is_must;   //是否是必选商品
    private String is_discount;//是否参与折扣
    private String is_half;//是否半价
    private double oldprice;//原价
    private double diffprice;//差价
    private double totalPrice;//优惠后价格
    /**
     * This is set separately and may differ from getOriginTotalPrice, which is computed each time
     * from oldprice and count.
     */
    private double oldTotalPrice;//原价
    private String orderingPersonId;//点餐人
    private String cate_id; //菜品分类的id
    private String cat_id;//菜品分类最上级的分类的id
    /**
     * It is 0 until set, because the field is a primitive int.
     */
    private int start_selling;//起售份数
    private String attr_name;

    public String getIs_half() {
        return is_half;
    }

    public void setIs_half(String is_half) {
        this.is_half = is_half;
    }

    public int getStart_selling() {
        return start_selling;
    }

    public void setStart_selling(int start_selling) {
        this.start_selling = start_selling;
    }


    /**
     * Copies every declared field, including is_half and start_selling, through the setters. The
     * strings are shared between the two items, but since strings are immutable, changing one item
     * later does not affect the other. The object is created with new, so state kept by the
     * LitePal base class is not carried over and the copy starts as a fresh object.
     */
    public Commodity copy() {
        Commodity copy = new Commodity();
        copy.setShop_id(shop_id);
        copy.setSpec_id(spec_id);
        copy.setProduct_id(product_id);
        copy.setCommodity_id(commodity_id);
        copy.setPrice(price);
        copy.setPackage_price(package_price);
        copy.setShopcart_name(shopcart_name);
        copy.setSpec_name(spec_name);
        copy.setAttr_name(attr_name);
        copy.setSpec_photo(spec_photo);
        copy.setIs_spec(is_spec);
        copy.setSale_sku(sale_sku);
        copy.setCount(count);
        copy.setTypeId(typeId);
        copy.setTotalAmount(totalAmount);
        copy.setTotalPackagePrice(totalPackagePrice);
        copy.setIs_must(is_must);
        copy.setIs_discount(is_discount);
        copy.setOldprice(oldprice);
        copy.setDiffprice(diffprice);
        copy.setTotalPrice(totalPrice);
        copy.setOldTotalPrice(oldTotalPrice);
        copy.setOrderingPersonId(orderingPersonId);
        copy.setCate_id(cate_id);
        copy.setCat_id(cat_id);
        copy.setStart_selling(start_selling);
        copy.setIs_half(is_half);
        return copy;
    }

    /**
     * 原总价
     */
    public double getOriginTotalPrice() {
        // Computed from the current fields on each call. For example, an oldprice of 12.5 and a
        // count of 3 give 37.5, and a count of 0 gives 0.
        return getOldprice() * getCount();
    }


    public String getOrderingPersonId() {
        return orderingPersonId;
    }

    public void setOrderingPersonId(String orderingPersonId) {
        this.orderingPersonId = orderingPersonId;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }


    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getOldTotalPrice() {
        return oldTotalPrice;
    }

    public void setOldTotalPrice(double oldTotalPrice) {
        this.oldTotalPrice = oldTotalPrice;
    }

    public double getDiffprice() {
        return diffprice;
    }

    public void setDiffprice(double diffprice) {
        this.diffprice = diffprice;
    }

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public double getOldprice() {
        return oldprice;
    }

    public void setOldprice(double oldprice) {
        this.oldprice = oldprice;
    }


    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * The primitive is boxed on return, so the result is never null and unboxing it is safe.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }


    /**
     * It is boxed from a primitive, like getTotalAmount, so it is never null.
     */
    public Double getTotalPackagePrice() {
        return totalPackagePrice;
    }

    public void setTotalPackagePrice(double totalPackagePrice) {
        this.totalPackagePrice = totalPackagePrice;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * It is boxed from a primitive, so it is never null, and it is 0.0 until set.
     */
    public Double getPackage_price() {
        return package_price;
    }

    public void setPackage_price(double package_price) {
        this.package_price = package_price;
    }

    public String getShopcart_name() {
        return shopcart_name;
    }

    public void setShopcart_name(String shopcart_name) {
        this.shopcart_name = shopcart_name;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getSpec_photo() {
        return spec_photo;
    }

    public void setSpec_photo(String spec_photo) {
        this.spec_photo = spec_photo;
    }

    public String getIs_spec() {
        return is_spec;
    }

    public void setIs_spec(String is_spec) {
        this.is_spec = is_spec;
    }

    public int getSale_sku() {
        return sale_sku;
    }

    public void setSale_sku(int sale_sku) {
        this.sale_sku = sale_sku;
    }

    /**
     * getOriginTotalPrice reads this through the getter, so any override of it would also change
     * that total.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }
}
