/*
 * Reads, totals and edits the locally stored shopping cart of a shop, and turns the totals into
 * the tip text shown under the cart. A single instance owns one background HandlerThread.
 * getShopCarInfo and insertShopCarData post work to that thread and hand their results back
 * through a main-looper Handler. ShopCarTask loads the cart rows, applies discounted prices and
 * sums the totals. It also picks the reached and next full-reduction tier as a ManJianConfigNode
 * and packs everything into a ShopCarInfo, whose getBottomTip builds the message and drives the
 * listener. The other edit methods run synchronously on the caller's thread, and
 * getShopcarCommodityCount returns a lazy Single.
 */
package com.dorronor.waimai.litepal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.interfaces.OnShopCarInfoChangeListener;
import com.dorronor.waimai.model.ManJianInfoBean;
import com.dorronor.waimai.model.OrderingPersonBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; its worker thread is started once and is never quit by the code shown,
 * so it lives as long as the process.
 */
public class ShopCarOperator {

    public static final String TAG = ShopCarOperator.class.getSimpleName();
    /**
     * Created eagerly in the static block, so getInstance never returns null and needs no locking.
     */
    private static ShopCarOperator instance;




    /**
     * 数据库操作线程
     */
    private final HandlerThread taskThread;
    /**
     * Bound to taskThread's looper, so posted tasks run one at a time in post order and cart reads
     * and writes made through it never overlap.
     */
    private final Handler taskHandler;

    /**
     * 回调主线程
     */
    private final Handler mainHandler;

    static {
        // Runs when the class is first initialised, which also starts the worker thread at that
        // moment.
        instance = new ShopCarOperator();
    }

    public static ShopCarOperator getInstance() {
        return instance;
    }

