/*
 * Takes a cart of 老街面馆 from the shop page to ConfirmOrderActivity and then to ToPayNewActivity.
 * Each price line is checked against a hand-worked total, and the resulting order against the
 * entry the stub server stores in waimai_orders. fillCart and confirm are static so that other
 * tests can reuse them. confirm returns only once the payable total has text, and every later read
 * of the price lines relies on that. Choices made on the page change the total afterwards, so
 * tests wait on the expected figure with awaitPaid rather than reading it at once.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorronor.common.utils.Api;
import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/**
 * Confirming a waimai order from a filled cart of 老街面馆 (大排面 ¥24 with ¥1 package, ¥3 freight, ¥20 minimum,
 * 满30减5): the address, pickup point, red packet, coupon, VIP card and remark, the total following each, and
 * the order it creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConfirmOrderActivityTest {
    @Rule
    public final AppHost host;

    /**
     * The rule field is set in the constructor so it exists before JUnit applies it; user 1's
     * token goes into the static Api.TOKEN before any screen is launched.
     */
    public ConfirmOrderActivityTest() throws IOException {
        host = new AppHost();
        Api.TOKEN = host.server.tokenFor("1");
    }

    /** Puts this many of the product into the cart from its page and goes back to the shop. */
    static void fillCart(AppHost host, String product, int count) {
        ShopActivityTest.openShop(host, "老街面馆");
        host.tap(product);
        // One tvAdd tap per unit on the product's page; back returns to the shop, whose cart bar
        // then holds the count.
        for (int i = 0; i < count; i++) host.tap("tvAdd");
        host.back();
    }

    /** Fills the cart and confirms it with the shop's button (去结算 or 到店自取). */
    static void confirm(AppHost host, String product, int count, String button) {
        fillCart(host, product, count);
        host.tap(button);
        // The wait ends only when the first shown tv_tobePaid has text, meaning the price lines
        // are filled in.
        host.await(() -> host.current() instanceof ConfirmOrderActivity && !host.texts("tv_tobePaid").get(0).isEmpty());
    }

    private void submit() {
        host.tap("tv_toPay");
        host.await(() -> host.current() instanceof ToPayNewActivity);
    }

    private String text(String id) {
        List<String> texts = host.texts(id);
        // Returns an empty string instead of throwing when no shown view has the id, so conditions
        // built on it can be checked before the page is drawn.
        return texts.isEmpty() ? "" : texts.get(0);
    }

    private void awaitPaid(String amount) {
        host.await(() -> amount.equals(text("tv_tobePaid")));
    }

    private JsonObject lastOrder() {
        // reduce((a, b) -> b) keeps the last element, the newest order; get() throws if the array
        // is empty.
        return host.server.data().getAsJsonArray("waimai_orders").asList().stream().map(e -> e.getAsJsonObject())
                .reduce((a, b) -> b).get();
    }

    private Request lastPreinfo() {
        // The same reduction over every recorded request, keeping only the latest preinfo call.
        return host.server.requests().stream().filter(r -> r.endpoint.equals("client/waimai/order/preinfo"))
                .reduce((a, b) -> b).get();
    }

    @Test
    public void aFilledCartIsConfirmedAndBecomesAnUnpaidOrderToPay() {
        confirm(host, "大排面", 2, "tvSubmit");
        assertEquals("人民广场1号楼101", text("tv_address"));
        assertEquals("￥3", text("tv_delivery_fee"));
        assertEquals("-￥5", text("tv_youhui"));
        // 2 × (24 + 1) + 3 - 5
        assertEquals("￥48", text("tv_tobePaid"));
        submit();
        assertEquals("￥48", text("tv_payment_amount"));
        JsonObject order = lastOrder();
        assertEquals("2008", order.get("order_id").getAsString());
        // The order is created unpaid, with pay_status "0", and paying is left to
        // ToPayNewActivity.
        assertEquals("0", order.get("pay_status").getAsString());
        // before the ¥5 off, as the order detail shows it
        assertEquals("53", order.get("total_price").getAsString());
        assertEquals("人民广场", order.get("addr").getAsString());
        assertEquals("2", order.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("product")
                .get(0).getAsJsonObject().get("product_number").getAsString());
        host.back();
        // Back on the shop, the cart bar reads ￥0, so submitting emptied the cart.
        assertEquals("￥0", text("tvCost"));
    }

    @Test
    public void aRemarkGoesWithTheOrder() {
        confirm(host, "大排面", 1, "tvSubmit");
        host.tap("et_message");
        host.type("etRemark", "少放辣");
        host.tap("完成");
        // The remark typed in the dialog shows in et_message on the page and reaches the order as
        // intro.
        assertEquals("少放辣", text("et_message"));
        submit();
        assertEquals("少放辣", lastOrder().get("intro").getAsString());
    }

    @Test
    public void aPickupPointOfTheShopIsPicked() {
        confirm(host, "大排面", 1, "tv_ziti");
        assertEquals("南京东路100号", text("tv_shop_address"));
        // Pickup has no ¥3 freight, and one bowl stays under 满30: 24 + 1 = 25.
        assertEquals("￥25", text("tv_tobePaid"));
        host.tap("cl_shop_address");
        host.await(() -> host.find("老街面馆(福州路店)") != null);
        host.tap("老街面馆(福州路店)");
        host.tap("btnConfirm");
        host.await(() -> "福州路20号".equals(text("tv_shop_address")));
        // pei_type "3" in the latest preinfo call is how the pickup choice reaches the server.
        assertEquals("3", lastPreinfo().body.get("pei_type").getAsString());
        submit();
        assertEquals("老街面馆(福州路店)", lastOrder().getAsJsonObject("ziti_addr").get("contact").getAsString());
    }

    @Test
    public void aRedPacketAndACouponTakeTheirAmountOff() {
        // Gives user 1 a second coupon for shop 1; dateline is a Unix time in seconds.
        host.server.data().getAsJsonArray("waimai_user_coupons").add(JsonParser.parseString(
                "{\"id\":\"2\",\"uid\":\"1\",\"coupon_id\":\"2\",\"shop_id\":\"1\",\"dateline\":1700000000}"));
        confirm(host, "大排面", 1, "tvSubmit");
        assertEquals("4个红包", text("tv_red"));
        host.tap("ll_red");
        host.tap("超级会员红包");
        // One bowl with delivery is 24 + 1 + 3 = 28, under 满30, so nothing comes off; the ¥5 red
        // packet makes 23, and the ¥2 coupon then 21.
        awaitPaid("￥23");
        assertEquals("-￥5", text("tv_red"));
        host.tap("ll_coupon");
        host.tap("2元店铺券");
        awaitPaid("￥21");
        submit();
        // The order keeps the chosen coupon id, and the used red packet is tied to the new order
        // 2008.
        assertEquals("2", lastOrder().get("coupon_id").getAsString());
        assertEquals("2008", host.server.data().getAsJsonArray("waimai_member_hongbaos").get(0).getAsJsonObject()
                .get("order_id").getAsString());
    }

    @Test
    public void aDeliveryVipCardIsBoughtWithTheOrderOrAnOwnOneUsed() {
        confirm(host, "大排面", 1, "tvSubmit");
        host.tap("tv_vip_card_name");
        host.tap("配送周卡");
        host.back();
        // the week card (¥3) takes ¥2 off the freight: 25 + 1 + 3
        awaitPaid("￥29");
        assertEquals("￥1", text("tv_delivery_fee"));
        host.tap("ll_delivery_vip_card_info");
        host.tap("配送周卡");
        // Picking the card again from the card line takes its ¥3 price back out while keeping the
        // lower freight: 25 + 1 = 26.
        awaitPaid("￥26");
        assertEquals("-￥2", text("tv_delivery_vip_card"));
        submit();
        // After the order, the user's first delivery card reads limits "0".
        assertEquals("0", host.server.data().getAsJsonArray("waimai_user_peicards").get(0).getAsJsonObject()
                .get("limits").getAsString());
    }

    @Test
    public void aCouponBelowItsThresholdCantBeChosen() {
        host.server.data().getAsJsonArray("waimai_user_coupons").add(JsonParser.parseString(
                "{\"id\":\"2\",\"uid\":\"1\",\"coupon_id\":\"1\",\"shop_id\":\"1\",\"dateline\":1700000000}"));
        // 24 + 1 + 3 = 28 is under the coupon's ¥30 threshold, so the list gives the reason and a
        // tap on that coupon leaves the list open.
        confirm(host, "大排面", 1, "tvSubmit");
        host.tap("ll_coupon");
        assertEquals("满30元可用", text("tv_reason"));
        host.tap("5元店铺券");
        assertTrue(host.current() instanceof RedEnvelopOrCouponsListActivity);
    }

    @Test
    public void belowTheMinimumOnlyPickupIsOfferedAndADeliveryIsRefused() {
        // One 卤蛋 is under the ¥20 minimum, so the shop does not show its delivery button.
        fillCart(host, "卤蛋", 1);
        assertFalse(host.find("tvSubmit").isShown());
        // With no button to press, the page is opened through its static start method from the
        // shop screen.
        ConfirmOrderActivity.start(host.current(), "1", "1", 0, true);
        host.await(() -> host.current() instanceof ConfirmOrderActivity && !text("tv_tobePaid").isEmpty());
        host.tap("tv_toPay");
        // The refusal comes as a toast naming the minimum.
        host.await(() -> "未达到起送价￥20".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderWithNoAddressInReachIsRefused() {
        // JsonArray.asList is a view backed by the array, so removeIf empties the server's
        // addresses.
        host.server.data().getAsJsonArray("addresses").asList().removeIf(a -> true);
        confirm(host, "大排面", 1, "tvSubmit");
        assertEquals("选择收货地址", text("tv_address"));
        host.tap("tv_toPay");
        // The toast follows the tap directly, and the unchanged order count shows that no order
        // was created.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(7, host.server.data().getAsJsonArray("waimai_orders").size());
    }
}
