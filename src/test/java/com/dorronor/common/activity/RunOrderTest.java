/*
 * Exercises run-errand orders as they appear in the combined order list: opening their detail and
 * payment, ordering again through the buy or delivery form, evaluating them, and the form's
 * refusals of empty required fields. Each test first calls CommonOrderListFragmentTest.openList,
 * which pushes the chosen order to the top of the list, and then taps that row's buttons. Results
 * are read both from the screen and from the server's run_orders array. Its request log is read
 * through MallListsTest.last.
 */
package com.dorronor.common.activity;

import static com.dorronor.common.fragment.CommonOrderListFragmentTest.openList;
import static com.dorronor.common.fragment.CommonOrderListFragmentTest.order;
import static com.dorronor.mall.activity.MallListsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** The run-errand orders from the list of all orders: detail, pay, order again, evaluate; the form's rule. */
@RunWith(RobolectricTestRunner.class)
public class RunOrderTest {

    /**
     * Used as a JUnit rule, so its setup and teardown wrap every test; JUnit makes a new instance
     * of this class per test, so each test has its own host.
     */
    @Rule
    public final AppHost host;

    public RunOrderTest() throws IOException {
        host = new AppHost();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void aRunOrderOpensItsDetailAndItsPayment() {
        // Moves order 3002 to the top, so it is the first row the tap finds.
        openList(host, "run_orders", "3002");
        host.tap("ll_order");
        assertTrue(host.current() instanceof RunOrderDetailsActivity);
        // The detail loads asynchronously, so this waits for the status text before reading the
        // fields.
        host.await(() -> !text("tv_msg").isEmpty());
        assertEquals(List.of("帮我送", "待接单", "物品：文件袋", "发货地址：南京东路100号", "跑腿费：￥12.00"),
                List.of(text("tv_type"), text("tv_msg"), text("tv_product"), text("tv_m_addr"), text("tv_pei_amount")));
        // Back to the list, so openList below stacks another list on top of it.
        host.back();

        openList(host, "run_orders", "3001");
        host.tap("立即支付");
        assertTrue(host.current() instanceof ToPayNewActivity);
        // The payment screen shows the order's amount for 3001.
        assertEquals("￥10", text("tv_payment_amount"));
    }

    @Test
    public void orderAgainFillsTheFormFromTheOldOrderAndCreatesANewOneToPay() {
        openList(host, "run_orders", "3005");
        // Order 3005 is a buy errand, so ordering it again opens RunHelpBuyActivity with its goods
        // and shop address filled in.
        host.tap("再来一单");
        assertTrue(host.current() instanceof RunHelpBuyActivity);
        // Waits for the old order's data to fill the form before reading it.
        host.await(() -> !text("et_product").isEmpty());
        assertEquals("咖啡 三明治", text("et_product"));
        assertEquals("星巴克", text("et_m_addr"));
        host.type("et_xiaofei", "2");
        host.tap("tv_submit");

        host.await(() -> host.current() instanceof ToPayNewActivity);
        JsonArray orders = host.server.data().getAsJsonArray("run_orders");
        // The server appends a new order to the end of run_orders, so the last element is the one
        // just created.
        JsonObject created = orders.get(orders.size() - 1).getAsJsonObject();
        // The new order has from "mai", need_pay "10.00" and order_status "0", so it is created
        // unpaid and then opened for payment.
        assertEquals(List.of("mai", "10.00", "0"), List.of(created.get("from").getAsString(),
                created.get("need_pay").getAsString(), created.get("order_status").getAsString()));
        assertEquals("￥10", text("tv_payment_amount"));
    }

    @Test
    public void aDeliveryOrderIsOrderedAgainOnTheDeliveryForm() {
        openList(host, "run_orders", "3006");
        host.tap("再来一单");
        // Order 3006 is a delivery errand, so ordering it again opens the delivery form instead of
        // the buy form.
        assertTrue(host.current() instanceof RunHelpDeloveryActivity);
        host.await(() -> !text("et_m_addr").isEmpty());
        assertEquals(List.of("帮我送", "静安寺1号"), List.of(text("tv_title"), text("et_m_addr")));
    }

    @Test
    public void aDoneOrderIsEvaluatedOnce() {
        openList(host, "run_orders", "3005");
        host.tap("评价");
        assertTrue(host.current() instanceof RunOrderEvaluationActivity);
        host.type("et_content", "跑得快");
        host.tap("tv_submit");

        // Submitting returns to the list's container activity.
        host.await(() -> host.current() instanceof com.dorronor.waimai.activity.ContainerActivity);
        assertEquals("跑得快", order(host, "run_orders", "3005").getAsJsonObject("comment").get("content").getAsString());
        // Once the comment is stored the row's evaluate button goes away, and the first tv_one
        // becomes the order-again button.
        host.await(() -> !host.texts("tv_pay").contains("评价"));
        assertEquals("再来一单", host.texts("tv_one").get(0));
    }

    /** Orders orderId again, empties the field and sends: the form refuses with the toast and creates nothing. */
    private void assertSendingWithoutIsRefused(String orderId, String field, String toast) {
        openList(host, "run_orders", orderId);
        host.tap("再来一单");
        host.await(() -> !text(field).isEmpty());
        ((EditText) host.find(field)).setText("");
        host.tap("tv_submit");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // last returns null here because no create request was ever logged.
        assertNull(last(host, "client/paotui/order/create"));
    }

    @Test
    public void theFormAsksForWhatWhereToAndAPhoneBeforeSending() {
        // Empties the goods field of the buy form.
        assertSendingWithoutIsRefused("3005", "et_product", "请填写物品、收货地址和联系电话");
    }

    @Test
    public void theDeliveryFormAsksWhereToPickUp() {
        // Empties the pickup address of the delivery form, which has its own message.
        assertSendingWithoutIsRefused("3006", "et_m_addr", "请填写取货地址");
    }
}
