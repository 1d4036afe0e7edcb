/*
 * Walks through a waimai shop reached the way a user reaches it: openShop starts the home tab,
 * taps "全部商家" and then a shop title. The tests add products through helpers that press add
 * buttons, then read the cart bar, the cart sheet, the multi-person screen and the confirm screen
 * by view id. The server's recorded requests, filtered by endpoint, and its data check what was
 * sent and stored. AppHost is a JUnit rule. JUnit makes a new instance, and so a new host, for
 * each test. The tall qualifier lets every menu row be laid out without scrolling.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dorronor.common.utils.Api;
import com.dorronor.server.Request;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.fragment.NewHomeFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A waimai shop opened from the shop list: its menu by category, specs, the cart bar and sheet (kept in the
 * app's SQLite), product detail, the shop's ad page, ordering together, the shop card's coupons and red
 * packet, and settling. A tall screen shows the whole menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopActivityTest {
    /**
     * Serves as the JUnit rule for the host and as the host the tests use.
     */
    @Rule
    public final AppHost host;

    public ShopActivityTest() throws IOException {
        host = new AppHost();
    }

    /** From the home tab's shop list, as a user opens it. */
    static void openShop(AppHost host, String title) {
        // Starts from the home tab with consent already given. The wait ends only once
        // ShopActivity shows at least one product name.
        NewHomeFragmentTest.startHome(host);
        host.tap("全部商家");
        host.await(() -> host.find(title) != null);
        host.tap(title);
        host.await(() -> host.current() instanceof ShopActivity && host.texts("tv_product_name").size() > 0);
    }

    private String text(String id) {
        // The first text shown under that id, or null if there is none.
        return host.texts(id).isEmpty() ? null : host.texts(id).get(0);
    }

    /** The view with this id inside the n-th item of the list. */
    private View item(String list, int n, String id) {
        ViewGroup group = (ViewGroup) host.find(list);
        // The n-th attached child of the list, not an adapter position. The id name is resolved at
        // runtime in the current activity's package.
        return group.getChildAt(n).findViewById(host.current().getResources().getIdentifier(id, "id", host.current().getPackageName()));
    }

    private void tap(View view) {
        view.performClick();
        // Gives the click's work 300 ms to run before the caller checks anything.
        host.settle(300);
    }

    private List<Request> requests(String api) {
        // All recorded requests to one endpoint, kept in the order they were sent.
        return host.server.requests().stream().filter(r -> r.endpoint.equals(api)).collect(Collectors.toList());
    }

    /** Adds the menu's first product without specs (大排面, ¥24 and ¥1 package). */
    private void addNoodles() {
        View page = host.find("vpvList");
        // Takes the first add button that is shown in the menu pager, searching depth first.
        // Hidden add buttons are skipped.
        tap(first(page, R.id.tv_add));
    }

    private static View first(View view, int id) {
        // isShown needs the view and all its ancestors to be visible, so add buttons on pages not
        // in view do not match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        // The loop only runs for a ViewGroup. The first match in document order wins, and null
        // means none was shown.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds the recommended row's first product (卤蛋, ¥3, no specs). */
    private void addEgg() {
        // The first child of the recommended row.
        tap(item("rvRecommend", 0, "tv_add"));
    }

    @Test
    public void theShopShowsItsMenuByCategoryAndLoadsAnotherCategory() {
        openShop(host, "老街面馆");
        assertEquals("老街面馆", text("tv_shop_name"));
        assertEquals(List.of("汤面", "拌面"), host.texts("tv_category_title"));
        // Only the first two names are checked, since the menu lists more products below them.
        assertEquals(List.of("牛肉拉面", "大排面"), host.texts("tv_product_name").subList(0, 2));
        assertEquals("￥20起送", text("tvTips"));

        host.tap("小吃饮品");
        host.await(() -> host.texts("tv_product_name").contains("卤蛋"));
        assertEquals(List.of("卤蛋", "酸梅汤"), host.texts("tv_product_name"));
        // The first loadproduct request is the one for the tapped category, 102.
        assertEquals("102", requests("client/waimai/shop/loadproduct").get(0).body.get("cate_id").getAsString());
    }

    @Test
    public void aSpecIsChosenAndTheCartBarShowsCountTotalAndTheMinimum() {
        openShop(host, "老街面馆");
        addEgg();
        assertEquals("1", text("tvCount"));
        // The minimum is ¥20 and the egg costs ¥3, so 20 − 3 leaves "差￥17起送".
        assertEquals("差￥17起送", text("tvTips"));

        host.tap("选规格");
        // Waits until the spec dialog has loaded its sales figure before a spec is picked.
        host.await(() -> "已售410碗".equals(text("mTvSales")));
        host.tap("小碗");
        assertEquals("22", text("mTvPrice"));
        host.tap("addShopCart");
        host.tap("mIvclose");
        assertEquals("2", text("tvCount"));
        // 22 + 1 package + 3
        assertEquals("￥26", text("tvCost"));
        assertEquals("去结算", text("tvSubmit"));
    }

    @Test
    public void noMoreThanTheStockGoesIntoTheCart() {
        JsonObject noodles = StubServer.find(host.server.data().getAsJsonArray("waimai_products"), "product_id", "3");
        // Product 3 is the one addNoodles adds. With sale_sku set to 2, the third add is refused
        // with a toast and the count stays at 2.
        noodles.addProperty("sale_sku", 2);
        openShop(host, "老街面馆");
        addNoodles();
        addNoodles();
        addNoodles();
        assertEquals("2", text("tvCount"));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartSheetChangesAmountsAndClears() {
        openShop(host, "老街面馆");
        addEgg();
        host.tap("ll_bottom");
        // texts(list, id) reads the tv_name views inside the cart sheet's list.
        assertEquals(List.of("卤蛋"), host.texts("selectRecyclerView", "tv_name"));
        tap(item("selectRecyclerView", 0, "tv_add"));
        assertEquals("2", text("tvCount"));
        tap(item("selectRecyclerView", 0, "tv_minus"));
        assertEquals("1", text("tvCount"));

        host.tap("clear");
        // Clearing asks for confirmation first. Once cleared, the count badge hides and the tip
        // goes back to the bare minimum.
        host.tap("清空");
        host.await(() -> !host.find("tvCount").isShown());
        assertEquals("￥20起送", text("tvTips"));
    }

    @Test
    public void theCartOutlivesTheShopAndShowsInTheCartTab() {
        // Replaces the app config before start with the four-tab one, which has the "购物车" tab.
        host.server.data().add("config", host.server.data().get("config_four_tabs"));
        openShop(host, "老街面馆");
        addEgg();
        // Leaves the shop and opens it again from the list; the egg is still in its cart.
        host.back();
        host.tap("老街面馆");
        host.await(() -> "1".equals(text("tvCount")));
        assertEquals("￥3", text("tvCost"));

        host.back();
        // Two backs lead from the shop through the shop list to the home screen.
        host.back();
        host.tap("购物车");
        assertEquals(List.of("老街面馆"), host.texts("tv_shop_name"));
    }

    @Test
    public void goingBackRightAfterASpecLeavesTheShop() {
        openShop(host, "老街面馆");
        host.tap("选规格");
        host.tap("mIvclose");
        host.back();
        host.settle(1000);
        // Backing out right after the spec dialog closes must still finish the shop, leaving the
        // shop list on top after a second of settling.
        assertTrue(host.current() instanceof NewBusinessListActivity);
    }

    @Test
    public void theProductPageAddsToTheSameCart() {
        openShop(host, "老街面馆");
        addEgg();
        host.tap("大排面");
        host.await(() -> host.current() instanceof ShopDetailActivity);
        assertEquals("大排面", text("tv_comm_title"));
        host.tap("tvAdd");
        // The product page adds to the same cart, so the count reaches 2 there and again on the
        // shop's bar after back.
        assertEquals("2", text("tvCount"));
        host.back();
        assertEquals("2", text("tvCount"));
        // 3 + 24 + 1 package
        assertEquals("￥28", text("tvCost"));
    }

    @Test
    public void theShopsAdPageListsItsProductsForTheCart() {
        openShop(host, "老街面馆");
        // Opens the shop's first ad.
        tap(((ViewGroup) host.find("rvAd")).getChildAt(0));
        host.await(() -> host.current() instanceof ShopAdActivity && host.find("大排面") != null);
        assertEquals(List.of("牛肉拉面", "大排面", "卤蛋"), host.texts("content_view", "tv_name"));
        // The ad page's request names ad 1.
        assertEquals("1", requests("client/waimai/shop/adv").get(0).body.get("adv_id").getAsString());
        tap(item("content_view", 2, "tv_add"));
        assertEquals("1", text("tvCount"));
        // As the next test notes, this child adds 大排面: 24 + 1 package gives ￥25.
        assertEquals("￥25", text("tvCost"));
    }

    @Test
    public void theShopsAdPageStillOffersItsFillUpGoodsOnceRecreated() {
        openShop(host, "老街面馆");
        tap(((ViewGroup) host.find("rvAd")).getChildAt(0));
        host.await(() -> host.current() instanceof ShopAdActivity && host.find("大排面") != null);
        // Recreating the activity rebuilds it as a configuration change would. The test then waits
        // for the products to show again.
        host.current().recreate();
        host.settle(300);
        host.await(() -> host.find("大排面") != null);
        // 大排面 (¥24 and ¥1 package) is ¥5 short of 满30减5: the tip offers the goods of ¥5 or more
        tap(item("content_view", 2, "tv_add"));
        host.tap("tv_bottom_tip");
        // The fill-up sheet lists exactly these two goods.
        assertEquals(List.of("葱油拌面", "大排面"), host.texts("tvName"));
    }

    /** From the shop's cart bar to the multi-person screen (多人点餐). */
    private void orderTogether() {
        host.tap("ll_bottom");
        host.tap("多人点餐");
        host.await(() -> host.current() instanceof MultiPersonOrderingActivity);
    }

    /** Opens the menu of the first person listed (the newest) on the multi-person screen. */
    private void modifyFirstPerson() {
        // tv_modify inside the first person row opens that person's menu in the shop. The wait
        // ends only once the menu shows products.
        tap(item("rv_persons", 0, "tv_modify"));
        host.await(() -> host.current() instanceof ShopActivity && host.texts("tv_product_name").size() > 0);
    }

    @Test
    public void ordersTogetherEachPersonWithTheirOwnItems() {
        // User 1 is logged in before the shop opens.
        Api.TOKEN = host.server.tokenFor("1");
        openShop(host, "老街面馆");
        // The egg added before ordering together ends up with 订餐人1, next to that person's 大排面.
        addEgg();
        orderTogether();
        modifyFirstPerson();
        addNoodles();
        // tv_selected goes back from a person's menu to the multi-person screen.
        host.tap("tv_selected");
        // Adds a second person, 订餐人2, who gets two 大排面.
        host.tap("fl_add_ordering_person");
        // the newest person is listed first
        modifyFirstPerson();
        addNoodles();
        addNoodles();
        host.tap("tv_selected");
        assertTrue(host.current() instanceof MultiPersonOrderingActivity);
        assertEquals(List.of("订餐人2", "订餐人1"), host.texts("tv_name"));
        assertEquals(List.of("大排面", "卤蛋", "大排面"), host.texts("tv_product_name"));
        assertEquals(List.of("x2", "x1", "x1"), host.texts("tv_product_amount"));
        // 3 × (24 + 1) + 3
        assertEquals("￥78", text("tv_total_price"));
        host.tap("tv_settlement");
        assertTrue(host.current() instanceof ConfirmOrderActivity);
        // the order is priced for both persons' items: 78 + ¥3 freight - ¥10 (满50减10)
        host.await(() -> "￥71".equals(text("tv_tobePaid")));
    }

    @Test
    public void aRecommendedProductGoesToThePersonWhoseMenuItIs() {
        // User 1 is logged in before the shop opens.
        Api.TOKEN = host.server.tokenFor("1");
        openShop(host, "老街面馆");
        addNoodles();
        orderTogether();
        modifyFirstPerson();
        // The egg is added from the recommended row while 订餐人1's menu is open, so it lands on that
        // person's list after the 大排面 from the cart.
        addEgg();
        host.tap("tv_selected");
        assertEquals(List.of("大排面", "卤蛋"), host.texts("tv_product_name"));
        // 24 + 1 + 3
        assertEquals("￥28", text("tv_total_price"));
    }

    @Test
    public void aShopCouponIsReceivedOnce() {
        Api.TOKEN = host.server.tokenFor("1");
        openShop(host, "老街面馆");
        host.tap("cl_red_packet");
        host.tap("mTvCouponGet");
        // A single tap receives both of the card's coupons, and both buttons turn disabled.
        host.await(() -> !host.find("mTvCouponGet").isEnabled());
        assertEquals(List.of("已领取", "已领取"), host.texts("mTvCouponGet"));
        host.tap("mIvclose");
        // Closing the card reloads the shop detail. The test waits for that second request so that
        // the reopened card is built from fresh data.
        host.await(() -> requests("client/waimai/shop/detail").size() == 2);
        host.tap("cl_red_packet");
        assertEquals(List.of("已领取", "已领取"), host.texts("mTvCouponGet"));
        // Only one getcoupon request is ever sent, and the server then holds 3 user coupons.
        assertEquals(1, requests("client/waimai/coupon/getcoupon").size());
        assertEquals(3, host.server.data().getAsJsonArray("waimai_user_coupons").size());
    }

    @Test
    public void theCouponRowOfAShopWithoutARedPacketOpensTheCardWhereACouponIsReceived() {
        Api.TOKEN = host.server.tokenFor("1");
        openShop(host, "甜心奶茶");
        // This shop has no red packet row, so the coupon row is the way to the card.
        assertFalse(host.find("cl_red_packet").isShown());
        host.tap("tv_getCoupon");
        assertTrue(host.current() instanceof ShopActivityCardActivity);
        host.tap("mTvCouponGet");
        host.await(() -> !host.find("mTvCouponGet").isEnabled());
        assertEquals(List.of("已领取"), host.texts("mTvCouponGet"));
        // The record at index 1 is user 1's newly received coupon 3.
        JsonObject received = host.server.data().getAsJsonArray("waimai_user_coupons").get(1).getAsJsonObject();
        assertEquals("1", received.get("uid").getAsString());
        assertEquals("3", received.get("coupon_id").getAsString());
    }

    @Test
    public void aMemberUpgradesARedPacketForTheShop() {
        Api.TOKEN = host.server.tokenFor("1");
        openShop(host, "老街面馆");
        host.tap("cl_red_packet");
        host.tap("mTvRedPackGet");
        // Waits for the upgrade offer before tapping tv_get. The upgradeHb request then stores a
        // member red packet for shop 1.
        host.await(() -> host.find("tv_get") != null);
        host.tap("tv_get");
        host.await(() -> requests("client/member/hongbaopackage/upgradeHb").size() == 1);
        assertEquals("1", host.server.data().getAsJsonArray("waimai_member_hongbaos").get(0).getAsJsonObject().get("shop_id").getAsString());
    }

    @Test
    public void settlingGoesOnToConfirmTheOrderOfTheShop() {
        Api.TOKEN = host.server.tokenFor("1");
        openShop(host, "老街面馆");
        addEgg();
        host.tap("选规格");
        // With the spec dialog open, the default spec is added, so two products are in the cart
        // before settling.
        host.tap("addShopCart");
        host.tap("mIvclose");
        host.tap("tvSubmit");
        assertTrue(host.current() instanceof ConfirmOrderActivity);
        // The confirm screen receives the shop's id as the "shopId" string extra.
        assertEquals("1", host.current().getIntent().getStringExtra("shopId"));
    }
}
