/*
 * Drives the orders tab from the splash screen through each order action and checks both the list
 * and the records in the server's waimai_orders array. openTab puts the login into Hawk and
 * Api.TOKEN, starts the app, accepts the privacy dialog and opens 订单. order and field read a
 * record back. act taps a row button, confirms the dialog and waits for one field to take a value.
 * A test that needs a given order on top passes its id to openTab, which makes that order the
 * newest.
 */
package com.dorronor.waimai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.model.Data;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.ApplyForRefundActivity;
import com.dorronor.waimai.activity.LookMerchantEvaluationActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MerchantEvaluationActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.SearchOrderActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The orders tab (WaimaiOrderWithTitleFragment with WaiMaiOrderAdapter) from the start: the logged-in user's
 * orders from the stand-in, each row action changing the order there, the evaluation, and the order search.
 */
@RunWith(RobolectricTestRunner.class)
public class WaimaiOrderWithTitleFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Logs in user 1 (unless logged out), starts the app and opens the orders tab; the order comes first. */
    private void openTab(boolean loggedIn, String firstOrderId) {
        // A dateline of now, in seconds, makes this order the newest; the tab lists newest first,
        // so the tests read index 0 as this order.
        if (firstOrderId != null) order(firstOrderId).addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        if (loggedIn) {
            // The user goes into Hawk under "user" and its token into Api.TOKEN, so the app sees a
            // login and its requests carry user 1's token.
            Data user = new Data();
            user.mobile = "13800000001";
            user.token = host.server.tokenFor("1");
            Hawk.put("user", user);
            Api.TOKEN = user.token;
        }
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find("tvAgree") != null);
        host.tap("tvAgree");
        host.tap("订单");
        // Logged out, there is no list to wait for, because the tab goes to Login2Activity.
        host.await(() -> !loggedIn || host.find("tv_order_status") != null);
    }

    /**
     * Returns null once no record has that id, which the delete test relies on.
     */
    private JsonObject order(String id) {
        return StubServer.find(host.server.array("waimai_orders"), "order_id", id);
    }

    private String field(String orderId, String field) {
        // Throws if the order is gone or lacks the field, since Gson's get then returns null.
        return order(orderId).get(field).getAsString();
    }

    /** Taps the row's button, confirms the TipDialog, and waits for the order's field to change to the value. */
    private void act(String button, String orderId, String field, String value) {
        host.tap(button);
        host.tap("确认");
        host.await(() -> value.equals(field(orderId, field)));
        assertEquals(value, field(orderId, field));
    }

    @Test
    public void theTabListsTheUsersOrdersNewestFirstWithTheirStatus() {
        openTab(true, null);

        // Index 0 is the newest order, 甜心奶茶's unpaid one; the second row joins its items with 、.
        assertEquals("甜心奶茶", host.texts("tv_shop_name").get(0));
        assertEquals("待付款", host.texts("tv_order_status").get(0));
        assertEquals("配送中", host.texts("tv_order_status").get(1));
        assertEquals("牛肉拉面、葱油拌面", host.texts("order_commodity").get(1));
    }

    @Test
    public void loggedOutTheTabAsksForLogin() {
        openTab(false, null);

        assertTrue(host.current() instanceof Login2Activity);
    }

    @Test
    public void hurryingAndConfirmingChangeTheOrderAndTheListFollows() {
        openTab(true, "2001");
        // 催单 moves cui_time away from 0 to a value that isn't fixed, so this waits on "not 0"
        // instead of using act.
        host.tap("催单");
        host.tap("确认");
        host.await(() -> !"0".equals(field("2001", "cui_time")));
        assertTrue(host.server.requests().stream().anyMatch(r -> r.endpoint.equals("client/waimai/order/remind")));

        // 确认送达 sets order_status to 8, which the row shows as 已完成.
        act("确认送达", "2001", "order_status", "8");
        host.await(() -> "已完成".equals(host.texts("tv_order_status").get(0)));
        assertEquals("已完成", host.texts("tv_order_status").get(0));
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItAndDeletingItRemovesIt() {
        openTab(true, "2002");
        // Cancelling sets order_status to -1 and the row reads 已取消. The order can then be
        // slide-deleted, unlike the in-progress one in anOrderInProgressIsNotDeleted, and 老街面馆's
        // order moves to the top.
        act("取消订单", "2002", "order_status", "-1");
        host.await(() -> "已取消".equals(host.texts("tv_order_status").get(0)));

        host.tap("tv_slide_del");
        host.await(() -> order("2002") == null);
        assertNull(order("2002"));
        host.await(() -> !"甜心奶茶".equals(host.texts("tv_shop_name").get(0)));
        assertEquals("老街面馆", host.texts("tv_shop_name").get(0));
    }

    @Test
    public void aRefundIsAskedWithTheReasonTyped() {
        // Set before openTab, so the tab's first load already carries an accept time of now.
        order("2001").addProperty("shop_jiedan_time", String.valueOf(System.currentTimeMillis() / 1000));
        openTab(true, "2001");
        host.tap("申请退款");
        assertTrue(host.current() instanceof ApplyForRefundActivity);
        assertEquals("021-60000001", host.texts("tvPhoneNum").get(0));
        host.type("etReason", "等太久了");
        host.tap("btSubmit");
        // The request leaves refund at 0 and stores the typed reason, and the row then reads 退款中.
        host.await(() -> "0".equals(field("2001", "refund")));

        assertEquals("等太久了", field("2001", "refund_reason"));
        host.await(() -> "退款中".equals(host.texts("tv_order_status").get(0)));
        assertEquals("退款中", host.texts("tv_order_status").get(0));
    }

    @Test
    public void duringARefundTheUserAsksForServiceAndFollowsItsProgress() {
        openTab(true, "2006");
        // Asking for service sets kefu to 1, and the row then drops its 申请客服介入 button.
        act("申请客服介入", "2006", "kefu", "1");
        host.await(() -> host.find("申请客服介入") == null);

        host.tap("退款进度");
        assertTrue(host.current() instanceof WebActivity);
        // 退款进度 opens the server's refund page for 2006 in a WebActivity, and pageText returns that
        // page's text line by line.
        assertEquals(host.server.url() + "waimai/order/refund-2006", host.current().getIntent().getStringExtra("url"));
        assertEquals("退款进度\n甜心奶茶 订单号 2006\n芒果布丁 ×1 杨枝甘露 ×1\n退款金额 ¥27.00\n退款申请已提交，等待商家处理\n已申请客服介入",
                host.pageText());
    }

    @Test
    public void anOrderInProgressIsNotDeleted() {
        openTab(true, "2001");
        host.tap("tv_slide_del");
        // 2001 is in progress (order_status 3), so deleting it only shows a toast and leaves the
        // status as it was.
        host.await(() -> "订单未完成，不能删除".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("订单未完成，不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals("3", field("2001", "order_status"));
    }

    @Test
    public void reorderingOpensTheShopWithTheOrdersItems() {
        openTab(true, "2003");
        host.tap("再来一单");

        assertTrue(host.current() instanceof ShopActivity);
        Intent intent = host.current().getIntent();
        // 再来一单 hands ShopActivity the shop's id and the order's items as a serializable list of
        // ProductModle.
        assertEquals("3", intent.getStringExtra(ShopActivity.SHOP_ID));
        ArrayList<?> items = (ArrayList<?>) intent.getSerializableExtra(ShopActivity.ORDER_AGAIN);
        assertEquals("香辣炸鸡", ((ProductModle) items.get(0)).getProduct_name());
    }

    @Test
    public void anEvaluationIsPostedAndThenViewed() {
        openTab(true, "2003");
        host.tap("去评论");
        host.await(() -> host.current() instanceof MerchantEvaluationActivity);
        ((RatingBar) host.find("rb_eva_shop")).setRating(4);
        host.type("et_eva_shop", "炸鸡很脆");
        host.tap("tv_eva_publish");
        // Publishing sets comment_status to 1 and returns to MainActivity, whose row then offers
        // 查看评价.
        host.await(() -> "1".equals(field("2003", "comment_status")));
        host.await(() -> host.current() instanceof MainActivity && host.find("查看评价") != null);

        host.tap("查看评价");
        host.await(() -> host.find("炸鸡很脆") != null);
        assertTrue(host.current() instanceof LookMerchantEvaluationActivity);
        // The viewed evaluation shows the rating of 4 that was set on rb_eva_shop.
        assertEquals(4, (int) ((RatingBar) host.find("rb_eva_shop")).getRating());
    }

    @Test
    public void theSearchFindsOrdersByShopOrProductAndOpensTheirDetail() {
        openTab(true, null);
        host.tap("iv_search");
        assertTrue(host.current() instanceof SearchOrderActivity);
        // 汉堡 matches only 炸鸡兄弟's order, and the shop name doesn't contain it, so the match comes
        // from the order's products.
        host.type("et_search", "汉堡");
        host.tap("tv_btn");
        host.await(() -> host.find("tv_order_status") != null);

        assertEquals("[炸鸡兄弟]", host.texts("tv_shop_name").toString());
        host.tap("查看详情");
        assertTrue(host.current() instanceof OrderDetailsActivity);
    }
}
