/*
 * Drives an order of one 大排面 to its payment screen and pays it two ways, checking the screen that
 * follows and the order and user records in the server's data. Each test first runs toPay, which
 * hands off to ConfirmOrderActivityTest.confirm and then taps on to payment. order() reads order
 * 2008 back from the server's waimai_orders array. The balance test then reuses
 * NewHomeFragmentTest.startHome to reach the orders tab.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.home.fragment.NewHomeFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * Paying a waimai order just confirmed from the cart (大排面, ¥28 with the ¥3 freight): with the balance the
 * order is paid and shows in the orders tab; Alipay answers unpaid (a web page's order: OrderDetailsActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ToPayNewActivityTest {
    /**
     * Pause in milliseconds after the payment screen shows; the first tap of each test relies on
     * it having passed.
     */
    private static final long FAST_CLICK_MS = 600;

    /**
     * JUnit applies this rule around each test, so every test gets its own host and server data.
     */
    @Rule
    public final AppHost host;

    /**
     * JUnit builds a new instance per test, so user 1's token is set in the static Api.TOKEN
     * before each test and every request acts as that user.
     */
    public ToPayNewActivityTest() throws IOException {
        host = new AppHost();
        Api.TOKEN = host.server.tokenFor("1");
    }

    /** Confirms one 大排面 of 老街面馆 and comes to its payment (¥28). */
    private void toPay() {
        ConfirmOrderActivityTest.confirm(host, "大排面", 1, "tvSubmit");
        host.tap("tv_toPay");
        // Waiting for the money tip to start with 余额, and not only for the screen, means the
        // payment options have loaded before any tap.
        host.await(() -> host.current() instanceof ToPayNewActivity && host.texts("tv_money_tip").get(0).startsWith("余额"));
        // a user's tap comes later than the app's guard against a double tap
        host.settle(FAST_CLICK_MS);
    }

    /**
     * Finds order 2008, the id the tests expect the confirmed order to get; get() throws if no
     * record matches, which fails the test.
     */
    private JsonObject order() {
        return host.server.data().getAsJsonArray("waimai_orders").asList().stream().map(e -> e.getAsJsonObject())
                .filter(o -> o.get("order_id").getAsString().equals("2008")).findFirst().get();
    }

    @Test
    public void theBalancePaysTheOrderWhichShowsInTheOrdersTab() {
        toPay();
        // With no method chosen, bt_confirm pays from the balance; the Alipay test changes that by
        // tapping cl_ali first.
        host.tap("bt_confirm");
        host.await(() -> host.current() instanceof OrderDetailsActivity);
        assertTrue(host.current() instanceof OrderDetailsActivity);
        assertEquals("2008", host.current().getIntent().getStringExtra(OrderDetailsActivity.ORDER_ID));
        // pay_status becomes 1, and the first user's money drops by the order's ¥28: from 100.00
        // to 72.00.
        assertEquals("1", order().get("pay_status").getAsString());
        assertEquals("72.00", host.server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("money").getAsString());
        // The orders tab is reached through a fresh home start, where the new order is listed
        // first as 待商家接单.
        NewHomeFragmentTest.startHome(host);
        host.tap("订单");
        host.await(() -> host.find("tv_order_status") != null);
        assertEquals("老街面馆", host.texts("tv_shop_name").get(0));
        assertEquals("待商家接单", host.texts("tv_order_status").get(0));
    }

    @Test
    public void alipayEndsUnpaid() {
        toPay();
        host.tap("cl_ali");
        host.tap("bt_confirm");
        // Alipay ends with the 支付未完成 toast, the payment screen stays, and pay_status stays 0.
        host.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.current() instanceof ToPayNewActivity);
        assertEquals("0", order().get("pay_status").getAsString());
    }
}
