/*
 * Describes a product offered for exchange within a shop, with every server field, numbers
 * included, kept as a string. Two members add behavior beyond plain storage: getQuota turns a
 * stored "0" into the largest int value, and equals and hashCode identify a bean only by product
 * id, shop id, category id and title. That identity lets two instances with different prices or
 * counts stand for the same product in sets, maps and list lookups. selectCount is a local counter
 * outside that identity.
 */
package com.dorronor.waimai.model;

import java.util.List;
import java.util.Objects;

public class HuangouBean {
    private String product_id;
    private String shop_id;
    private String cate_id;
    private String title;
    private String photo;
    /**
     * Price fields such as price, package_price, oldprice and diffprice are strings, so callers
     * must parse them before doing arithmetic.
     */
    private String price;
    private String package_price;
    private String sales;
    private String sale_type;
    private String sale_sku;
    private String intro;
    private String is_spec;
    private String good;
    private String bad;
    private String unit;
    private String is_must;
    private String is_huangou;
    private String oldprice;
    private String diffprice;
    private String huodong_id;
    private String quota;
    private String quotalabel;
    /**
     * Elements are untyped here, so any use must cast them to a concrete type.
     */
    private List<?> specification;
    private List<String> cate_ids;
    /**
     * Not part of equals or hashCode, so changing the count does not change how the bean is found
     * in a HashSet or HashMap.
     */
    private int selectCount;

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getSale_sku() {
        return sale_sku;
    }

    public void setSale_sku(String sale_sku) {
        this.sale_sku = sale_sku;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIs_spec() {
        return is_spec;
    }

    public void setIs_spec(String is_spec) {
        this.is_spec = is_spec;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getIs_huangou() {
        return is_huangou;
    }

    public void setIs_huangou(String is_huangou) {
        this.is_huangou = is_huangou;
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

    public String getHuodong_id() {
        return huodong_id;
    }

    public void setHuodong_id(String huodong_id) {
        this.huodong_id = huodong_id;
    }

    public String getQuota() {
        // A stored "0" comes back as "2147483647", so a count compared against the parsed quota
        // never reaches it; null or any other value is returned as stored. The getter can
        // therefore differ from what setQuota saved, and copying a bean through get and set turns
        // "0" into that large number.
        if ("0".equals(quota)) {
            return String.valueOf(Integer.MAX_VALUE);
        } else {
            return quota;
        }
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getQuotalabel() {
        return quotalabel;
    }

    public void setQuotalabel(String quotalabel) {
        this.quotalabel = quotalabel;
    }

    public List<?> getSpecification() {
        return specification;
    }

    public void setSpecification(List<?> specification) {
        this.specification = specification;
    }

    public List<String> getCate_ids() {
        return cate_ids;
    }

    public void setCate_ids(List<String> cate_ids) {
        this.cate_ids = cate_ids;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof also accepts subclasses, and rejects null before the cast.
        if (!(obj instanceof HuangouBean))
            return false;
        HuangouBean temp = (HuangouBean) obj;
        // Objects.equals keeps these checks null-safe: two null ids count as equal, one null and
        // one set do not.
        if (!Objects.equals(product_id, temp.product_id))
            return false;
        if (!Objects.equals(shop_id, temp.shop_id))
            return false;
        if (!Objects.equals(cate_id, temp.cate_id))
            return false;
        if (!Objects.equals(title, temp.title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals so equal beans hash alike; changing any of
        // them while the bean sits in a hash-based collection means it can no longer be found
        // there.
        return Objects.hash(product_id, shop_id, cate_id, title);
    }
}
