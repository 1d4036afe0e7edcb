/*
 * Drives the normal and rush-buy product detail through AppHost and its stub server, plus the
 * comment filter screen. The static helpers open and text are shared with the other mall tests.
 * open launches a detail and waits until tvGoodsDesc has text; text reads a TextView by its id
 * name. Tests that need a user set user 1's token first. The checks cover the fields the detail
 * shows, the extras passed to OrderSubmitActivity, and the rows the stub server gains in
 * mall_warns, mall_collects and mall_user_coupons.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static com.dorronor.mall.activity.MallListsTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.activity.LoginTest;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A normal or rush-buy product's detail: what it shows, choosing a spec and quantity for the order, the rush-buy
 * limit, the start reminder, collecting, coupons, the share poster, its links, the video full screen; the
 * evaluation filter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QiangGouGoodsDetailActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Opens the detail as a product card does and waits for the product. */
    static void open(AppHost host, Class<? extends android.app.Activity> detail, Intent intent) {
        host.launch(detail, intent);
        // The wait needs both the view and non-empty text, so later reads see the loaded product
        // rather than an empty field.
        host.await(() -> host.find("tvGoodsDesc") != null && text(host, "tvGoodsDesc").length() > 0);
    }

    static String text(AppHost host, String id) {
        // Casts the found view to TextView, so an id naming another kind of view fails here.
        return ((TextView) host.find(id)).getText().toString();
    }

    private void open(String productId) {
        // Opens the detail of the given product the way a product card does.
        open(host, QiangGouGoodsDetailActivity.class, QiangGouGoodsDetailActivity.buildIntent(context, productId, null));
    }

    @Test
    public void aRushBuyCardOpensTheServersProduct() {
        // The detail is reached the way a user gets there, from the shop home's 男装 tab. The detail
        // request must then carry product_id 2.
        route(host, "willing/shop?shop_id=1");
        host.tap("男装");
        host.await(() -> host.find("修身牛仔裤") != null);
        host.tap("修身牛仔裤");
        host.await(() -> host.find("tvGoodsDesc") != null && text(host, "tvGoodsDesc").equals("修身牛仔裤"));

        assertEquals("2", last(host, "mall/product/detail").body.get("product_id").getAsString());
        assertEquals("￥79.00", text(host, "tvPrice"));
        assertEquals("￥159.00", text(host, "tvOriginalPrice"));
        assertEquals("库存30件", text(host, "tvStock"));
        assertEquals("发货很快", text(host, "tvEvaluationContent"));
        assertEquals("优选服饰旗舰店", text(host, "tvShopName"));
        assertNotNull(host.find("满99减10"));
        assertNotNull(host.find("立即抢购"));
    }

    @Test
    public void aValidSpecAndQuantityGoOnToOrderSubmitAndASoldOutOneIsRefused() {
        Api.TOKEN = host.server.tokenFor("1");
        open("1");
        host.tap("立即购买");
        // Confirm stays disabled until the spec is complete. L is disabled once 黑色 is chosen, and
        // tapping it leaves the size still unchosen.
        assertFalse(host.find("btConfirm").isEnabled());
        host.tap("黑色");
        assertFalse(host.find("L").isEnabled());
        host.tap("L");
        assertEquals("请选择尺码", text(host, "tvGoodsInfo"));
        host.tap("M");
        assertEquals("库存60件", text(host, "tvGoodsInfo"));
        // One add raises the quantity to 2. It reaches the order screen as the int extra number,
        // together with the black M stock 103.
        host.tap("btAdd");
        host.tap("btConfirm");

        assertTrue(host.current() instanceof OrderSubmitActivity);
        Intent order = host.current().getIntent();
        assertEquals("1", order.getStringExtra("productId"));
        assertEquals("103", order.getStringExtra("stockId"));
        assertEquals(2, order.getIntExtra("number", 0));
    }

    @Test
    public void aGuestLogsInBeforeOrderSubmit() {
        open("12");
        host.tap("立即购买");
        host.tap("L");
        host.tap("btConfirm");
        // As a guest, confirming opens Login2Activity. After the password login the detail comes
        // back, and its btConfirm goes on with stock 1202 of size L.
        assertTrue(host.current() instanceof Login2Activity);

        LoginTest.logInByPassword(host, "13800000001", "123456");
        host.await(() -> host.current() instanceof QiangGouGoodsDetailActivity);
        host.tap("btConfirm");

        assertTrue(host.current() instanceof OrderSubmitActivity);
        assertEquals("1202", host.current().getIntent().getStringExtra("stockId"));
    }

    @Test
    public void theRushBuyLimitCapsTheQuantityAndRefusesABuyerWhoReachedIt() {
        Api.TOKEN = host.server.tokenFor("1");
        open("2");
        host.tap("立即抢购");
        // With spec 29 chosen, the first add raises the count to 2 and the second is refused with
        // a toast, so the limit here is 2.
        host.tap("29");
        host.tap("btAdd");
        host.tap("btAdd");
        assertEquals("2", text(host, "tvCount"));
        assertEquals("已达到最大购买数量", ShadowToast.getTextOfLatestToast());

        // Product 5's buyer has already reached the limit, so the buy tap only shows a toast and
        // no dialog with btConfirm opens.
        open("5");
        host.tap("立即抢购");
        assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
        assertNull(host.find("btConfirm"));
    }

    @Test
    public void aReminderIsSetBeforeTheSaleStarts() {
        Api.TOKEN = host.server.tokenFor("1");
        // Product 11 has not started, so its tip ends with 开始抢购. The reminder tap turns it into
        // 已设置提醒 and adds a mall_warns row for user 1 and product 11, read at index 1.
        open("11");
        assertTrue(text(host, "tvBeforeActivityTip").endsWith("开始抢购"));
        host.tap("活动提醒");
        host.await(() -> host.find("已设置提醒") != null);

        assertEquals("设置成功，活动开始时提醒您", ShadowToast.getTextOfLatestToast());
        JsonObject warn = host.server.array("mall_warns").get(1).getAsJsonObject();
        assertEquals("1", warn.get("uid").getAsString());
        assertEquals("11", warn.get("product_id").getAsString());
    }

    @Test
    public void collectingChangesStateOnTheServer() {
        Api.TOKEN = host.server.tokenFor("1");
        open("1");
        host.tap("tvCollection");
        // The first tap selects tvCollection and adds a row; the second tap clears the selection
        // and the row is gone.
        host.await(() -> host.find("tvCollection").isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(collect("1"));

        host.tap("tvCollection");
        host.await(() -> !host.find("tvCollection").isSelected());
        assertNull(collect("1"));
    }

    private JsonElement collect(String productId) {
        // Scans mall_collects for the first row of type mall_product with that can_id, and returns
        // null when none matches; that null is how removal is checked.
        for (JsonElement c : host.server.array("mall_collects")) {
            JsonObject o = c.getAsJsonObject();
            if ("mall_product".equals(o.get("type").getAsString()) && productId.equals(o.get("can_id").getAsString())) return c;
        }
        return null;
    }

    @Test
    public void aCouponIsReceivedFromTheCouponsDialog() {
        Api.TOKEN = host.server.tokenFor("1");
        open("11");
        host.tap("tvGetCoupons");
        // Receiving 数码满减券 adds a mall_user_coupons row for user 1, read at index 2.
        host.tap("数码满减券");
        host.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject got = host.server.array("mall_user_coupons").get(2).getAsJsonObject();
        assertEquals("1", got.get("uid").getAsString());
        // The detail is requested a second time after the coupon is received. The test waits for
        // that reload before reopening the dialog, where bt_cancel is then not shown.
        host.await(() -> host.server.requests().stream().filter(r -> r.endpoint.equals("mall/product/detail")).count() == 2);
        host.tap("tvGetCoupons");
        assertFalse(host.find("bt_cancel").isShown());
    }

    @Test
    public void shareBuildsThePosterDialog() {
        Api.TOKEN = host.server.tokenFor("1");
        open("2");
        // The poster dialog carries product 2's name and price, user 1's name, the rush-buy label
        // and the 朋友圈 target.
        host.tap("ivShare");
        host.await(() -> host.find("tv_goods_name") != null);

        assertEquals("修身牛仔裤", text(host, "tv_goods_name"));
        assertEquals("￥79.00", text(host, "tv_goods_price"));
        assertEquals("测试用户", text(host, "tv_customer_name"));
        assertNotNull(host.find("抢购活动"));
        assertNotNull(host.find("朋友圈"));
    }

    @Test
    public void sharingForTheCommissionAsksAGuestToLogIn() {
        open("2");
        // A guest tapping cvShare is asked by toast to log in, and mall/product/share is never
        // sent.
        host.tap("cvShare");

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(last(host, "mall/product/share"));
    }

    @Test
    public void evaluationsServiceAndShopOpenTheirPages() {
        open("1");
        // Each link is tapped from the detail, and back returns to it. The evaluations and chat
        // pages are checked by how their url ends, and the shop by shopId 1.
        host.tap("tvAllEvaluation");
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("mall/comments?product_id=1"));
        // The comments page as pageText shows it: title, product, one evaluation with its score
        // and spec, and the shop's reply.
        assertEquals("全部评价\n纯棉T恤\n测试用户 5分 白色：面料舒服，尺码标准\n商家回复：感谢支持", host.pageText());
        host.back();
        host.tap("tvCustomerService");
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("mall/chat?shop_id=1"));
        host.back();
        host.tap("tvIntoShop");
        assertTrue(host.current() instanceof MallShopHomeActivity);
        assertEquals("1", host.current().getIntent().getStringExtra("shopId"));
    }

    @Test
    public void withoutEvaluationsTheEvaluationTabIsLeftOut() {
        open("12");

        // Product 12 has no evaluations, so its count is hidden and only the 详情 tab label is
        // found.
        assertFalse(host.find("tvEvaluationCount").isShown());
        assertNull(host.find("评价"));
        assertNotNull(host.find("详情"));
    }

    @Test
    public void theProductVideoPlaysFullScreenAndComesBack() {
        open("12");
        // Full screen opens GoodVideoFullscreenActivity with the video url, and its back control
        // returns to the detail.
        host.tap("fullscreen");
        assertTrue(host.current() instanceof GoodVideoFullscreenActivity);
        assertTrue(host.current().getIntent().getStringExtra("url").endsWith("mall/coat.mp4"));

        host.tap("back");
        assertTrue(host.current() instanceof QiangGouGoodsDetailActivity);
    }

    @Test
    public void theEvaluationFilterMarksTheChosenKind() {
        host.launch(CommentActivity.class, new Intent(context, CommentActivity.class));
        // Picking 差评 leaves comment_bad at alpha 1 and dims comment_good to 0.5; the zero delta
        // compares the alphas exactly.
        host.tap("差评");

        assertEquals(1f, host.find("comment_bad").getAlpha(), 0f);
        assertEquals(0.5f, host.find("comment_good").getAlpha(), 0f);
    }
}
