/*
 * Takes a product from its detail page through the spec dialog into OrderSubmitActivity, then
 * submits and pays. It checks the prices shown and the records the stub server holds afterwards.
 * setUp gives every test user 1's token. confirm brings up a priced order and order reads a
 * mall_orders row by id; the checks after paying also read users and mall_products directly. Each
 * test looks up the order its submit creates as order 9.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static com.dorronor.mall.activity.QiangGouGoodsDetailActivityTest.open;
import static com.dorronor.mall.activity.QiangGouGoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Confirming a mall order from a goods detail: its prices follow quantity, delivery, address and coupon; paying it. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Api.TOKEN is static, so setting it here makes every request of the test carry user 1's
        // token.
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** From the detail of product 6 (29.90, freight 8) with the spec chosen, to the priced order. */
    private void confirm(String productId, String spec) {
        open(host, QiangGouGoodsDetailActivity.class, QiangGouGoodsDetailActivity.buildIntent(context, productId, null));
        host.tap("立即购买");
        host.tap(spec);
        host.tap("btConfirm");
        // The wait covers both the screen change and non-empty text in tv_order_price, the field
        // each test reads first.
        host.await(() -> host.current() instanceof OrderSubmitActivity && text(host, "tv_order_price").length() > 0);
    }

    private JsonObject order(String id) {
        // Returns the mall_orders row with that order_id; the over-stock test expects null when no
        // such row exists.
        return StubServer.find(host.server.array("mall_orders"), "order_id", id);
    }

    @Test
    public void theOrdersPriceFollowsItsChoicesAndTheBalancePaysIt() {
        confirm("6", "原味");
        // One unit with delivery: 29.90 plus freight 8 gives ￥37.90.
        assertEquals("￥37.90", text(host, "tv_order_price"));
        host.tap("iv_add");
        host.tap("iv_add");
        assertEquals("3", text(host, "tv_count"));
        assertEquals("1张可用", ((TextView) host.find("tv_coupon_price")).getHint().toString());
        // Two adds make 3 units, and in-shop consumption drops the freight: 3 × 29.90 = ￥89.70.
        host.tap("tv_shop_consumption");
        assertEquals("￥89.70", text(host, "tv_order_price"));
        // Switching back to delivery with address 1 brings back the freight of 8, and the 鲜果满减券
        // takes 8.00 off, so 89.70 + 8 − 8 still shows ￥89.70.
        host.tap("tv_logistics");
        host.tap("vg_logistics");
        host.tap("人民广场1号楼101");
        host.await(() -> text(host, "tv_address_logistics").endsWith("人民广场1号楼101"));
        host.tap("tv_coupon_price");
        host.tap("鲜果满减券");
        host.await(() -> text(host, "tv_coupon_price").equals("-￥8.00"));
        assertEquals("￥89.70", text(host, "tv_order_price"));

        // Submitting brings up the payment dialog. Confirming it with no other method chosen pays
        // from the balance, as the records below show.
        host.tap("tv_submit");
        host.await(() -> host.find("btConfirm") != null);
        host.tap("btConfirm");
        host.await(() -> host.current() instanceof WebActivity);

        JsonObject order = order("9");
        assertEquals("89.70", order.get("need_pay").getAsString());
        assertEquals("1", order.get("addr_id").getAsString());
        assertEquals("3", order.get("coupon_id").getAsString());
        assertEquals("1", order.get("pay_status").getAsString());
        // User 1's money goes from 100.00 to 10.30, the 89.70 paid; the Alipay test shows the
        // 100.00 it starts from.
        assertEquals("10.30", StubServer.find(host.server.array("users"), "uid", "1").get("money").getAsString());
        JsonObject product = StubServer.find(host.server.array("mall_products"), "product_id", "6");
        // Spec 601's stock reads 147 after the 3 units are bought.
        assertEquals("147", StubServer.find(product.getAsJsonArray("stock_items"), "attr_stock_id", "601").get("stock").getAsString());
        // The result page is WebActivity on the order's page, under the stub server's url.
        assertEquals(host.server.url() + "mall/order?order_id=9", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void alipayEndsUnpaidOnTheOrdersPageWhoseButtonsPayIt() {
        confirm("6", "原味");
        host.tap("tv_submit");
        host.await(() -> host.find("btConfirm") != null);
        host.tap("clAli");
        host.tap("btConfirm");
        host.await(() -> host.current() instanceof WebActivity);

        // Paying by Alipay records the code alipay and leaves the order unpaid, with the balance
        // untouched at 100.00.
        assertEquals("alipay", last(host, "client/payment/order").str("code"));
        assertEquals("0", order("9").get("pay_status").getAsString());
        assertEquals("100.00", StubServer.find(host.server.array("users"), "uid", "1").get("money").getAsString());
        // pageText joins the page's lines with newlines and shows buttons in brackets, so this
        // string pins the whole order page.
        assertEquals("订单详情\n鲜果食品店\n薯片组合装 规格:原味 ×1 ¥37.90\n待付款\n[余额支付]\n[付款]\n[再来一单]", host.pageText());
        host.tap("付款");
        assertTrue(host.current() instanceof MallPayActivity);
        assertEquals("9", host.current().getIntent().getStringExtra("orderId"));
        // The pay screen shows the amount as ￥37.9, with no trailing zero.
        assertEquals("￥37.9", text(host, "tv_payment_amount"));
        host.back();
        // The page's 余额支付 button pays 37.90 from the balance: 100.00 − 37.90 = 62.10, and the page
        // turns to 待发货.
        host.tap("余额支付");
        host.await(() -> host.pageText().contains("待发货"));
        assertEquals("1", order("9").get("pay_status").getAsString());
        assertEquals("62.10", StubServer.find(host.server.array("users"), "uid", "1").get("money").getAsString());
    }

    @Test
    public void anInShopProductHasNoDeliveryAndItsPaidOrderGetsAPickupCode() {
        confirm("7", "双人餐");
        // Product 7 hides tv_logistics and its ￥49.00 carries no freight. Its paid order gets
        // order_pei_type 2 and an eight-digit pick_code.
        assertFalse(host.find("tv_logistics").isShown());
        assertEquals("￥49.00", text(host, "tv_order_price"));
        host.tap("tv_submit");
        host.await(() -> host.find("btConfirm") != null);
        host.tap("btConfirm");
        host.await(() -> host.current() instanceof WebActivity);

        assertEquals("2", order("9").get("order_pei_type").getAsString());
        assertTrue(order("9").get("pick_code").getAsString().matches("\\d{8}"));
    }

    @Test
    public void backingOutOfTheAddressPickerKeepsTheChosenAddress() {
        confirm("6", "原味");
        host.tap("tv_logistics");
        host.tap("vg_logistics");
        host.tap("人民广场1号楼101");
        host.await(() -> text(host, "tv_address_logistics").endsWith("人民广场1号楼101"));
        // Opening the picker again and backing out of it must keep address 1, which the create
        // request then carries.
        host.tap("vg_logistics");
        host.back();
        host.tap("tv_submit");
        host.await(() -> host.find("btConfirm") != null);

        assertEquals("1", last(host, "mall/order/create").str("addr_id"));
    }

    @Test
    public void aQuantityAboveTheStockMakesNoOrder() {
        JsonObject product = StubServer.find(host.server.array("mall_products"), "product_id", "6");
        JsonObject stock = StubServer.find(product.getAsJsonArray("stock_items"), "attr_stock_id", "601");
        // Spec 601's stock is set to 1 before the detail opens, so one add asks for 2, above the
        // stock.
        stock.addProperty("stock", "1");
        confirm("6", "原味");
        host.tap("iv_add");
        host.tap("tv_submit");
        // Waits for the create request instead of a screen change, because a refused order leaves
        // OrderSubmitActivity in front.
        host.await(() -> last(host, "mall/order/create") != null);

        // The request asks for 2, yet no order 9 exists, the stock stays at 1 and the order screen
        // stays open.
        assertEquals(2, last(host, "mall/order/create").body.get("number").getAsInt());
        assertEquals(null, order("9"));
        assertEquals("1", stock.get("stock").getAsString());
        assertTrue(host.current() instanceof OrderSubmitActivity);
    }
}
