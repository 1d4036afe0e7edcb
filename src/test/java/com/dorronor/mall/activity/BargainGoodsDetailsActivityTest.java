/*
 * Walks a bargain product from its list card to its detail screen, checking four cases. Starting a
 * bargain picks a spec and an address and records the user's first cut. Buying before the bargain
 * opens goes to an order at full price. A bargain's record shows its helpers' cuts. Each test runs
 * as user 1, whose token setUp takes from the server. It borrows routing, request lookup, screen
 * opening and text reading from the sibling mall tests.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static com.dorronor.mall.activity.MallListsTest.route;
import static com.dorronor.mall.activity.QiangGouGoodsDetailActivityTest.open;
import static com.dorronor.mall.activity.QiangGouGoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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

/** A bargain product's detail: starting a bargain (address first), buying before it starts, a bargain's record. */
@RunWith(RobolectricTestRunner.class)
public class BargainGoodsDetailsActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every action here needs a logged-in user, so the token is set before any screen opens.
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aBargainCardOpensTheProductToBargainDownToFree() {
        route(host, "willing/list?type=cut");
        host.await(() -> host.find("坚果礼盒") != null);
        host.tap("坚果礼盒");
        host.await(() -> text(host, "tvGoodsDesc").equals("坚果礼盒"));

        // The card's product shows its bargain floor as the price and 128.00 as the original, with
        // one earlier participant from the seed data.
        assertEquals("免费", text(host, "tvPrice"));
        assertEquals("￥128.00", text(host, "tvOriginalPrice"));
        assertEquals("已有1人参与", text(host, "tvJoinLabel"));
        assertNotNull(host.find("我要砍价"));
    }

    @Test
    public void aBargainStartsAtTheChosenAddressWithTheUsersFirstCutAndOpensItsPage() {
        open(host, BargainGoodsDetailsActivity.class, BargainGoodsDetailsActivity.buildIntent(context, "4", null));
        host.tap("我要砍价");
        // The spec chosen in the dialog decides the stock row: 1.5kg is stock 401, which the
        // stored cut log must carry.
        host.tap("1.5kg");
        host.tap("btConfirm");
        // Confirming opens the address list instead of starting at once; the bargain is only
        // created after an address is picked and submitted.
        host.await(() -> host.find("btBtn") != null);
        host.tap("人民广场1号楼101");
        host.tap("btBtn");
        host.await(() -> host.current() instanceof WebActivity);

        JsonObject log = StubServer.find(host.server.array("mall_cut_logs"), "uid", "1");
        assertEquals("401", log.get("attr_stock_id").getAsString());
        assertEquals("1", log.get("addr_id").getAsString());
        // The log is found by uid 1 and records the chosen address 1 and a first cut of 12.80 made
        // by the user.
        assertEquals("12.80", log.getAsJsonArray("cuts").get(0).getAsJsonObject().get("cut_price").getAsString());
        // The new log is number 2, and its page is opened in WebActivity at the server's mall/cut
        // URL with that log_id.
        assertEquals(host.server.url() + "mall/cut?log_id=2", host.current().getIntent().getStringExtra("url"));
        assertEquals("砍价详情\n坚果礼盒 规格:1.5kg ×1\n原价 ¥128.00，已砍 ¥12.80，还差 9 刀\n砍价中\n测试用户 砍掉 ¥12.80\n[邀请砍价]",
                host.pageText());
        host.tap("邀请砍价");
        host.await(() -> host.screen().contains("-- ActivityDetailDialog"));
        // The invite button asks the server to share log 2 and shows the activity dialog.
        assertEquals("2", last(host, "mall/huodong/cut/share").str("log_id"));
    }

    @Test
    public void beforeTheBargainStartsItIsBoughtAtFullPrice() {
        open(host, BargainGoodsDetailsActivity.class, BargainGoodsDetailsActivity.buildIntent(context, "9", null));
        // Before the bargain opens, the screen shows a start tip and offers buying outright, which
        // skips the address step.
        assertTrue(text(host, "tvBeforeActivityTip").endsWith("开始砍价"));
        host.tap("立即购买");
        host.tap("10000mAh");
        host.tap("btConfirm");

        assertTrue(host.current() instanceof OrderSubmitActivity);
        // The chosen 10000mAh spec reaches the order as stock 901 with a quantity of 1.
        assertEquals("901", host.current().getIntent().getStringExtra("stockId"));
        assertEquals(1, host.current().getIntent().getIntExtra("number", 0));
    }

    @Test
    public void aBargainsRecordShowsTheHelpersCuts() {
        host.launch(BargainDetailsActivity.class, BargainDetailsActivity.Companion.buildIntent(context, "1"));
        host.await(() -> text(host, "tvGoodsName").equals("坚果礼盒"));

        // Two helpers' cuts total 25.60, and 128.00 less 25.60 gives the 102.40 shown as the price
        // reached.
        assertEquals("已有2位好友帮砍，共砍掉25.60元", text(host, "tvBargainTip"));
        assertEquals("砍成价￥102.40", text(host, "tvPriceAfterBargain"));
        assertNotNull(host.find("微信用户"));
        assertNotNull(host.find("测试用户"));
    }
}
