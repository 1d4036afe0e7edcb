/*
 * Robolectric tests of the app's web pages. A relative link routed through JHRoute ends in
 * WebActivity with the page loaded from host.server's URL, and taps on page elements by their text
 * drive plain links, native links and bridge calls. Api.TOKEN is cleared before each test, and the
 * login test checks that the token set by logging in reaches the page as a KT-TOKEN cookie. The
 * helpers open, page and text find the WebView in the current window and read TextViews through
 * host.find by their resource entry names. One test also edits the footer config so a MainActivity
 * tab shows a page.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.activity.SplashActivity;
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
    /**
     * Created anew in setUp and closed in tearDown, so server data edits stay within one test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Api.TOKEN is static, so without this a token set by the login test would carry into the
        // tests that follow it.
        Api.TOKEN = null;
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Opens the page at the relative link as the app's links do (JHRoute's web fallback). */
    private WebView open(String link) {
        JHRoute.route(link);
        // Holds until WebActivity is current, so page() does not read another screen's window.
        host.await(() -> host.current() instanceof WebActivity);
        return page();
    }

    private WebView page() {
        return AppHost.webView(host.current().getWindow().getDecorView());
    }

    private String text(int id) {
        // The id is turned back into its entry name because host.find looks views up by name, as
        // in host.find("tvTitle").
        return ((TextView) host.find(host.current().getResources().getResourceEntryName(id))).getText().toString();
    }

    @Test
    public void aLinkOpensItsPageFromTheServerInWebActivity() {
        // The relative link is resolved against host.server.url(), so the loaded URL is that base
        // plus help/index.html.
        assertEquals(host.server.url() + "help/index.html", open("help/index.html").getUrl());

        // An ordinary link to another page of the same server stays in the same WebView.
        host.tap("常见问题");
        assertEquals(host.server.url() + "help/faq.html", page().getUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheApp() {
        // AppHost takes a started intent for another app off the started list, so a monitor counts the start.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("https");
        browser.addDataAuthority("www.example.com", null);
        // With blocking off and a null result, the monitor only counts matching starts and does
        // not stop them.
        Instrumentation.ActivityMonitor outside = InstrumentationRegistry.getInstrumentation().addMonitor(browser, null, false);
        open("help/index.html");
        host.tap("合作网站");

        // One hit for the outside start, and the app still shows the page the link was on.
        assertEquals(1, outside.getHits());
        assertEquals(host.server.url() + "help/index.html", page().getUrl());
    }

    @Test
    public void theOlderBrowserHandsItsPageOnToWebActivity() {
        // The older WebViewActivity gets the link as its URL extra; the test checks WebActivity
        // ends up current with that page.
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

        // A native link on the page opens ShopActivity with shop id 1 rather than loading a page.
        assertTrue(host.current() instanceof ShopActivity);
        assertEquals("1", host.current().getIntent().getStringExtra(ShopActivity.SHOP_ID));
    }

    @Test
    public void theLoginLinkOpensLoginAndThePageComesBackWithTheTokenCookie() {
        open("help/index.html");
        host.tap("登录");
        assertTrue(host.current() instanceof Login2Activity);

        // Switches to password login, fills phone and password, ticks the protocol box and
        // submits.
        host.tap("账号密码登录");
        host.type("etPhoneNum", "13800000001");
        host.type("etPasswordWord", "123456");
        host.tap("cbProtocol");
        host.tap("tvLogin");
        host.await(() -> host.current() instanceof WebActivity);

        assertTrue(host.current() instanceof WebActivity);
        // The cookie string is both the value searched and the failure message, so a failing run
        // shows what the page received.
        String cookie = CookieManager.getInstance().getCookie(page().getUrl());
        assertTrue(cookie, cookie.contains("KT-TOKEN=" + Api.TOKEN));
    }

    @Test
    public void aTelLinkOpensTheCallDialog() {
        open("help/index.html");
        host.tap("联系客服");

        // host.screen() is searched for the dialog's message line and is also the failure message.
        assertTrue(host.screen(), host.screen().contains("[message] 确定拨打电话：4000000000？"));
    }

    @Test
    public void bridgeCallsOpenTheShopAndProductScreens() {
        open("huodong/index.html");
        host.tap("商家主页");
        assertTrue(host.current() instanceof MallShopHomeActivity);
        assertEquals("5", host.current().getIntent().getStringExtra("shopId"));
        // Each back returns to the page so the next bridge button can be tapped.
        host.back();
        host.tap("砍价商品");
        assertTrue(host.current() instanceof BargainGoodsDetailsActivity);
        // The detail text fills only after the bargain screen has loaded its goods, hence the
        // wait.
        host.await(() -> text(R.id.tvGoodsDesc).equals("坚果礼盒"));
        assertEquals("坚果礼盒", text(R.id.tvGoodsDesc));
        host.back();
        host.tap("去店里买");

        // the shop opens on the product's detail
        assertTrue(host.screen(), host.current() instanceof ShopDetailActivity);
        // 去店里买 opens the shop on the product's detail, with the product and shop names both shown.
        assertEquals("果切拼盘", text(R.id.tv_comm_title));
        assertEquals("鲜果食品店", text(R.id.tv_shop_name));
    }

    @Test
    public void theShareBridgeCallShowsTheShareDialog() {
        open("huodong/index.html");
        host.tap("分享");

        assertTrue(host.screen(), host.screen().contains("-- ShareDialog"));
    }

    @Test
    public void bridgeCallsSetTheTitleBarAndMenuAndCloseThePage() {
        open("huodong/index.html");
        host.tap("改标题");
        assertEquals("限时抢购", text(R.id.tvTitle));
        // 加分享按钮 puts a share entry on the title bar, and 分享好友 from it opens the same ShareDialog.
        host.tap("加分享按钮");
        host.tap("分享好友");
        assertTrue(host.screen().contains("-- ShareDialog"));
        host.back();
        // 加菜单 adds a menu behind ivJnMore; its 刷新 entry reloads the WebView once, counted by the
        // Robolectric shadow.
        host.tap("加菜单");
        host.tap("ivJnMore");
        host.tap("刷新");
        assertEquals(1, shadowOf(page()).getReloadInvocations());

        // Kept before 关闭 because after the page closes host.current() may be another activity.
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
        // deepCopy keeps these edits off the original second tab, which moves to the third slot
        // below.
        JsonObject tab = tabs.get(1).deepCopy().getAsJsonObject();
        tab.addProperty("title", "活动");
        tab.addProperty("link", "huodong/index.html");
        tab.addProperty("default", "");
        // 首页, 订单, 我的 become 首页, 活动, 订单, 我的: with four tabs the second and third show their links.
        tabs.add(tabs.get(2));
        tabs.set(2, tabs.get(1));
        tabs.set(1, tab);

        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        // Waits for bottom_bar to have children, since the tabs are built after MainActivity is
        // current.
        host.await(() -> host.current() instanceof MainActivity
                && ((ViewGroup) host.current().findViewById(R.id.bottom_bar)).getChildCount() > 0);
        host.tap("活动");

        assertTrue(host.current() instanceof MainActivity);
        WebView web = AppHost.webView(host.current().getWindow().getDecorView());
        // The tab's page is checked as the server base plus huodong/index, without the .html of
        // the tab's link.
        assertEquals(host.server.url() + "huodong/index", web.getUrl());
        host.tap("改标题");
        // The title bar is found through the WebView's parent, because the page sits inside
        // MainActivity and not in WebActivity.
        assertEquals("限时抢购", ((TextView) ((View) web.getParent()).findViewById(R.id.tvTitle)).getText().toString());
    }
}
