/*
 * Keeps a per-shop shopping cart in the LitePal database, with one Commodity row per product,
 * shopcart_name and ordering person, plus one Shop row per shop. Adding goes through addCommodity:
 * an existing row is raised by modifyCommodityNum, and a missing row is built by
 * buildCommodityByGoods and saved. Removing lowers the count through removeCommodity or
 * minusCommodity and drops the row at the floor through deleteCommodity, which clears the shop
 * once none of its rows are left. A static map filled by addShopInfo(ShopDetail) holds each shop's
 * purchase limit, and getXianGou reads it, so that call has to come first. The discount totals
 * spend this limit across rows ordered by diffprice descending: units within the limit are charged
 * price and units beyond it are charged oldprice.
 */
package com.dorronor.common.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.Shop;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SaveCommodityUtils {
    /**
     * Maps shop_id to that shop's raw quota string. addShopInfo(ShopDetail) creates it lazily and
     * stores only non-empty quotas, so an empty quota arriving later leaves the earlier value in
     * place.
     */
    private static HashMap<String, String> xiangouCountofShop;

    /**
     * Records the shop's quota for getXianGou. A null item does nothing, and a repeated shop_id
     * overwrites the earlier quota.
     */
    public static void addShopInfo(ShopDetail item) {
        if (item == null) {
            return;
        }
        if (xiangouCountofShop == null) {
            xiangouCountofShop = new HashMap<>();
        }
        if (!TextUtils.isEmpty(item.quota)) {
            xiangouCountofShop.put(item.shop_id, item.quota);
        }
    }

    /**
     * Turns the stored quota into a unit limit, where Integer.MAX_VALUE means unlimited. A missing
     * or empty value, "0", and any string that Utils.parseInt turns into 0 all give MAX_VALUE,
     * while "3" gives 3.
     */
    public static int getXianGou(String shopId) {
        String s = xiangouCountofShop.get(shopId);
        if (TextUtils.isEmpty(s) ) {
            return Integer.MAX_VALUE;
        } else {
            if ("0".equals(s)) {
                return Integer.MAX_VALUE;
            } else {
                int xiangou = Utils.parseInt(s);
                if (xiangou == 0) {
                    xiangou = Integer.MAX_VALUE;
                }
                return xiangou;
            }
        }
    }

    /**
     * Finds the row by shopcart_name and product_id across all ordering persons and uses the first
     * match, so a matching row must already exist, or get(0) throws. When stock allows, it adds
     * exactly one unit.
     */
    private static boolean modifyCommodityNum(Commodity comm) {
        LogUtil.i("shopCartAttrName--->" + comm.getShopcart_name());
        LogUtil.i("product_id--->" + comm.getProduct_id());
        List<Commodity> commodities = DataSupport.where("shopcart_name = ?and product_id=?", comm.getShopcart_name(), comm.getProduct_id()).find(Commodity.class);
        Commodity commodity = commodities.get(0);
        // Refuses when sale_sku is at or below the product's total count in the shop, so sale_sku 5
        // with 5 in the cart allows no sixth unit.
        if (commodity.getSale_sku() <= getGoodsNum(commodity.getShop_id(), commodity.getCommodity_id())) {
            ToastUtil.show("库存不足");
            return false;
        }
        // The totals are computed from count + 1 before setCount runs, so they describe the new
        // count. The price comes from comm, the caller's object, not from the stored row: count 2,
        // price "10" and package price 1 give 30 and 3.
        commodity.setTotalAmount((commodity.getCount() + 1) * Double.parseDouble(comm.getPrice()));
        commodity.setTotalPackagePrice((commodity.getCount() + 1) * comm.getPackage_price());
        commodity.setCount(commodity.getCount() + 1);
        // updateAll writes the changed fields to every row with this product_id and shopcart_name.
        // The method returns isSaved() of the loaded row, not the number of rows updated.
        commodity.updateAll("product_id=? and shopcart_name=?", comm.getProduct_id(), comm.getShopcart_name());
        LogUtil.i("modifyCommodityNum--->" + commodity.isSaved() + "\n commodity.getCount()--->" + commodity.getCount() +
                "\nTotalAmount--->" + commodity.getTotalAmount() + "\nTotalPackagePrice" + commodity.getTotalPackagePrice());
        return commodity.isSaved();
    }

    /**
     * For discounted rows (is_discount "1"), checkDiscountGoodsAmount only shows a warning toast.
     * The unit is still added, and the units beyond the limit are priced at oldprice later.
     */
    public static boolean addExistedCommodity(Commodity commodity) {
        if ("1".equals(commodity.getIs_discount())) {
            checkDiscountGoodsAmount(commodity.getShop_id());
        }
        return modifyCommodityNum(commodity);
    }

    /**
     * Walks the shop's rows for one with the same shopcart_name and product_id. If it finds one,
     * it refreshes that row's stock and adds one unit. Otherwise it creates a row with count 1,
     * unless sale_sku is 0. An empty cart for the shop first makes sure a Shop row exists.
     */
    @Deprecated
    public static boolean addCommodity(Goods item, String attrName, String shopCartAttrName) {
        List<Commodity> data = getCommodityList(item.shop_id);
        if ("1".equals(item.is_discount)) {
            checkDiscountGoodsAmount(item.shop_id);
        }
        if (data.size() == 0) {
            addShopInfo(item);
        }
        for (Commodity com : data) {
            if (com.getShopcart_name().equals(shopCartAttrName) && com.getProduct_id().equals(item.getProduct_id())) {
                // The fresh sale_sku is written before modifyCommodityNum runs, because that
                // method re-reads the row and checks stock against the stored value.
                com.setSale_sku(item.sale_sku);
                com.updateAll("product_id=? and shopcart_name=?", com.getProduct_id(), com.getShopcart_name());
                return modifyCommodityNum(com);
            }
        }
        // This is reached only when no row matched, so removeCommodity usually finds nothing to
        // decrement here. The toast is shown and false is returned either way.
        if (item.sale_sku == 0) {
            removeCommodity(item, shopCartAttrName);
            ToastUtil.show(item.name + "在购物车中的数量发生变化");
            return false;
        } else {
            Commodity commodity = new Commodity();
            commodity.setShop_id(item.shop_id);
            commodity.setSpec_id(item.spec_id);
            commodity.setProduct_id(item.getProduct_id());
            commodity.setCommodity_id(item.productId);
            commodity.setPrice(item.price);
            commodity.setPackage_price(Double.parseDouble(item.pagePrice));
            commodity.setSpec_photo(item.logo);
            commodity.setSpec_name(item.name);
            commodity.setAttr_name(attrName);
            commodity.setShopcart_name(shopCartAttrName);
            commodity.setIs_spec(item.is_spec);
            commodity.setSale_sku(item.sale_sku);
            commodity.setIs_must(item.getIs_must());
            commodity.setIs_discount(item.is_discount);
            commodity.setOldprice(Utils.parseDouble(item.oldprice));
            commodity.setDiffprice(Utils.parseDouble(item.diffprice));
            LogUtil.i("addCommodity--->" + item.getIs_must());
            // A product listed in the hot list takes its typeId from Api.GOOD_LIST. Calling
            // item.setTypeId as well means that a later non-matching hot entry, which writes
            // item.typeId, writes the same value and does not undo it.
            List<String> hotComm = ShopActivity.getHotComm();
            if (hotComm != null && hotComm.size() > 0) {
                for (int i = 0; i < hotComm.size(); i++) {
                    if (item.getProductId().equals(hotComm.get(i))) {
                        for (int j = 0; j < Api.GOOD_LIST.size(); j++) {
                            if (Api.GOOD_LIST.get(j).getProductId().equals(item.getProductId())) {
                                item.setTypeId(Api.GOOD_LIST.get(j).typeId);
                                commodity.setTypeId(Api.GOOD_LIST.get(j).typeId);
                            }
                        }
                    } else {
                        commodity.setTypeId(item.typeId);
                    }
                }
            } else {
                commodity.setTypeId(item.typeId);
            }

            // A new row holds one unit, so its totals equal one unit's price and package price.
            commodity.setTotalAmount(Double.parseDouble(item.price));
            commodity.setTotalPackagePrice(Double.parseDouble(item.pagePrice));
            commodity.setCount(1);
            commodity.save();
            LogUtil.i("addCommodity--->" + commodity.isSaved());
            return commodity.isSaved();

        }


    }

    /**
     * Makes sure the shop has a Shop row. It returns true when a row already exists, otherwise the
     * result of save().
     */
    public static boolean addShopInfo(Goods item) {
        List<Shop> shops = DataSupport.where("shop_id=?", item.shop_id).find(Shop.class);
        if (shops != null && shops.size() > 0) {
            return true;
        } else {
            Shop shop = new Shop();
            LogUtil.i("-------" + item.getShop_name());
            shop.setShop_name(item.getShop_name());
            shop.setShop_id(item.shop_id);
            return shop.save();
        }
    }

    public static List<Shop> getShopList() {
        List<Shop> shopList = DataSupport.findAll(Shop.class);

        return shopList;
    }

    /**
     * Finds the row by shopcart_name and product_id with no person filter and removes one unit,
     * returning false when no row exists. At zero the row is deleted; otherwise the totals are
     * recomputed from item's price strings, so count 3, price "12.5" and pagePrice "1.0" become
     * count 2, 25.0 and 2.0.
     */
    public static boolean removeCommodity(Goods item, String shopCartAttrName) {
        List<Commodity> commodities = DataSupport.where("shopcart_name = ?and product_id=?", shopCartAttrName, item.getProduct_id()).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            Commodity commodity = commodities.get(0);
            int count = commodity.getCount() - 1;
            if (count == 0) {
                // deleteCommodity returns the number of rows deleted, and only exactly one counts
                // as success.
                return deleteCommodity(commodity, commodity.getOrderingPersonId()) == 1 ? true : false;
            } else {
                commodity.setTotalAmount(count * Double.parseDouble(item.price));
                commodity.setTotalPackagePrice(count * Double.parseDouble(item.pagePrice));
                commodity.setCount(count);
                commodity.updateAll("product_id=? and shopcart_name=?", item.getProduct_id(), shopCartAttrName);
                LogUtil.i("removeCommodity--->" + commodity.isSaved() + " commodity.getCount()--->" + commodity.getCount());
                return commodity.isSaved();
            }
        }
        return false;
    }

    /**
     * Builds a Goods holding only the three fields removeCommodity reads. The package price goes
     * through String.valueOf so that removeCommodity can parse it back with Double.parseDouble.
     */
    public static boolean removeExistedCommodity(Commodity commodity) {
        Goods good = new Goods();
        good.setProduct_id(commodity.getProduct_id());
        good.setPrice(commodity.getPrice());
        good.setPagePrice(String.valueOf(commodity.getPackage_price()));
        return removeCommodity(good, commodity.getShopcart_name());
    }

    /**
     * Sums count over every row of the shop, for all persons, and gives 0 for an empty cart.
     */
    public static int getShopCartCommCount(String shop_id) {
        int commCount = 0;
        List<Commodity> commodities = getCommodityList(shop_id);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                commCount += comm.getCount();
            }
        }
        return commCount;
    }

    /**
     * Sums the stored totalAmount values, which are price times count with no limit applied.
     */
    public static double getShopCartTotalAmount(String shop_id) {
        double totalAmount = 0;
        List<Commodity> commodities = getCommodityList(shop_id);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                totalAmount += comm.getTotalAmount();
            }
        }
        LogUtil.i("pagePrices--->" + totalAmount);
        return totalAmount;
    }

    /**
     * The rows come from getSortedCommodityList (diffprice descending), so the limit goes first to
     * the rows with the largest price gap. With a limit of 3, row A (count 2, price 10, oldprice
     * 15) costs 20 and leaves 1. Row B (count 2, price 8, oldprice 10) then costs 8 + 10 = 18, so
     * the total is 38.
     */
    public static double getShopCartTotalAmountAfterDiscount(String shopId, int xiangou) {
        double totalAmout = 0;
        List<Commodity> sortedCommodityList = getSortedCommodityList(shopId);
        if (sortedCommodityList == null || sortedCommodityList.size() == 0) {
            return totalAmout;
        }
        // Here a limit of 0 means no limit, matching what getXianGou returns for a "0" quota.
        if (xiangou == 0) {
            xiangou = Integer.MAX_VALUE;
        }
        for (int i = 0; i < sortedCommodityList.size(); i++) {
            Commodity commodity = sortedCommodityList.get(i);
            MethodResult<Double, Integer> commodityPriceAfterDiscount = getCommodityPriceAfterDiscount(commodity, xiangou);
            totalAmout += commodityPriceAfterDiscount.getV();
            xiangou = commodityPriceAfterDiscount.getT();
        }
        return totalAmout;
    }

    /**
     * Returns the row's cost paired with the limit that is left. Only is_discount "0" bypasses the
     * limit; any other value, null included, is priced as discounted.
     */
    private static MethodResult<Double, Integer> getCommodityPriceAfterDiscount(Commodity commodity, Integer xiangou) {
        double commodityTotalPrice = 0;
        int count = commodity.getCount();
        double price = Utils.parseDouble(commodity.getPrice());
        double oldPrice = commodity.getOldprice();
        if ("0".equals(commodity.getIs_discount())) {
            // A non-discounted row costs count × oldprice and uses none of the limit.
            return new MethodResult<Double, Integer>(count * oldPrice, xiangou);
        }

        if (xiangou >= count) {
            commodityTotalPrice = count * price;
            xiangou -= count;
        } else {
            // Split pricing: with count 5, limit 2, price 8 and oldprice 10, the cost is 2×8 +
            // 3×10 = 46 and no limit is left for later rows.
            commodityTotalPrice += xiangou * price;
            commodityTotalPrice += (count - xiangou) * oldPrice;
            xiangou = 0;
        }
        return new MethodResult<Double, Integer>(commodityTotalPrice, xiangou);
    }

    /**
     * LitePal sums the count column over the shop's discounted rows, across all persons and names.
     * The sum is unboxed into an int.
     */
    public static int getDiscountGoodsAmount(String shopId) {
        Integer count = DataSupport
                .where("shop_id = ? and is_discount=?", shopId, "1")
                .sum(Commodity.class, "count", Integer.class);
        return count;
    }

    /**
     * Warns when one more discounted unit would go past the limit, which is when the limit minus 1
     * is below the current amount. With a limit of 3 and 3 units in the cart, 2 < 3 and the toast
     * shows. With MAX_VALUE the subtraction cannot overflow and the toast never shows.
     */
    private static void checkDiscountGoodsAmount(String shopId) {
        int xianGou = getXianGou(shopId);
        int discountGoodsAmount = getDiscountGoodsAmount(shopId);
        if (xianGou - 1 < discountGoodsAmount) {
            ToastUtil.show(R.string.超出限购的部分按照原价计算);
        }
    }

    /**
     * Only rows with a positive package_price are read, and only their totalPackagePrice column is
     * loaded, so the other fields of these objects stay at their defaults.
     */
    public static double getShopCartPagePrices(String shop_id) {
        double pagePrices = 0;
        List<Commodity> commodities = DataSupport.select("totalPackagePrice")
                .where("package_price > ? and shop_id = ?", "0", shop_id)
                .find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                pagePrices += comm.getTotalPackagePrice();
            }
        }
        LogUtil.i("pagePrices--->" + pagePrices);
        return pagePrices;
    }

    /**
     * Sums count over every row with this commodity_id in the shop, across all shopcart_names and
     * persons.
     */
    public static int getTotalGoodNum(String shop_id, String commodity_id) {
        int count = 0;
        List<Commodity> commodities = DataSupport.select("count")
                .where("commodity_id = ? and shop_id = ?", commodity_id, shop_id).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                count += comm.getCount();
            }
        }
        LogUtil.i("getGoodsNum" + count);
        return count;
    }

    /**
     * Sums count over every row with this product_id in the shop, across all shopcart_names and
     * persons.
     */
    public static int getGoodsNum(String shop_id, String product_id) {
        LogUtil.i("getGoodsNum----------》product_id" + product_id);
        int count = 0;
        List<Commodity> commodities = DataSupport.select("count")
                .where("product_id = ? and shop_id = ?", product_id, shop_id).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                count += comm.getCount();
            }
        }
        LogUtil.i("getGoodsNum" + count);
        return count;
    }

    /**
     * Returns the count of the first row that matches both keys. An empty shopcart_name returns 0
     * without a query.
     */
    public static int getCommodityCount(String product_id, String shopCartAttrName) {
        if (!TextUtils.isEmpty(shopCartAttrName)) {
            List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=?", shopCartAttrName, product_id).find(Commodity.class);
            LogUtil.i("shopcart_name =" + shopCartAttrName + ",product_id=" + product_id);
            if (commodities != null && commodities.size() > 0) {
                Commodity commodity = commodities.get(0);
                return commodity.getCount();
            } else return 0;
        }
        return 0;
    }

    /**
     * typeId holds comma-separated category ids. For each piece equal to cate_id, the row's count
     * is added: a row with typeId "3,7" and count 2 adds 2 for cate_id "7".
     */
    public static int getTypeCommodityCount(Type item) {
        int typeCount = 0;
        List<Commodity> commodities = DataSupport.select("typeid", "count").where("shop_id = ?", item.itemsEntity.shop_id).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (int i = 0; i < commodities.size(); i++) {
                String[] split = commodities.get(i).getTypeId().split(",");
                if (split != null && split.length > 0) {
                    for (int j = 0; j < split.length; j++) {
                        if (item.itemsEntity.cate_id.equals(split[j])) {
                            typeCount += commodities.get(i).getCount();
                        }
                    }
                }
            }
        }
        LogUtil.d("getTypeCommodityCount" + typeCount);
        return typeCount;
    }

    public static int getShopCartCommCount(String shop_id, String orderingPersonId) {
        int commCount = 0;
        List<Commodity> commodities = getCommodityList(shop_id);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                commCount += comm.getCount();
            }
        }
        return commCount;
    }

    /**
     * 再来一单
     */
    public static void addAgainCommodity(Goods goods, String attrName, String shopCartAttrName, String orderingPersonId) {
        String s = validateOrderingPersonId(orderingPersonId);
        for (int j = 0; j < Api.GOOD_LIST.size(); j++) {
            Goods sourceGoods = Api.GOOD_LIST.get(j);
            if (sourceGoods.getProductId().equals(goods.getProductId())) {
                goods.setStart_selling(sourceGoods.getStart_selling());
                if (goods.sale_sku == 0) {

                    ToastUtil.show(goods.name + "已售罄");
                    return;
                } else {
                    if (goods.count >= goods.getStart_selling() && goods.sale_sku >= goods.getStart_selling()) {
                        if (!sourceGoods.is_spec.equals(goods.is_spec)) {
                            ToastUtil.show(goods.name +
                                    "在购物车中的数量发生变化");
                            return;
                        } else if ("0".equals(goods.spec_id) || TextUtils.isEmpty(goods.spec_id)) {
                            goods.setDiffprice(sourceGoods.getDiffprice());
                            goods.setIs_discount(sourceGoods.getIs_discount());
                            goods.setOldprice(sourceGoods.getOldprice());
                            goods.setPrice(sourceGoods.price);
                        } else {
                            if (sourceGoods.productsEntity != null) {
                                for (Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity spec : sourceGoods.productsEntity.specs) {
                                    if (goods.spec_id.equals(spec.spec_id)) {
                                        goods.setPrice(spec.price);
                                        goods.setOldprice(spec.oldprice);
                                        goods.setDiffprice(spec.diffprice);
                                        goods.setIs_discount(spec.is_discount);
                                    }
                                }
                            }
                        }
                        goods.setTypeId(sourceGoods.typeId);
                        goods.setLogo(sourceGoods.logo);
                        goods.setShop_name(sourceGoods.getShop_name());
                        LogUtil.d("addAgainCommodity===goods" + goods.count);
                        for (int i = 0; i < goods.count - goods.getStart_selling() + 1; i++) {
                            addCommodity(goods, attrName, shopCartAttrName, s);
                        }

                    }

                }
            }
        }
    }

    /**
     * Only the price column changes, on every row with this product_id and shopcart_name.
     * totalAmount and totalPackagePrice keep their stored values.
     */
    public static void modifyCommodity(Commodity commodity, Goods goods) {
        commodity.setPrice(goods.price);
        commodity.updateAll("product_id=? and shopcart_name=?", commodity.getProduct_id(), commodity.getShopcart_name());
    }

    /**
     * 判断是否有必选商品
     *
     * @param shop_id
     * @return
     */
    public static boolean getMustHaveProduct(String shop_id) {
        // The query string is joined as "is_must =?and shop_id =?", which SQLite still reads as
        // two conditions. The method is true when any of the shop's rows has is_must "1".
        List<Commodity> commodities = DataSupport.where("is_must =?" + "and shop_id =?", "1", shop_id).find(Commodity.class);
        LogUtil.i("commodities--->" + commodities.size());
        return commodities != null && commodities.size() > 0;
    }


    /**
     * @param item 根据 orderingPersonId 分别计算每个用餐人点的商品个数。
     */
    public static int getTypeCommodityCount(Type item, String orderingPersonId) {
        // Works like the shop-wide version, limited to one person's rows. The id is used exactly
        // as given.
        int typeCount = 0;
        List<Commodity> commodities = DataSupport.select("typeid", "count").where("shop_id = ? and orderingpersonid=?", item.itemsEntity.shop_id, orderingPersonId).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (int i = 0; i < commodities.size(); i++) {
                String[] split = commodities.get(i).getTypeId().split(",");
                if (split != null && split.length > 0) {
                    for (int j = 0; j < split.length; j++) {
                        if (item.itemsEntity.cate_id.equals(split[j])) {
                            typeCount += commodities.get(i).getCount();
                        }
                    }
                }
            }
        }
        LogUtil.d("getTypeCommodityCount" + typeCount);
        return typeCount;
    }

    /**
     * 将店铺中旧用餐人的商品转给新用餐人。
     *
     * @param shopId
     * @param oldOrderingPersonId
     * @param newOrderingPersonId
     * @return
     */
    public static int updateOrderingPersonId(String shopId, String oldOrderingPersonId, String newOrderingPersonId) {
        // Returns the number of rows moved. Neither id is mapped to "-1" here, so the rows of an
        // anonymous person must be addressed as "-1".
        ContentValues contentValues = new ContentValues();
        contentValues.put("orderingpersonid", newOrderingPersonId);
        return DataSupport.updateAll(Commodity.class, contentValues, "shop_id =? and orderingpersonid=?", shopId, oldOrderingPersonId);
    }

    /**
     * 清空指定用餐人在店铺中的点餐。
     *
     * @param shopId
     * @param orderingPersonId
     * @return
     */
    public static int cleanShopCarForOrderingPersonId(String shopId, String orderingPersonId) {
        // Deletes only the Commodity rows. The shop's Shop row stays, and the id is used as given.
        return DataSupport.deleteAll(Commodity.class, "shop_id =? and orderingpersonid=?", shopId, orderingPersonId);
    }

    /**
     * Builds the same minimal Goods as removeExistedCommodity, and the id is normalised before
     * minusCommodity uses it.
     */
    public static boolean minusExistedCommodity(Commodity commodity, String oreringPersonId) {
        String s = validateOrderingPersonId(oreringPersonId);
        Goods good = new Goods();
        good.setProduct_id(commodity.getProduct_id());
        good.setPrice(commodity.getPrice());
        good.setPagePrice(String.valueOf(commodity.getPackage_price()));
        return minusCommodity(good, commodity.getShopcart_name(), s);
    }

    /**
     * Issues the same discount warning as the single-argument version, then raises the row for
     * this person only.
     */
    public static boolean addExistedCommodity(Commodity commodity, String orderingPersonId) {
        String s = validateOrderingPersonId(orderingPersonId);
        if ("1".equals(commodity.getIs_discount())) {
            checkDiscountGoodsAmount(commodity.getShop_id());
        }
        return modifyCommodityNum(commodity, s);
    }

    /**
     * 通过商品Id 以及 shopCartAttrName 获取菜谱的个数。
     *
     * @param product_id
     * @param shopCartAttrName
     * @param orderingPersonId
     * @return
     */
    public static int getCommodityCount(String product_id, String shopCartAttrName, String orderingPersonId) {
        // Works like the two-argument version, restricted to the normalised person.
        String s = validateOrderingPersonId(orderingPersonId);
        if (!TextUtils.isEmpty(shopCartAttrName)) {
            List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=? and orderingpersonid=?", shopCartAttrName, product_id, s).find(Commodity.class);
            LogUtil.i("shopcart_name =" + shopCartAttrName + ",product_id=" + product_id);
            if (commodities != null && commodities.size() > 0) {
                Commodity commodity = commodities.get(0);
                return commodity.getCount();
            } else return 0;
        }
        return 0;
    }

    /**
     * Sums count over this person's rows for the product, across every shopcart_name.
     */
    public static int getGoodsNum(String shop_id, String product_id, String orderingPersonId) {
        LogUtil.i("getGoodsNum----------》product_id" + product_id);
        String s = validateOrderingPersonId(orderingPersonId);
        int count = 0;
        List<Commodity> commodities = DataSupport.select("count")
                .where("product_id = ? and shop_id = ? and orderingpersonid=?", product_id, shop_id, s).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                count += comm.getCount();
            }
        }
        LogUtil.i("getGoodsNum" + count);
        return count;
    }

    /**
     * Sums count over this person's rows for the commodity_id, across every shopcart_name.
     */
    public static int getTotalGoodNum(String shop_id, String commodity_id, String orderingPersonId) {
        String s = validateOrderingPersonId(orderingPersonId);
        int count = 0;
        List<Commodity> commodities = DataSupport.select("count")
                .where("commodity_id = ? and shop_id = ? and orderingpersonid=?", commodity_id, shop_id, s).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (Commodity comm : commodities) {
                count += comm.getCount();
            }
        }
        LogUtil.i("getGoodsNum" + count);
        return count;
    }

    /**
     * Removes one unit from this person's row and returns false when there is none.
     */
    public static boolean minusCommodity(Goods item, String shopCartAttrName, String orderingPersonId) {
        String s = validateOrderingPersonId(orderingPersonId);
        List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=? and orderingpersonid=?", shopCartAttrName, item.getProduct_id(), s).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            Commodity commodity = commodities.get(0);
            int count = commodity.getCount() - 1;
            // A row is never left below start_selling. With start_selling 3, a count of 3 deletes
            // the row instead of going to 2, while a count of 4 goes to 3.
            if (count == 0 || commodity.getCount() <= commodity.getStart_selling()) {
                return (deleteCommodity(commodity, commodity.getOrderingPersonId()) == 1) ? true : false;
            } else {
                commodity.setTotalAmount(count * Double.parseDouble(item.price));
                commodity.setTotalPackagePrice(count * Double.parseDouble(item.pagePrice));
                commodity.setCount(count);
                commodity.updateAll("product_id=? and shopcart_name=? and orderingpersonid=?", item.getProduct_id(), shopCartAttrName, s);
                LogUtil.i("removeCommodity--->" + commodity.isSaved() + " commodity.getCount()--->" + commodity.getCount());
                return commodity.isSaved();
            }


        }
        return false;
    }

    /**
     * Deletes by product_id, shopcart_name and person. When exactly one row goes, it checks the
     * whole shop across all persons, and clearShopCart removes the Shop row once the shop has no
     * units left.
     */
    public static int deleteCommodity(Commodity commodity, String orderingPersonId) {
        String s = validateOrderingPersonId(orderingPersonId);
        int i = DataSupport.deleteAll(Commodity.class, "product_id=? and shopcart_name=? and orderingpersonid=?", commodity.getProduct_id(), commodity.getShopcart_name(), s);
        if (i == 1) {
            int commCount = getShopCartCommCount(commodity.getShop_id());
            if (commCount == 0) {
                clearShopCart(commodity.getShop_id());
            }
        }
        return i;
    }

    /**
     * The productId argument is matched against commodity_id, so every row of that commodity in
     * the shop goes, across names and persons. The Shop row stays.
     */
    public static int deleteCommodity(String shopId, String productId) {
        int i = DataSupport.deleteAll(Commodity.class, "commodity_id=? and shop_id=? ", productId, shopId);
        return i;
    }

    /**
     * 空的用餐人id统一用 "-1" 表示。
     *
     * @param orderingPersonId
     * @return
     */
    private static String validateOrderingPersonId(String orderingPersonId) {
        // Every person-aware method passes its id through here before saving or querying, so rows
        // stored without a person and later lookups for them agree on "-1".
        if (TextUtils.isEmpty(orderingPersonId)) {
            return "-1";
        } else {
            return orderingPersonId;
        }
    }


    /**
     * Returns the shop's rows in no particular order.
     */
    public static List<Commodity> getCommodityList(String shop_id) {
        return DataSupport.where("shop_id = ?", shop_id).find(Commodity.class);
    }

    /**
     * Uses the id as given; addCommodity passes it already normalised.
     */
    public static List<Commodity> getCommodityList(String shop_id, String orderingPersonId) {
        List<Commodity> allContent = DataSupport.where("shop_id = ? and orderingPersonId = ?", shop_id, orderingPersonId).find(Commodity.class);
        return allContent;
    }

    public static List<Commodity> getCommodityList(String shopId, String productId, String orderingPersonId) {
        List<Commodity> allContent = DataSupport.where("shop_id = ? and product_id = ? and orderingPersonId = ?", shopId, productId,orderingPersonId).find(Commodity.class);
        return allContent;
    }



    /**
     * 实现限购功能，优惠的商品的份数超出限购以后，多出来的按照原价进行计算。
     * 这里的方法：
     * 1.对商品按照优惠金额差值，从大到小排列
     * 2.优先计算优惠金额差值大的，然后计算较小的。
     * 3.最后的结果设置 commodity的 totalPrice字段。
     */
    public static List<Commodity> caculateDiscountedPrice(List<Commodity> listData, int xiangou) {
        // sortCommodityList sorts listData in place, so the returned list is the caller's list,
        // now reordered. Each row gets a totalPrice for the limit and an oldTotalPrice of count ×
        // oldprice.
        if (xiangou == 0) {
            xiangou = Integer.MAX_VALUE;
        }
        List<Commodity> sortedCommodityList = sortCommodityList(listData);
        for (int i = 0; i < sortedCommodityList.size(); i++) {
            Commodity commodity = sortedCommodityList.get(i);
            MethodResult<Double, Integer> commodityPriceAfterDiscount = getCommodityPriceAfterDiscount(commodity, xiangou);
            commodity.setTotalPrice(commodityPriceAfterDiscount.getV());
            commodity.setOldTotalPrice(commodity.getCount() * commodity.getOldprice());
            // A row with is_half "1" has its totalPrice replaced. With oldprice 20 and count 3 it
            // becomes 60 − 10 = 50, and with count 1 it equals oldTotalPrice. The limit is still
            // taken from such rows, because the remaining limit was computed beforehand.
            if ("1".equals(commodity.getIs_half())) {
                double price = 0;
                if (commodity.getCount() > 1)
                    price = commodity.getOldprice() / 2;
                commodity.setTotalPrice(commodity.getOldTotalPrice() - price);
            }

            xiangou = commodityPriceAfterDiscount.getT();
        }
        return listData;
    }

    /**
     * Sorts by diffprice descending. Collections.sort is stable, so rows with equal gaps keep
     * their order.
     */
    private static List<Commodity> sortCommodityList(List<Commodity> listData) {
        Collections.sort(listData, (o1, o2) -> {
            if (o1.getDiffprice() > o2.getDiffprice()) {
                return -1;
            } else if (o1.getDiffprice() < o2.getDiffprice()) {
                return 1;
            }
            return 0;
        });

        return listData;
    }

    /**
     * Applies the same diffprice-descending order, in SQL.
     */
    public static List<Commodity> getSortedCommodityList(String shop_id) {
        List<Commodity> commodities = DataSupport.where("shop_id = ?", shop_id).order("diffprice desc").find(Commodity.class);
        return commodities;
    }


    /**
     * Adds one unit, or start_selling units for a new row. An existing row of this person is
     * raised through modifyCommodityNum; otherwise a new row is saved.
     */
    public static boolean addCommodity(Goods item, String attrName, String shopCartAttrName, String orderingPersonId) {
        String s = validateOrderingPersonId(orderingPersonId);
        List<Commodity> data = getCommodityList(item.shop_id, s);
        if ("1".equals(item.is_discount)) {
            checkDiscountGoodsAmount(item.shop_id);
        }
        if (data.size() == 0) {
            addShopInfo(item);
        }
        for (Commodity com : data) {
            if (com.getShopcart_name().equals(shopCartAttrName) && com.getProduct_id().equals(item.getProduct_id()) && com.getOrderingPersonId().equals(s)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sale_sku", item.sale_sku);
                contentValues.put("start_selling", item.getStart_selling());

                // The refresh filter has no person column, so the new sale_sku and start_selling
                // reach the matching rows of every person before the stock check re-reads them.
                DataSupport.updateAll(Commodity.class, contentValues, "product_id=? and shopcart_name=?", com.getProduct_id(), com.getShopcart_name());
                return modifyCommodityNum(com, s);
            }
        }
        // A new row needs stock for at least start_selling units: sale_sku 2 with start_selling 3
        // is refused. Because of this, the sale_sku 0 branch below runs only when start_selling is
        // 0 or less.
        if (item.sale_sku < item.getStart_selling()) {
            ToastUtil.show(R.string.库存不足);
            return false;
        }

        if (item.sale_sku == 0) {
            removeCommodity(item, shopCartAttrName);
            ToastUtil.show(item.name + "在购物车中的数量发生变化");
            return false;
        } else {
            // buildCommodityByGoods sets the count, the totals and typeId, and the caller-specific
            // names and person are added on top.
            Commodity commodity = buildCommodityByGoods(item);
            commodity.setAttr_name(attrName);
            commodity.setShopcart_name(shopCartAttrName);
            commodity.setOrderingPersonId(s);
            commodity.save();
            return commodity.isSaved();
        }
    }

    /**
     * The person id is used as given. Each matching row is rewritten with the latest goods data,
     * for that row's own person only.
     */
    public static void updateGoodsInfo(Goods items, String orderingPersonId) {

        List<Commodity> commodityList = getCommodityList(items.shop_id, items.getProduct_id(), orderingPersonId);
        Iterator<Commodity> iterator = commodityList.iterator();
        while (iterator.hasNext()) {
            Commodity commodity = iterator.next();
            // The person for each update comes from the row, so it matches how that row is stored.
            ContentValues contentValues = buildlUpdateInfo(items, commodity);
            DataSupport.updateAll(Commodity.class, contentValues, "product_id=? and shopcart_name=? and orderingpersonid=?",
                    commodity.getProduct_id(), commodity.getShopcart_name(), commodity.getOrderingPersonId());
        }
    }

    /**
     * 生成需要更新的信息
     *
     * @param items     获取到的商品最新的数据
     * @param commodity 数据库中的数据。
     */

    private static ContentValues buildlUpdateInfo(Goods items, Commodity commodity) {
        // The totals are recomputed as the new price times the stored count. Columns not put here
        // keep their stored values, such as count, shopcart_name, the person, start_selling and
        // is_discount.
        ContentValues contentValues = new ContentValues();

        contentValues.put("price", items.price);
        contentValues.put("package_price", Utils.parseDouble(items.pagePrice));
        contentValues.put("spec_photo", items.logo);
        contentValues.put("spec_name", items.name);
        contentValues.put("is_spec", items.is_spec);
        contentValues.put("sale_sku", items.sale_sku);
        contentValues.put("is_must", items.getIs_must());
        contentValues.put("oldprice", Utils.parseDouble(items.oldprice));
        contentValues.put("diffprice", Utils.parseDouble(items.diffprice));
        contentValues.put("totalAmount", Utils.parseDouble(items.price) * commodity.getCount());
        contentValues.put("totalPackagePrice", Utils.parseDouble(items.pagePrice) * commodity.getCount());
        contentValues.put("cate_id", items.getCate_id());
        contentValues.put("cat_id", items.getCat_id());
        return contentValues;
    }

    //清空购物车,清除数据
    public static void clearShopCart(String shop_id, OrderingPersonBean orderingPersonBean) {
        // In multi-person ordering, only this person's rows go and the Shop row stays. Otherwise
        // the shop's rows are deleted only when exactly one Shop row was removed, so without a
        // Shop row the Commodity rows remain.
        if (orderingPersonBean != null && orderingPersonBean.isMutiPersonOrdering()) {
            String orderingPersonId = orderingPersonBean.getOrderingPersonId();
            cleanShopCarForOrderingPersonId(shop_id, orderingPersonId);
        } else {
            int i = DataSupport.deleteAll(Shop.class, "shop_id=? ", shop_id);
            if (i == 1) {
                DataSupport.deleteAll(Commodity.class, "shop_id = ?", shop_id);
            }
        }
    }

    /**
     * Removes the Commodity rows only and leaves the Shop row.
     */
    public static void deleteAllCommodities(String shopId) {
        DataSupport.deleteAll(Commodity.class, "shop_id = ?", shopId);
    }

    /**
     * Like the single-person branch above, the rows go only when exactly one Shop row was deleted
     * first.
     */
    public static void clearShopCart(String shop_id) {
        int i = DataSupport.deleteAll(Shop.class, "shop_id=? ", shop_id);
        if (i == 1) {
            DataSupport.deleteAll(Commodity.class, "shop_id = ?", shop_id);
        }
    }

    public static void clearAllShopCart() {
        DataSupport.deleteAll(Shop.class);
        DataSupport.deleteAll(Commodity.class);

    }


    /**
     * The stock check uses getGoodsNum across every name and person, so sale_sku 5 with 5 units in
     * the shop refuses. A count below start_selling jumps by start_selling (count 1 with
     * start_selling 3 becomes 4), and any other count rises by one.
     */
    private static boolean modifyCommodityNum(Commodity comm, String orderingPersonID) {
        LogUtil.i("shopCartAttrName--->" + comm.getShopcart_name());
        LogUtil.i("product_id--->" + comm.getProduct_id());
        List<Commodity> commodities = DataSupport.where("shopcart_name = ? and product_id=? and orderingpersonid = ?", comm.getShopcart_name(), comm.getProduct_id(), orderingPersonID).find(Commodity.class);
        Commodity commodity = commodities.get(0);
        int countInDatabase = getGoodsNum(commodity.getShop_id(), commodity.getProduct_id());
        if (commodity.getSale_sku() <= countInDatabase) {
            ToastUtil.show("库存不足");
            return false;
        }
        if (commodity.getStart_selling() > commodity.getCount()) {
            commodity.setCount(commodity.getCount() + commodity.getStart_selling());
        } else commodity.setCount(commodity.getCount() + 1);
        // The totals are computed for the new count.
        commodity.setTotalAmount(commodity.getCount() * Double.parseDouble(comm.getPrice()));
        commodity.setTotalPackagePrice(commodity.getCount() * comm.getPackage_price());
        // The person column in the filter keeps other persons' rows with the same product and name
        // unchanged.
        commodity.updateAll("product_id=? and shopcart_name=? and orderingpersonid=?", comm.getProduct_id(), comm.getShopcart_name(), orderingPersonID);
        LogUtil.i("modifyCommodityNum--->" + commodity.isSaved() + "\n commodity.getCount()--->" + commodity.getCount() +
                "\nTotalAmount--->" + commodity.getTotalAmount() + "\nTotalPackagePrice" + commodity.getTotalPackagePrice());
        return commodity.isSaved();
    }

    /**
     * Resolves typeId the same way as the deprecated addCommodity. item.setTypeId makes later
     * non-matching hot entries return the same Api.GOOD_LIST value.
     */
    private static String getTypeId(Goods item) {
        String typeID = "";
        List<String> hotComm = ShopActivity.getHotComm();
        if (hotComm != null && hotComm.size() > 0) {
            for (int i = 0; i < hotComm.size(); i++) {
                if (item.getProductId().equals(hotComm.get(i))) {
                    for (int j = 0; j < Api.GOOD_LIST.size(); j++) {
                        if (Api.GOOD_LIST.get(j).getProductId().equals(item.getProductId())) {
                            item.setTypeId(Api.GOOD_LIST.get(j).typeId);
                            typeID = Api.GOOD_LIST.get(j).typeId;
                        }
                    }
                } else {
                    typeID = item.typeId;
                }
            }
        } else {
            typeID = item.typeId;
        }
        return typeID;
    }


    /**
     * 根据商品信息构建购物车中的商品。
     *
     * @param item
     * @return
     */
    private static Commodity buildCommodityByGoods(Goods item) {
        // The starting count is start_selling when that is above 1, otherwise 1. A non-numeric
        // price or pagePrice makes Double.parseDouble throw NumberFormatException.
        Commodity commodity = new Commodity();
        commodity.setShop_id(item.shop_id);
        commodity.setSpec_id(item.spec_id);
        commodity.setProduct_id(item.getProduct_id());
        commodity.setCommodity_id(item.productId);
        commodity.setPrice(item.price);
        commodity.setPackage_price(Double.parseDouble(item.pagePrice));
        commodity.setSpec_photo(item.logo);
        commodity.setSpec_name(item.name);
        commodity.setIs_spec(item.is_spec);
        commodity.setSale_sku(item.sale_sku);
        commodity.setIs_must(item.getIs_must());
        commodity.setIs_discount(item.is_discount);
        commodity.setOldprice(Utils.parseDouble(item.oldprice));
        commodity.setDiffprice(Utils.parseDouble(item.diffprice));
        commodity.setTotalAmount(Double.parseDouble(item.price));
        commodity.setTotalPackagePrice(Double.parseDouble(item.pagePrice));
        if (item.getStart_selling() > 1) {
            commodity.setCount(item.getStart_selling());
        } else commodity.setCount(1);
        commodity.setCate_id(item.getCate_id());
        commodity.setCat_id(item.getCat_id());
        commodity.setStart_selling(item.getStart_selling());
        commodity.setIs_half(item.getIs_half());
        // getTypeId reads Api.GOOD_LIST, so typeId stays unset when that list is null.
        if (Api.GOOD_LIST != null) {
            commodity.setTypeId(getTypeId(item));
        }
        return commodity;
    }

    /**
     * 属于市场中的商品类型id
     *
     * @param shopId
     * @param cateId 市场对应的商品类型ID
     * @return
     */

    public static int getMarketGoodsCountByCateId(String shopId, String cateId) {
        // Sums count over rows whose cate_id equals cateId exactly. getTypeCommodityCount, by
        // contrast, splits typeId.
        int count = 0;
        List<Commodity> commodities = DataSupport.select("cate_id", "count").where("shop_id = ? and cate_id=?", shopId, cateId).find(Commodity.class);
        if (commodities != null && commodities.size() > 0) {
            for (int i = 0; i < commodities.size(); i++) {
                count += commodities.get(i).getCount();
            }
        }
        return count;
    }


    /**
     * A mutable pair. getCommodityPriceAfterDiscount returns the row's cost in v and the remaining
     * limit in t, and both discount totals carry t on to the next row.
     */
    static class MethodResult<V, T> {
        private V v;

        public MethodResult(V v, T t) {
            this.v = v;
            this.t = t;
        }

        public V getV() {
            return v;
        }

        public void setV(V v) {
            this.v = v;
        }

        public T getT() {
            return t;
        }

        public void setT(T t) {
            this.t = t;
        }

        private T t;
    }
}
