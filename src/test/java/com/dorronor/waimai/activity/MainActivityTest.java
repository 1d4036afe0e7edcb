/*
 * Drives MainActivity from the splash, with the server's footer replaced by config_four_tabs, and
 * reads which tab fragment in fl_container is not hidden. Tabs switch by hiding and showing
 * fragments, so several can be attached at once, and shownPages filters on isHidden. footer()
 * returns the server's config array itself, so edits made before start() shape the bar that the
 * app builds.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen with the stand-in's four-entry footer (首页, 购物车, 商城, 我的): each entry's page, switching
 * by hiding and showing, and the home action that brings back the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppHost host;

    public MainActivityTest() throws IOException {
        host = new AppHost();
        // JsonObject.add replaces the existing config key, so every test here starts with the
        // four-entry footer.
        host.server.data().add("config", host.server.data().get("config_four_tabs"));
    }

    private void start() {
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        // Waiting for 商城 makes sure the footer has been built from the config.
        host.await(() -> host.current() instanceof MainActivity && host.find("商城") != null);
    }

    /** The tab pages that show, by class. */
    private List<String> shownPages() {
        List<String> shown = new ArrayList<>();
        // getFragments lists every fragment the manager holds, including hidden tabs and any
        // outside fl_container.
        for (Fragment page : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.fl_container && !page.isHidden()) {
                shown.add(page.getClass().getSimpleName());
            }
        }
        return shown;
    }

    private JsonArray footer() {
        return host.server.data().getAsJsonArray("config").get(0).getAsJsonObject().getAsJsonArray("content");
    }

    @Test
    public void eachOfFourEntriesShowsItsPageAndAPageShownAgainRefreshes() {
        Api.TOKEN = host.server.tokenFor("1");
        start();
        assertEquals(List.of("NewHomeFragment"), shownPages());

        host.tap("购物车");
        assertEquals(List.of("WaiMai_ShopCarFragment"), shownPages());
        assertEquals("购物车是空的", ((TextView) host.find("tv_empty")).getText().toString());

        host.tap("商城");
        host.await(() -> host.find("搜索商城好物") != null);
        assertEquals(List.of("MallFragment"), shownPages());
        assertTrue(host.find("搜索商城好物").isShown());

        host.tap("我的");
        host.await(() -> host.find("测试用户") != null);
        // Renaming user 1 on the server, then leaving 我的 and coming back, shows that the page
        // reloads when it is shown again.
        StubServer.find(host.server.array("users"), "uid", "1").addProperty("nickname", "老用户");
        host.tap("首页");
        host.tap("我的");
        host.await(() -> host.find("老用户") != null);
        assertEquals(List.of("AggregationMineFragment"), shownPages());
        assertTrue(host.find("老用户").isShown());
    }

    @Test
    public void theMallTabsBackButtonBringsBackTheHomeTab() {
        start();
        host.tap("商城");
        host.await(() -> host.find("搜索商城好物") != null);
        host.tap("ivBack");

        assertTrue(host.current() instanceof MainActivity);
        assertEquals(List.of("NewHomeFragment"), shownPages());
        // Checks the exact ARGB colours of the two labels after the switch back.
        assertEquals(0xffff6600, ((TextView) host.find("首页")).getCurrentTextColor());
        assertEquals(0xff666666, ((TextView) host.find("商城")).getCurrentTextColor());
    }

    @Test
    public void aWebPagesBackToHomeClosesThePageAndSelectsTheHomeTab() {
        start();
        host.tap("我的");
        // Opens WebActivity over the main screen on a page served by the stub server.
        host.current().startActivity(WebActivity.buildIntent(host.current(), host.server.url() + "huodong/index.html"));
        host.await(() -> host.current() instanceof WebActivity);
        host.tap("回首页");

        assertTrue(host.current() instanceof MainActivity);
        assertEquals(List.of("NewHomeFragment"), shownPages());
    }

    @Test
    public void pastFourEntriesAMiddleEntryOpensItsLinkAndTheLastIsMine() {
        // A copy of the mall entry, retitled and pointed at a web page.
        JsonObject sale = footer().get(2).deepCopy().getAsJsonObject();
        sale.addProperty("title", "活动");
        sale.addProperty("link", host.server.url() + "huodong/index.html");
        // Appends entry 3 (我的) at the end, then puts the copy in its old place, giving 首页, 购物车,
        // 商城, 活动, 我的.
        footer().add(footer().get(3));
        footer().set(3, sale);
        start();

        host.tap("活动");
        // A middle entry with a link opens it as a WebActivity instead of a tab page.
        assertTrue(host.current() instanceof WebActivity);
        host.back();
        assertEquals(List.of("NewHomeFragment"), shownPages());
        host.tap("我的");
        assertEquals(List.of("AggregationMineFragment"), shownPages());
    }
}
