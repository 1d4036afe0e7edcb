/*
 * Covers the combined order list that ContainerActivity opens with the "order" route, using the
 * orders stored in the server's data. openList, shared with other tests, does the setup: it gives
 * one order the newest dateline so that it heads the list, logs in as user 1, and waits for rows.
 * Tests then tap buttons on that first row and check two things: the change to the order in the
 * server's data, and the row's text after the list refreshes. Paging is driven by scrolling and
 * dragging, and it is checked through the count of user 1's orders and the page sent in the last
 * request.
 */
package com.dorronor.common.fragment;

import static com.dorronor.mall.activity.MallListsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.CommonOrderListActivity;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContainerActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * The one list of all the user's orders (ContainerActivity "order"): every kind, newest first, paged; the run
 * orders' buttons change the order on the stand-in and the list follows; the dine-in rows open their page and
 * their own list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonOrderListFragmentTest {

    @Rule
    public final AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    public CommonOrderListFragmentTest() throws IOException {
        host = new AppHost();
    }

    /** The order of the data's array with this id. */
    public static JsonObject order(AppHost host, String array, String id) {
        return StubServer.find(host.server.data().getAsJsonArray(array), "order_id", id);
    }

    /** The logged-in user's list of all orders, with the order given first (placed last of all). */
    public static void openList(AppHost host, String array, String id) {
        // Because the request count only grows, an order opened later in a test gets a larger
        // dateline than one opened earlier (for example 1900000012 after 1900000005), so it heads
        // the newest-first list.
        order(host, array, id).addProperty("dateline", 1900000000 + host.server.requests().size());
        Api.TOKEN = host.server.tokenFor("1");
        host.launch(ContainerActivity.class, ContainerActivity.buildIntent(ApplicationProvider.getApplicationContext(), "order"));
        // Rows of different kinds fill different views, so either column being non-empty means the
        // first page has arrived.
        host.await(() -> !host.texts("tv_order_msg").isEmpty() || !host.texts("tv_order_status").isEmpty());
    }

    private RecyclerView list() {
        return host.current().findViewById(R.id.rvList);
    }

    @Test
    public void theListShowsTheUsersOrdersOfEveryKindNewestFirstPageByPage() {
        int mine = 0;
        for (String array : new String[] {"waimai_orders", "mall_orders", "run_orders", "tangshi_orders"}) {
            // tangshi_orders may be missing from the data, in which case an empty list is used so
            // the count still runs.
            for (JsonElement e : host.server.data().has(array) ? host.server.data().getAsJsonArray(array) : List.<JsonElement>of()) {
                // Counts only orders whose uid is "1", the user openList logs in as.
                mine += "1".equals(e.getAsJsonObject().get("uid").getAsString()) ? 1 : 0;
            }
        }
        openList(host, "tangshi_orders", "4001");

        assertEquals(List.of("老街面馆"), host.texts("tv_shop_name").subList(0, 1));
        assertEquals("用餐中", host.texts("tv_order_status").get(0));
        assertEquals(List.of("待支付"), host.texts("tv_order_msg").subList(0, 1));
        assertEquals("立即支付", host.texts("tv_pay").get(0));
        // The first page holds 10 rows.
        assertEquals(10, list().getAdapter().getItemCount());
        list().scrollToPosition(9);
        host.settle(200);
        // Scrolls to the last row and drags the refresh layout upward, which asks for the next
        // page.
        host.drag("srlRefresh", -600);
        host.await(() -> list().getAdapter().getItemCount() > 10);
        // Two pages hold at most 20 rows, so with 25 orders the count is 20, and with 14 it is 14.
        assertEquals(Math.min(mine, 20), list().getAdapter().getItemCount());
        // The load-more request asked for page 2.
        assertEquals(2, last(host, "client/order/index").body.get("page").getAsInt());
    }

    @Test
    public void aRunOrdersButtonsCancelHurryAndConfirmItAndTheListFollows() {
        openList(host, "run_orders", "3001");
        host.tap("取消订单");
        // Cancelling asks for confirmation first.
        host.tap("确定");
        host.await(() -> host.texts("tv_order_msg").get(0).equals("已取消"));
        // A cancelled order is stored with status "-1".
        assertEquals("-1", order(host, "run_orders", "3001").get("order_status").getAsString());
        assertEquals("再来一单", host.texts("tv_one").get(0));

        openList(host, "run_orders", "3003");
        host.tap("催单");
        // Hurrying adds cui_time to the order on the server.
        host.await(() -> order(host, "run_orders", "3003").has("cui_time"));

        openList(host, "run_orders", "3004");
        host.tap("确认订单");
        host.await(() -> "评价".equals(host.texts("tv_pay").get(0)));
        // A confirmed order gets status "8", and its row then offers evaluation.
        assertEquals("8", order(host, "run_orders", "3004").get("order_status").getAsString());
    }

    @Test
    public void aDineInOrderOpensItsPageAndItsRowTheDineInList() {
        openList(host, "tangshi_orders", "4001");
        host.tap("all_rlay");
        assertTrue(host.current() instanceof WebActivity);
        // The WebView loads asynchronously, so this waits until it has a URL.
        host.await(() -> AppHost.webView(host.current().getWindow().getDecorView()).getUrl() != null);
        assertEquals(host.server.url() + "tangshi/order?order_id=4001",
                AppHost.webView(host.current().getWindow().getDecorView()).getUrl());
        host.back();

        // v_bg on the dine-in row opens the dine-in list, which asks the server for type "dinein".
        host.tap("v_bg");
        assertTrue(host.current() instanceof CommonOrderListActivity);
        host.await(() -> host.texts("tv_shop_name").size() == 2);
        assertEquals(List.of("老街面馆", "甜心奶茶"), host.texts("tv_shop_name"));
        assertEquals("dinein", last(host, "client/order/index").body.get("type").getAsString());
    }

    @Test
    public void theRunLinkOpensTheRunErrandPageThatTheOrdersTabKeeps() {
        Api.TOKEN = host.server.tokenFor("1");
        // Starts the app normally; opening the orders tab stores runOrderLink in Hawk.
        host.start();
        host.await(() -> host.current() instanceof MainActivity && host.find("订单") != null);
        host.tap("订单");
        // The list's tvRun reads runOrderLink, so it must be stored before the list opens.
        host.await(() -> Hawk.get("runOrderLink") != null);
        openList(host, "tangshi_orders", "4001");
        host.tap("tvRun");
        assertTrue(host.current() instanceof WebActivity);
        host.await(() -> AppHost.webView(host.current().getWindow().getDecorView()).getUrl() != null);
        // The opened page is the server's paotui/index.
        assertEquals(host.server.url() + "paotui/index", AppHost.webView(host.current().getWindow().getDecorView()).getUrl());
    }

    @Test
    public void waimaiAndMallRowsShowTheirOwnButtonsAndChangeTheOrder() {
        openList(host, "waimai_orders", "2001");
        // The row sums the goods as the first item's name and the total count.
        assertEquals("牛肉拉面等2件", host.texts("order_commodity").get(0));
        host.tap("确认送达");
        // Confirming delivery needs its dialog's confirm button.
        host.tap("确认");
        host.await(() -> "8".equals(order(host, "waimai_orders", "2001").get("order_status").getAsString()));

        openList(host, "mall_orders", "5");
        // A mall order with status awaiting receipt shows its own status text and button.
        assertEquals("待收货", host.texts("tv_order_status").get(0));
        host.tap("确认收货");
        host.await(() -> "8".equals(order(host, "mall_orders", "5").get("order_status").getAsString()));
    }
}
