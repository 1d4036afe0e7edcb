/*
 * A serializable line that can be passed between screens, built either with the empty constructor
 * and setters or with the four-argument constructor. Fields are public, yet most also have
 * accessors and some have only a setter, so both ways of access reach the same value. Every string
 * is stored as given, with no parsing or checking.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.io.Serializable;

/**
 * One line of a shop's menu as the cart sees it: a product, or one spec of it. product_id is the
 * cart key "<productId>:<spec_id>" (e.g. "123:0" for a product without specs) and productId the
 * bare product id. In the supermarket list a Goods carrying a cateNodeInfo is a category header,
 * not a product. Numeric-looking fields are kept as strings, as the server sends them.
 */
public class Goods implements Serializable {
    /** The product this line comes from. */
    public Data_WaiMai_ShopDetail.DetailEntity productsEntity;
    public String product_id;
    /**
     * Left null by the four-argument constructor; set it separately when the bare id is needed.
     */
    public String productId;
    public String spec_id;
    public String specName;
    /** Comma-separated category ids (the product's cate_str). */
    public String typeId;
    public String title;
    public String name;
    public String logo;
    /**
     * price, pagePrice, oldprice and diffprice are separate strings; nothing here derives one from
     * another.
     */
    public String price;
    public String pagePrice;
    public String oldprice;
    public String diffprice;
    /**
     * Flags kept as the server's strings; compare them as text.
     */
    public String is_discount;
    public String is_spec;
    public String is_must;
    public String is_half;
    public String halflabel;
    public String chucan_time_label;
    /**
     * Plain ints, so they are 0 when never set.
     */
    public int sale_sku;
    public int start_selling;
    /** How many of it, e.g. in an order bought again; -1 for menu lines. */
    public int count;
    public String shop_id;
    public String shop_name;
    public String cate_id;
    /**
     * cat_id and cate_id are separate fields with their own accessors; setting one leaves the
     * other as it is.
     */
    public String cat_id;
    public String unit;
    public String intro;
    public String sales;
    public String good;
    public String main_quantity;
    /** Set only on supermarket category headers. */
    public CateNodeInfo cateNodeInfo;

    /**
     * Leaves every field null or 0. count is then 0, not the -1 used for menu lines, unless it is
     * set.
     */
    public Goods() {
    }

    /**
     * Sets only these four fields: new Goods(entity, "123:0", "Tea", -1) gives a menu line whose
     * productId, spec_id and price stay null until set.
     */
    public Goods(Data_WaiMai_ShopDetail.DetailEntity productsEntity, String product_id, String title, int count) {
        this.productsEntity = productsEntity;
        this.product_id = product_id;
        this.title = title;
        this.count = count;
    }

    public Data_WaiMai_ShopDetail.DetailEntity getProductsEntity() {
        return productsEntity;
    }

    /**
     * Kept by reference; the entity is not copied.
     */
    public void setProductsEntity(Data_WaiMai_ShopDetail.DetailEntity productsEntity) {
        this.productsEntity = productsEntity;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Some fields, like this one, have a setter but no getter; read them through the public field.
     */
    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPagePrice(String pagePrice) {
        this.pagePrice = pagePrice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getDiffprice() {
        return diffprice;
    }

    public void setDiffprice(String diffprice) {
        this.diffprice = diffprice;
    }

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public void setIs_spec(String is_spec) {
        this.is_spec = is_spec;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getIs_half() {
        return is_half;
    }

    public void setIs_half(String is_half) {
        this.is_half = is_half;
    }

    public String getHalflabel() {
        return halflabel;
    }

    public void setHalflabel(String halflabel) {
        this.halflabel = halflabel;
    }

    public String getChucan_time_label() {
        return chucan_time_label;
    }

    public void setChucan_time_label(String chucan_time_label) {
        this.chucan_time_label = chucan_time_label;
    }

    /**
     * No range check: any int, negative included, is stored.
     */
    public void setSale_sku(int sale_sku) {
        this.sale_sku = sale_sku;
    }

    public int getStart_selling() {
        return start_selling;
    }

    /**
     * Stored as given; nothing here checks it against count.
     */
    public void setStart_selling(int start_selling) {
        this.start_selling = start_selling;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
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

    public String getUnit() {
        return unit;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public CateNodeInfo getCateNodeInfo() {
        return cateNodeInfo;
    }

    /**
     * A non-null value marks this line as a supermarket category header. The object is kept by
     * reference, so its later sort changes show here.
     */
    public void setCateNodeInfo(CateNodeInfo cateNodeInfo) {
        this.cateNodeInfo = cateNodeInfo;
    }
}
