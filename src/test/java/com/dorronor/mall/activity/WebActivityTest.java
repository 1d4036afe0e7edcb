package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.activity.WebViewActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web pages in WebActivity: a link opens one, its links go to native screens through JHRoute, and its
 * bridge calls (made through the JHAPP object the app registers, by AppHost as the page's browser) reach
 * their native actions. A footer tab may show a page too.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Api.TOKEN = null;
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Opens the page at the relative link as the app's links do (JHRoute's web fallback). */
    private WebView open(String link) {
        JHRoute.route(link);
        host.await(() -> host.current() instanceof WebActivity);
        return page();
    }

    private WebView page() {
        return AppHost.webView(host.current().getWindow().getDecorView());
    }

    private String text(int id) {
        return ((TextView) host.find(host.current().getResources().getResourceEntryName(id))).getText().toString();
    }

    private Request lastRequest(String api) {
        Request found = null;
        for (Request r : host.server.requests()) {
            if (r.endpoint.equals(api)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void aLinkOpensItsPageFromTheServerInWebActivity() {
        assertEquals(host.server.url() + "help/index.html", open("help/index.html").getUrl());

        host.tap("常见问题");
        assertEquals(host.server.url() + "help/faq.html", page().getUrl());
    }

    @Test
    public void theOlderBrowserHandsItsPageOnToWebActivity() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, "help/faq.html");
        host.launch(WebViewActivity.class, intent);

        assertTrue(host.current() instanceof WebActivity);
        assertEquals(host.server.url() + "help/faq.html", page().getUrl());
    }

    @Test
    public void aNativeLinkOfAPageOpensItsScreen() {
        open("help/index.html");
        host.tap("进入店铺");

        assertTrue(host.current() instanceof ShopActivity);
        assertEquals("1", host.current().getIntent().getStringExtra(ShopActivity.SHOP_ID));
    }

    @Test
    public void theLoginLinkOpensLoginAndThePageComesBackWithTheTokenCookie() {
        open("help/index.html");
        host.tap("登录");
        assertTrue(host.current() instanceof Login2Activity);

        host.tap("账号密码登录");
        host.type("etPhoneNum", "13800000001");
        host.type("etPasswordWord", "123456");
        host.tap("cbProtocol");
        host.tap("tvLogin");
        host.await(() -> host.current() instanceof WebActivity);

        assertTrue(host.current() instanceof WebActivity);
        String cookie = CookieManager.getInstance().getCookie(page().getUrl());
        assertTrue(cookie, cookie.contains("KT-TOKEN=" + Api.TOKEN));
    }

    @Test
    public void aTelLinkOpensTheCallDialog() {
        open("help/index.html");
        host.tap("联系客服");

        assertTrue(host.screen(), host.screen().contains("[message] 确定拨打电话：4000000000？"));
    }

    @Test
    public void bridgeCallsOpenTheShopAndProductScreens() {
        open("huodong/index.html");
        host.tap("商家主页");
        assertTrue(host.current() instanceof MallShopHomeActivity);
        assertEquals("5", host.current().getIntent().getStringExtra("shopId"));
        host.back();
        host.tap("砍价商品");
        assertTrue(host.current() instanceof BargainGoodsDetailsActivity);
        assertEquals("305", host.current().getIntent().getStringExtra("productId"));
        host.back();
        host.tap("去店里买");

        assertTrue(host.current() instanceof ShopActivity);
        assertEquals("1", host.current().getIntent().getStringExtra(ShopActivity.SHOP_ID));
        assertEquals("11", host.current().getIntent().getStringExtra(ShopActivity.PRODUCT_ID));
    }

    @Test
    public void theShareBridgeCallShowsTheShareDialog() {
        open("huodong/index.html");
        host.tap("分享");

        assertTrue(host.screen(), host.screen().contains("-- ShareDialog"));
    }

    @Test
    public void payBridgeCallsOpenThePaymentScreenAndPostTheCodePayment() {
        open("mall/order.html");
        host.tap("余额支付");
        host.await(() -> lastRequest("client/payment/order") != null);
        Request pay = lastRequest("client/payment/order");
        assertEquals("money", pay.str("code"));
        assertEquals("501", pay.str("order_id"));

        host.tap("去支付");
        assertTrue(host.current() instanceof ToPayNewActivity);
        Intent intent = host.current().getIntent();
        assertEquals("501", intent.getStringExtra(ToPayNewActivity.ORDER_ID));
        assertEquals(39.9, intent.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        assertEquals(ToPayNewActivity.TO_WEBVIEW, intent.getStringExtra(ToPayNewActivity.FROM));
    }

    @Test
    public void mallOrderOperationsShowThePickupCodePayAndAskForTheShareInfo() {
        open("mall/order.html");
        host.tap("取货码");
        assertEquals("845120", text(R.id.tvPickCode));
        assertTrue(text(R.id.tvEndTime), text(R.id.tvEndTime).startsWith("2030-03-1"));
        host.back();
        host.tap("邀请砍价");
        host.await(() -> lastRequest("mall/huodong/cut/share") != null);
        assertEquals("77", lastRequest("mall/huodong/cut/share").str("log_id"));

        host.tap("付款");
        assertTrue(host.current() instanceof MallPayActivity);
    }

    @Test
    public void bridgeCallsSetTheTitleBarAndMenuAndCloseThePage() {
        open("huodong/index.html");
        host.tap("改标题");
        assertEquals("限时抢购", text(R.id.tvTitle));
        host.tap("加分享按钮");
        host.tap("分享好友");
        assertTrue(host.screen().contains("-- ShareDialog"));
        host.back();
        host.tap("加菜单");
        host.tap("ivJnMore");
        host.tap("刷新");
        assertEquals(1, shadowOf(page()).getReloadInvocations());

        Activity web = host.current();
        host.tap("关闭");
        assertTrue(web.isFinishing());
    }

    @Test
    public void theBackToHomeBridgeCallBringsBackMainActivity() {
        open("huodong/index.html");
        host.tap("回首页");

        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void theLoginBridgeCallOpensLogin() {
        open("huodong/index.html");
        host.tap("登录领券");
        assertTrue(host.current() instanceof Login2Activity);
    }

    @Test
    public void aFooterTabLinkingAWebPageShowsThePageInMainActivity() {
        JsonArray tabs = host.server.data().getAsJsonArray("config").get(0).getAsJsonObject().getAsJsonArray("content");
        JsonObject tab = tabs.get(1).deepCopy().getAsJsonObject();
        tab.addProperty("title", "活动");
        tab.addProperty("link", "huodong/index.html");
        tab.addProperty("default", "");
        // 首页, 订单, 我的 become 首页, 活动, 订单, 我的: with four tabs the second and third show their links.
        tabs.add(tabs.get(2));
        tabs.set(2, tabs.get(1));
        tabs.set(1, tab);

        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.current() instanceof MainActivity
                && ((ViewGroup) host.current().findViewById(R.id.bottom_bar)).getChildCount() > 0);
        host.tap("活动");

        assertTrue(host.current() instanceof MainActivity);
        WebView web = AppHost.webView(host.current().getWindow().getDecorView());
        assertEquals(host.server.url() + "huodong/index", web.getUrl());
        host.tap("改标题");
        assertEquals("限时抢购", ((TextView) ((View) web.getParent()).findViewById(R.id.tvTitle)).getText().toString());
    }
}