    private ShopCarOperator() {

        // HandlerThread.getLooper returns null for a thread that was never started, so start() has
        // to come before the Handler is built on its looper.
        taskThread = new HandlerThread("ShopCarThread");
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Asynchronous: the ShopCarTask runs on the worker thread and the callback fires on the main
     * thread. Several calls are handled in the order they were posted, so their callbacks arrive
     * in that same order.
     */
    public void getShopCarInfo(
            ShopDetail shopDetail,
            OrderingPersonBean orderingPersonBean,
            ShopCarInfoCallBack shopCarInfoCallBack) {
        taskHandler.post(new ShopCarTask(
                shopDetail,
                orderingPersonBean,
                shopCarInfoCallBack,
                mainHandler));
    }

    /**
     * Nothing runs until subscription, and then it runs on the subscriber's scheduler, not on
     * taskThread. It flattens every stored shop into its cart rows and sums their counts. Example:
     * shop A with counts 2 and 3 and shop B with count 1 gives 6.
     */
    public Single<Integer> getShopcarCommodityCount() {
        Single<Integer> redult = Flowable.create(new FlowableOnSubscribe<List<Shop>>() {

            @Override
            public void subscribe(FlowableEmitter<List<Shop>> emitter) throws Exception {
                List<Shop> shopList = SaveCommodityUtils.getShopList();
                if (shopList == null || shopList.size() == 0) {
                    // With no stored shops the Single fails with IllegalArgumentException instead
                    // of emitting 0, so subscribers must handle onError for an empty cart.
                    emitter.onError(new IllegalArgumentException("没有购物车数据"));
                } else {
                    emitter.onNext(shopList);
                    emitter.onComplete();
                }
            }

        }, BackpressureStrategy.BUFFER)
                .flatMap(Flowable::fromIterable)
                .map(shop -> {
                    // Only rows under the "-1" person id are read, which is the id ShopCarTask
                    // uses outside multi-person ordering. Rows moved to a person by
                    // initShopCarForMultiPersonOrdering are therefore not counted.
                    List<Commodity> commodityList = SaveCommodityUtils.getCommodityList(
                            shop.getShop_id(),
                            "-1");
                    return commodityList;
                })
                .flatMap(Flowable::fromIterable)
                .map(commodity -> commodity.getCount())
                .reduce(0, (item1, item2) -> item1 + item2);
        return redult;
    }

    /**
     * Runs on the caller's thread. It returns true only when at least one row for this shop and
     * person was removed.
     */
    public boolean cleanShopCar(String shopId, OrderingPersonBean orderingPersonBean) {
        int i = SaveCommodityUtils.cleanShopCarForOrderingPersonId(shopId, orderingPersonBean.getOrderingPersonId());
        Log.i(TAG, "cleanShopCar: " + i);
        return i > 0;
    }

    /**
     * Moves the shop's "-1" rows to the person's id first, then reloads that person's rows into
     * the bean. The bean therefore ends up holding both the moved rows and any the person already
     * had. The return value is true only if some row was moved; modifyCommoditiesToDefault is the
     * reverse move.
     */
    public boolean initShopCarForMultiPersonOrdering(String shopId, OrderingPersonBean orderingPersonBean) {
        int i = SaveCommodityUtils.updateOrderingPersonId(
                shopId,
                "-1",
                orderingPersonBean.getOrderingPersonId());
        List<Commodity> commodityList = SaveCommodityUtils.getCommodityList(
                shopId,
                orderingPersonBean.getOrderingPersonId());
        orderingPersonBean.setCommodities(commodityList);
        Log.i(TAG, "initShopCarForMultiPersonOrdering: modifyColumnCount" + i);
        return i > 0;
    }

    /**
     * Moves the person's rows back to the "-1" id on the caller's thread; the moved-row count is
     * only logged.
     */
    public void modifyCommoditiesToDefault(String shopId,
                                           OrderingPersonBean orderingPersonBean) {
        int i = SaveCommodityUtils.updateOrderingPersonId(shopId,
                orderingPersonBean.getOrderingPersonId(), "-1");
        Log.i(TAG, "modifyCommoditiesToDefault: " + i);
    }

    /**
     * Saves a copy of each commodity in list order on the worker thread and stops at the first
     * failed save. Copies saved before that failure stay stored. Exactly one of onFail or
     * onSuccess is posted to the main thread per call.
     */
    public void insertShopCarData(List<Commodity> list, OperatorCallBack operatorCallBack) {
        taskHandler.post(() -> {
                    for (Commodity commodity : list)
                        if (!commodity.copy().save()) {
                            mainHandler.post(operatorCallBack::onFail);
                            return;
                        }
                    mainHandler.post(operatorCallBack::onSuccess);
                }
        );
    }

    /**
     * Runs synchronously on the caller's thread, unlike the queued insertShopCarData, so it is not
     * ordered against tasks still waiting on taskThread.
     */
    public void deleteAllCommodities(String shopId) {
        SaveCommodityUtils.deleteAllCommodities(shopId);
    }

    /**
     * Mutable pair of two values of independent types.
     */
    private static class DoubleResult<T, V> {
        private T param1;
        private V param2;

        DoubleResult(T param1, V param2) {
            this.param1 = param1;
            this.param2 = param2;
        }

        public T getParam1() {
            return param1;
        }

        public void setParam1(T param1) {
            this.param1 = param1;
        }

        public V getParam2() {
            return param2;
        }

        public void setParam2(V param2) {
            this.param2 = param2;
        }
    }


    /**
     * Snapshot of one computed cart, built by ShopCarTask and handed to the main thread. Amounts
     * are plain doubles in the shop's price units.
     */
    public static class ShopCarInfo {
        /**
         * Sum of getTotalPrice over rows whose is_half is "1". It is subtracted from the amount
         * compared with full-reduction thresholds.
         */
        double halfActivityTotalPrice;
        /**
         * Sum of getTotalPrice after caculateDiscountedPrice, without package fees.
         */
        private double shopCarTotalAmount;
        /**
         * Reduction from the matched full-reduction tier. It is 0 when the cart has discounted
         * products or no tier was reached.
         */
        private double discountAmount;//整个购物车的折扣
        private int shopCarComodityCount;
        /**
         * Sum of getTotalPackagePrice over rows whose package_price is above 0.
         */
        private double shopCarTotalPackagePrice;
        private List<Commodity> shopCarCommodities;
        private boolean hasDiscountProducts;
        private ShopDetail shopDetail;
        /**
         * Reached and next tier. It is null when the shop has no full-reduction config, when the
         * cart has discounted products, or when the cart is empty.
         */
        private ShopCarOperator.ManJianConfigNode manJianConfigNode;
        //商品原价
        private double originTotalPrice;

        /**
         * Takes the totals in the order ShopCarTask computes them; a null commodity list is stored
         * as an empty list.
         */
        ShopCarInfo(double shopCarTotalAmount,
                    int shopCarComodityCount,
                    double shopCarTotalPackagePrice,
                    List<Commodity> shopCarCommodities,
                    double discountAmount,
                    double originTotalPrice,
                    ShopCarOperator.ManJianConfigNode manJianConfigNode,
                    boolean hasDiscountProducts,
                    ShopDetail shopDetail, double halfActivityTotalPrice) {
            this.shopCarTotalAmount = shopCarTotalAmount;
            this.shopCarComodityCount = shopCarComodityCount;
            this.shopCarTotalPackagePrice = shopCarTotalPackagePrice;

            // Replacing null here lets the empty-cart path in ShopCarTask pass its null list.
            shopCarCommodities = null == shopCarCommodities ? new ArrayList<>() : shopCarCommodities;
            this.shopCarCommodities = shopCarCommodities;
            this.discountAmount = discountAmount;
            this.originTotalPrice = originTotalPrice;
            this.manJianConfigNode = manJianConfigNode;
            this.hasDiscountProducts = hasDiscountProducts;
            this.shopDetail = shopDetail;
            this.halfActivityTotalPrice = halfActivityTotalPrice;


        }

        public boolean isHasDiscountProducts() {
            return hasDiscountProducts;
        }

        public ShopCarOperator.ManJianConfigNode getManJianConfigNode() {
            return manJianConfigNode;

        }

        public double getShopCarTotalAmount() {
            return shopCarTotalAmount;
        }

        public void setShopCarTotalAmount(double shopCarTotalAmount) {
            this.shopCarTotalAmount = shopCarTotalAmount;
        }

        public int getShopCarComodityCount() {
            return shopCarComodityCount;
        }

        public void setShopCarComodityCount(int shopCarComodityCount) {
            this.shopCarComodityCount = shopCarComodityCount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public double getShopCarTotalPackagePrice() {
            return shopCarTotalPackagePrice;
        }

        public void setShopCarTotalPackagePrice(double shopCarTotalPackagePrice) {
            this.shopCarTotalPackagePrice = shopCarTotalPackagePrice;
        }

        public List<Commodity> getShopCarCommodities() {
            return shopCarCommodities;
        }

        public void setShopCarCommodities(List<Commodity> shopCarCommodities) {
            this.shopCarCommodities = shopCarCommodities;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public double getOriginTotalPrice() {
            return originTotalPrice;
        }

        public void setOriginTotalPrice(double originTotalPrice) {
            this.originTotalPrice = originTotalPrice;
        }

        /**
         * First resets the listener (entry hidden, data -1), so every call starts from a cleared
         * state. It then returns the first matching message: for an empty cart, the tier list or
         * first-order text; below the minimum order, the shortfall; with discounted products, the
         * amount saved; then tier or first-order text. It can return null. shopDetail.min_amount
         * must parse as a double, or Double.parseDouble throws.
         */
        public SpannableStringBuilder
        getBottomTip(Context context, OnShopCarInfoChangeListener onShopCarInfoChangeListener) {
            onShopCarInfoChangeListener.showCouYiCou(false);
            onShopCarInfoChangeListener.updateCouData(-1);
            List<Commodity> shopCarCommodities = getShopCarCommodities();
            if (shopCarCommodities == null || shopCarCommodities.isEmpty()) {
                // An empty cart lists every full-reduction tier. Only when there are none and the
                // shop flags a first order does it show the first-order discount instead.
                SpannableStringBuilder activities = getManjianActivities(shopDetail.manjian,
                        context);
                if (activities == null && "1".equals(shopDetail.is_first)) {
                    return new SpannableStringBuilder(
                            context.getString(R.string.首单优惠f, shopDetail.first_youhui));
                }
                return activities;
            } else {
                SpannableStringBuilder spanSb = new SpannableStringBuilder();
                // Example: min_amount "20" with type "1", total 15 and package 2 gives 17, which
                // is below 20. The shortfall is 20 - 15 - 2 = 3, shown highlighted.
                if (!isStartingPrice()) {
                    double currentPrice = 0;
                    // Type "1" measures the discounted total and any other type measures the
                    // original price, matching isStartingPrice so both agree on the threshold.
                    if ("1".equals(shopDetail.min_amount_type)) {
                        currentPrice = getShopCarTotalAmount();
                    } else {
                        currentPrice = getOriginTotalPrice();
                    }
                    double price = Double.parseDouble(shopDetail.min_amount) - currentPrice - getShopCarTotalPackagePrice();
                    String format = NumberFormatUtils.getNumberFormat().format(
                            price);
                    spanSb.append(context.getString(R.string.还差));
                    spanSb.append(format, getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanSb.append(context.getString(R.string.元起送));
                    spanSb.append(",");
                    spanSb.append(context.getString(R.string.去凑单),
                            getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The listener gets the same shortfall that is shown in the text, so the
                    // fill-up entry knows how much more to add.
                    onShopCarInfoChangeListener.showCouYiCou(true);
                    onShopCarInfoChangeListener.updateCouData(price);
                    return spanSb;
                }

                // With discounted products the saving is original minus discounted total plus
                // discountAmount. Example: 30 - 24 = 6. discountAmount adds nothing here because
                // computeDiscountAmount gives 0 when discounted products exist.
                if (this.isHasDiscountProducts()) {
                    double discountedPrice = this.getOriginTotalPrice() - this.getShopCarTotalAmount();
                    discountedPrice += getDiscountAmount();
                    //已减15元
                    String discountedStr = context.getString(R.string.已减f,
                            NumberFormatUtils.getNumberFormat()
                                    .format(discountedPrice));
                    return new SpannableStringBuilder(discountedStr);
                }
                // A null node here means the shop has no full-reduction config, because the
                // discounted-product case already returned above.
                ManJianConfigNode manJianConfigNode = this.getManJianConfigNode();
                if (manJianConfigNode == null) {
                    if ("1".equals(shopDetail.is_first) && this.getDiscountAmount() > 0) {
                        String firstOrderPrice = context.getString(R.string.已减f,
                                NumberFormatUtils.getNumberFormat().format(this.getDiscountAmount()));
                        return new SpannableStringBuilder(firstOrderPrice);
                    } else {
                        return null;
                    }
                } else {
                    // node is the reached tier with the largest coupon amount. nextNode is the
                    // tier after it in list order, or the first tier in the list when none is
                    // reached.
                    ManJianInfoBean.ConfigBean currentNode = manJianConfigNode.getNode();
                    ManJianInfoBean.ConfigBean nextNode = manJianConfigNode.getNextNode();
                    boolean firstShare = shopDetail.support != null && "1".equals(shopDetail.support.first_share);
                    double first_youhui = Utils.parseDouble(shopDetail.first_youhui);
                    //满20减2，再买3元 再减2元.
                    if (currentNode == null && nextNode != null) {
                        double chajia = computeChajia(nextNode,
                                shopCarTotalAmount + shopCarTotalPackagePrice - halfActivityTotalPrice);
                        spanSb.append(context.getString(R.string.满减f, nextNode.getOrder_amount(),
                                nextNode.getCoupon_amount()));
                        spanSb.append(",");
                        spanSb.append(context.getString(R.string.还差));
                        spanSb.append(NumberFormatUtils.getNumberFormat().format(chajia), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanSb.append(context.getString(R.string.元));
                        spanSb.append(",");
                        spanSb.append(context.getString(R.string.去凑单),
                                getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        onShopCarInfoChangeListener.showCouYiCou(true);
                        onShopCarInfoChangeListener.updateCouData(chajia);
                    } else if (currentNode != null && nextNode != null) {
                        double chajia = computeChajia(
                                nextNode,
                                shopCarTotalAmount + shopCarTotalPackagePrice - halfActivityTotalPrice);
                        spanSb.append(context.getString(R.string.已减f,
                                NumberFormatUtils.getNumberFormat().format(this.getDiscountAmount())));
                        spanSb.append(",");
                        spanSb.append(context.getString(R.string.再买));
                        spanSb.append(NumberFormatUtils.getNumberFormat().format(chajia), getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanSb.append(context.getString(R.string.元));
                        spanSb.append(context.getString(R.string.减f, nextNode.getCoupon_amount()));
                        spanSb.append(",");
                        spanSb.append(context.getString(R.string.去凑单),
                                getColorSpan(R.color.color_FA4C34, context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        onShopCarInfoChangeListener.showCouYiCou(true);
                        onShopCarInfoChangeListener.updateCouData(chajia);
                    } else if (currentNode != null) {
                        spanSb.append(context.getString(R.string.已减f,
                                currentNode.getCoupon_amount()));
                    } else {
                        return null;
                    }
                }
                return spanSb;
            }

        }

        /**
         * The total including package fees counts as reaching the minimum when it is equal to
         * min_amount. Example: min 20 with 18 + 2 gives true.
         */
        private boolean isStartingPrice() {
            double originPrice = 0;
            if ("1".equals(shopDetail.min_amount_type)) {
                originPrice = getShopCarTotalAmount() + getShopCarTotalPackagePrice();
            } else {
                originPrice = getOriginTotalPrice() + getShopCarTotalPackagePrice();
            }
            if (originPrice < Double.parseDouble(shopDetail.min_amount)) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * @param configBean      满减配置
         * @param firstShare      是否支持首单
         * @param firstOrderPrice 首单减免金额
         * @return 距离下一个优惠档的差额
         */
        @Deprecated
        private double computeChajia(ManJianInfoBean.ConfigBean configBean,
                                     boolean firstShare, double firstOrderPrice, double originPrice) {
            // With firstShare the first-order reduction raises the threshold. Example:
            // order_amount 20, firstOrderPrice 3 and originPrice 15 give 8; without firstShare the
            // result is 5.
            double manjianOrderAmount = Utils.parseDouble(configBean.getOrder_amount());
            if (firstShare) {
                return manjianOrderAmount + firstOrderPrice - originPrice;
            }
            return manjianOrderAmount - originPrice;
        }

        /**
         * @param configBean 满减配置
         * @param originPrice        已经减免过的金额
         * @return 距离下一个优惠档的差额
         */
        private double computeChajia(ManJianInfoBean.ConfigBean configBean,
                                     double originPrice) {
            // Threshold minus the measured amount; callers already subtract half-price items and
            // add package fees before passing originPrice.
            double manjianOrderAmount = Utils.parseDouble(configBean.getOrder_amount());
            return manjianOrderAmount - originPrice;
        }


        /**
         * Each append needs its own span instance, because attaching the same span object to a
         * Spannable again moves it rather than adding a second one.
         */
        private ForegroundColorSpan getColorSpan(int colorId, Context context) {
            return new ForegroundColorSpan(ContextCompat.getColor(context, colorId));
        }

        /**
         * 遍历满减活动
         * 活动内容
         *
         * @return string
         */
        private SpannableStringBuilder getManjianActivities(ManJianInfoBean manJianInfoBean,
                                                            Context mContext) {
            // Returns null when there are no tiers, which lets getBottomTip fall back to the
            // first-order text.
            if (manJianInfoBean == null || manJianInfoBean.getConfig() == null || manJianInfoBean.getConfig().isEmpty()) {
                return null;
            }
            ArrayList<ManJianInfoBean.ConfigBean> configs = manJianInfoBean.getConfig();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // Tiers are joined in list order with a comma between each pair and none after the
            // last.
            for (int i = 0; i < configs.size(); i++) {
                ManJianInfoBean.ConfigBean configBean = configs.get(i);
                String string = mContext.getString(R.string.满减f, configBean.getOrder_amount(), configBean.getCoupon_amount());
                stringBuilder.append(string);
                if (i < configs.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            return stringBuilder;
        }


    }

    /**
     * 满减配置节点的信息
     */
    public static class ManJianConfigNode {
        /**
         * Reached tier with the largest coupon amount, or null when none is reached.
         */
        private ManJianInfoBean.ConfigBean node;

        /**
         * Tier following node in list order, or the first tier when none is reached. It is null
         * when node is the last tier.
         */
        private ManJianInfoBean.ConfigBean nextNode;

        public ManJianConfigNode(ManJianInfoBean.ConfigBean node,
                                 ManJianInfoBean.ConfigBean nextNode) {
            this.node = node;
            this.nextNode = nextNode;
        }

        public ManJianInfoBean.ConfigBean getNode() {
            return node;
        }

        public ManJianInfoBean.ConfigBean getNextNode() {
            return nextNode;
        }

        /**
         * Returns 0 when no tier is reached, so the cart then gets no full-reduction amount.
         */
        public double getManjianAmount() {
            if (node == null) return 0;
            return Utils.parseDouble(node.getCoupon_amount());
        }

    }

    /**
     * Runs on the worker thread and reads the store there. It posts exactly one onSuccess to the
     * main thread, with either a zeroed or a fully computed ShopCarInfo.
     */
    public static class ShopCarTask implements Runnable {

        private ShopDetail shopDetail;
        private OrderingPersonBean orderingPersonBean;
        private ShopCarInfoCallBack shopCarInfoCallBack;
        private Handler mainHandler;
        /**
         * Filled by computeDiscountAmount during run, before ShopCarInfo is built. It stays null
         * when the cart has discounted products.
         */
        private ManJianConfigNode manJianConfigNode;

        ShopCarTask(ShopDetail shopDetail,
                    OrderingPersonBean orderingPersonBean,
                    ShopCarInfoCallBack shopCarInfoCallBack,
                    Handler mainHandler) {
            this.shopDetail = shopDetail;
            this.orderingPersonBean = orderingPersonBean;
            this.shopCarInfoCallBack = shopCarInfoCallBack;
            this.mainHandler = mainHandler;
        }

        /**
         * Also callable from outside, but run reads the field right after computeDiscountAmount
         * may set it.
         */
        public void setManJianConfigNode(ManJianConfigNode manJianConfigNode) {
            this.manJianConfigNode = manJianConfigNode;
        }


        @Override
        public void run() {
            // Multi-person ordering reads the person's own rows; otherwise it reads the default
            // "-1" rows.
            List<Commodity> allCommodities = SaveCommodityUtils.getCommodityList(
                    shopDetail.shop_id,
                    orderingPersonBean.isMutiPersonOrdering() ? orderingPersonBean.getOrderingPersonId() : "-1");
            // Empty cart: every amount is 0 and the null list becomes empty inside the ShopCarInfo
            // constructor.
            if (allCommodities == null || allCommodities.size() == 0) {
                ShopCarInfo shopCarInfo = new ShopCarInfo(
                        0, 0, 0, allCommodities, 0, 0, null, false, shopDetail, 0);
                mainHandler.post(() -> shopCarInfoCallBack.onSuccess(shopCarInfo)
                );
                return;
            }
            double originTotalPrice = 0;//购物车原价
            double totalPrice = 0;//购物车总价
            double totalPackagePrice = 0;//购物车餐盒费
            int totalCount = 0;//商品总数量
            double discountedAmount = 0;// 优惠金额
            double halfActivityTotalPrice = 0;
            boolean hasDiscountProduct = false;
            // quota is parsed to an int and passed to the price recalculation. All totals below
            // come from the returned list, not from the raw rows.
            List<Commodity> afterDescountedCommodities =
                    SaveCommodityUtils.caculateDiscountedPrice(allCommodities,
                            Utils.parseInt(shopDetail.quota));
            for (Commodity afterDescountedCommodity : afterDescountedCommodities) {
                totalCount += afterDescountedCommodity.getCount();
                originTotalPrice += afterDescountedCommodity.getOldTotalPrice();
                // Package fees are added only for rows whose per-item package price is positive.
                if (afterDescountedCommodity.getPackage_price() > 0) {
                    totalPackagePrice += afterDescountedCommodity.getTotalPackagePrice();
                }
                totalPrice += afterDescountedCommodity.getTotalPrice();
                // Half-price rows stay in totalPrice but are also summed separately, so they can
                // be kept out of the threshold amount.
                if ("1".equals(afterDescountedCommodity.getIs_half())) {
                    halfActivityTotalPrice += afterDescountedCommodity.getTotalPrice();
                }
                // A single discounted row marks the whole cart, which turns off the full-reduction
                // amount.
                hasDiscountProduct = hasDiscountProduct ||
                        "1".equals(afterDescountedCommodity.getIs_discount());
            }

            //开始计算优惠金额
            boolean isFirst = "1".equals(shopDetail.is_first);
            double first_youhui = Utils.parseDouble(shopDetail.first_youhui);
            boolean firstShare = shopDetail.support != null && "1".equals(shopDetail.support.first_share);
            // Amount compared with tiers is total + package - half-price total. Example: 30 + 2 -
            // 10 = 22.
            discountedAmount = computeDiscountAmount(hasDiscountProduct,
                    totalPrice + totalPackagePrice - halfActivityTotalPrice,
                    isFirst, first_youhui, firstShare, shopDetail.manjian);
            ShopCarInfo shopCarInfo = new ShopCarInfo(
                    totalPrice,
                    totalCount,
                    totalPackagePrice,
                    afterDescountedCommodities,
                    discountedAmount,
                    originTotalPrice,
                    manJianConfigNode,
                    hasDiscountProduct,
                    shopDetail,
                    halfActivityTotalPrice);
            mainHandler.post(() -> shopCarInfoCallBack.onSuccess(shopCarInfo)
            );
        }


        /**
         * @param hasDiscountProduct 是否有打折商品
         * @param originPrice              原价包含包装费
         * @param isFirst            是否为首单
         * @param first_youhui       首单优惠金额
         * @param firstShare         是否支持首单
         * @param manJianInfoBean    满减配置
         * @return 该订单的满减优惠金额，有打折商品时为0
         */
        private double computeDiscountAmount(boolean hasDiscountProduct,
                                             double originPrice,
                                             boolean isFirst,
                                             double first_youhui,
                                             boolean firstShare,
                                             ManJianInfoBean manJianInfoBean
        ) {
            // The tier lookup always runs. With discounted products it returns 0 and leaves
            // manJianConfigNode unset, so ShopCarInfo gets a null node. Otherwise it stores the
            // node and returns the reached tier's coupon amount.
            double suitableManJianAmount = 0;
            double suitableFirstOrderAmount = 0;
            ManJianConfigNode manJianConfigNode = getSuitableManJianAmount(originPrice, manJianInfoBean);
            if (manJianConfigNode != null) {
                suitableManJianAmount = manJianConfigNode.getManjianAmount();
            }
            //闪购商品不使用满减优惠
            if (hasDiscountProduct) return suitableFirstOrderAmount;
            setManJianConfigNode(manJianConfigNode);
            return suitableManJianAmount;
        }

        /**
         * @param originPrice     sample 16.5
         * @param manJianInfoBean 满减优惠金额
         * @return 如果物品原始总价超过满减优惠设置config的order_amount  返回该优惠配置
         */

        private ManJianConfigNode getSuitableManJianAmount(
                double originPrice,
                ManJianInfoBean manJianInfoBean) {
            // Returns null when there are no tiers, so computeDiscountAmount yields 0 and the node
            // stays null.
            if (manJianInfoBean == null || manJianInfoBean.getConfig() == null || manJianInfoBean.getConfig().isEmpty()) {
                return null;
            }
            ArrayList<ManJianInfoBean.ConfigBean> config = manJianInfoBean.getConfig();
            double manjian = 0;
            int suitableIndex = -1;
            // A tier qualifies when its threshold is at or below the price. Among qualifying tiers
            // the largest coupon wins, and because of >= the later index wins a tie. Example:
            // tiers 20→2, 40→5, 60→8 with price 45 pick index 1, and nextNode becomes index 2.
            for (int i = 0; i < config.size(); i++) {
                ManJianInfoBean.ConfigBean configBean = config.get(i);
                double orderAmount = Utils.parseDouble(configBean.getOrder_amount());
                if (orderAmount <= originPrice) {
                    double configAmount = Utils.parseDouble(configBean.getCoupon_amount());
                    if (configAmount >= manjian) {
                        manjian = configAmount;
                        suitableIndex = i;
                    }
                }
            }
            ManJianInfoBean.ConfigBean node = null;
            ManJianInfoBean.ConfigBean nextNode = null;
            // No tier qualifies, so node stays null and nextNode is the first tier in list order.
            if (suitableIndex == -1) {
                //原价还没有达到满减门槛值
                nextNode  = config.get(0);
            } else {
                node = config.get(suitableIndex);
                // When the chosen tier is the last one nextNode stays null, and getBottomTip then
                // shows only the reduction.
                if (suitableIndex + 1 <= config.size() - 1) {
                    //如果不是最后一个配置
                    nextNode = config.get(suitableIndex + 1);
                }
            }
            ManJianConfigNode manJianConfigNode = new ManJianConfigNode(node, nextNode);
            return manJianConfigNode;
        }
    }

    /**
     * Called on the main thread through mainHandler, once per getShopCarInfo call.
     */
    public interface ShopCarInfoCallBack {
        void onSuccess(ShopCarInfo shopCarInfo);
    }

    /**
     * insertShopCarData posts exactly one of these methods to the main thread per call.
     */
    public interface OperatorCallBack {
        void onFail();

        void onSuccess();
    }

}
