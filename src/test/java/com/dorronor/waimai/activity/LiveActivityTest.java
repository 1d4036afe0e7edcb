/*
 * Tests the live-video hub (LiveActivity) and the shop live page (LiveReplayActivity), along with
 * their links into ShopActivity and ShopDetailActivity. Screen text is read through the class's
 * own texts() walk, so only shown views count and the order follows the view tree. The hub is
 * reached from a route link, the mine tab or a footer entry, and subscriptions are checked
 * straight in the server's live_subscribes array. Each test gets a fresh AppHost, and only the
 * tests that need a login set Api.TOKEN for user 1. The tall screen qualifier gives the lists room
 * to lay out their rows.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Live video against the server stand-in: the hub from its link and as a footer tab, its kinds of lives and
 * pages, subscribing to a shop, a shop's live page with its goods, and watching through the WeChat SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveActivityTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The hub as a native link opens it. */
    private void openHub() {
        // JHRoute.route handles the hub's URL as a link; the wait needs both the activity and its
        // first titles.
        JHRoute.route(host.server.url() + "life/live/pages/index/index");
        host.await(() -> host.current() instanceof LiveActivity && !texts("tv_liveTitle").isEmpty());
    }

    /** The shown texts of the views with this id, top to bottom. */
    private List<String> texts(String id) {
        List<String> found = new ArrayList<>();
        // getIdentifier turns the id name into a resource id at run time, so tests can name views
        // by string.
        collect(host.current().getWindow().getDecorView(), context.getResources().getIdentifier(id, "id",
                context.getPackageName()), found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        // Only shown TextViews count, so views on hidden tabs or pages are skipped. Parents come
        // before children, depth-first, which gives the order the tests compare lists in.
        if (view.isShown() && view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private JsonObject subscription(String uid, String shopId) {
        // A linear scan that matches both uid and shop_id, returning null when that user has no
        // subscription to that shop.
        for (int i = 0; i < host.server.array("live_subscribes").size(); i++) {
            JsonObject sub = host.server.array("live_subscribes").get(i).getAsJsonObject();
            if (sub.get("uid").getAsString().equals(uid) && sub.get("shop_id").getAsString().equals(shopId)) {
                return sub;
            }
        }
        return null;
    }

    @Test
    public void theHubOpensFromTheMineTabsLinkAndShowsEachKindOfLive() {
        host.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        // The agreement has to be accepted before the app goes on to the main screen.
        host.await(() -> host.find("tvAgree") != null);
        host.tap("tvAgree");
        host.tap("我的");
        host.await(() -> host.find("直播") != null);
        host.tap("直播");
        host.await(() -> host.current() instanceof LiveActivity && !texts("tv_liveTitle").isEmpty());
        assertEquals(List.of("当季水果开箱", "手工拉面现场制作"), texts("tv_liveTitle"));

        // tv_well_live and tv_replay switch the list to other kinds of lives, each with its own
        // titles; the first kind's tags end with 开始.
        host.tap("tv_well_live");
        host.await(() -> texts("tv_liveTitle").contains("新品炸鸡首发"));
        assertEquals(List.of("新品炸鸡首发", "周末面食课堂"), texts("tv_liveTitle"));
        assertTrue(texts("tv_tagdesc").get(0).endsWith("开始"));

        host.tap("tv_replay");
        host.await(() -> texts("tv_liveTitle").contains("牛肉面的秘密"));
        assertEquals(List.of("车厘子产地直播", "牛肉面的秘密", "香辣炸鸡回顾"), texts("tv_liveTitle"));
    }

    @Test
    public void theLiveTabOfTheFooterShowsTheLivesWithoutABackButton() {
        // A footer entry whose link starts with the {ROUTE_URL} placeholder and names the hub's
        // path.
        JsonObject tab = new JsonObject();
        tab.addProperty("title", "看直播");
        tab.addProperty("link", "{ROUTE_URL}life/live/pages/index/index");
        JsonArray tabs = host.server.data().getAsJsonArray("config").get(0).getAsJsonObject().getAsJsonArray("content");
        // JsonArray has no insert, so the footer is rebuilt with the live entry second.
        JsonArray withLive = new JsonArray();
        withLive.add(tabs.get(0));
        withLive.add(tab);
        withLive.add(tabs.get(1));
        withLive.add(tabs.get(2));
        host.server.data().getAsJsonArray("config").get(0).getAsJsonObject().add("content", withLive);

        host.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        host.await(() -> host.find("看直播") != null);
        host.tap("看直播");
        host.await(() -> !texts("tv_liveTitle").isEmpty());

        assertTrue(host.current() instanceof MainActivity);
        assertEquals(List.of("当季水果开箱", "手工拉面现场制作"), texts("tv_liveTitle"));
        // Shown as a tab inside MainActivity, the hub hides its back button.
        assertEquals(View.GONE, host.find("iv_back").getVisibility());
    }

    @Test
    public void aLoggedInUserSubscribesToAShopAndFindsItsLivesUnderSubscribed() {
        Api.TOKEN = host.server.tokenFor("1");
        openHub();
        // The first mTvAttention belongs to the first live, of shop 2, and the tap subscribes user
        // 1 to that shop.
        host.tap("mTvAttention");
        host.await(() -> subscription("1", "2") != null);
        assertEquals("已关注", texts("mTvAttention").get(0));

        List<String> subscribed = List.of("当季水果开箱", "新品炸鸡首发", "车厘子产地直播", "香辣炸鸡回顾");
        // tv_subscribe narrows the list to the lives of subscribed shops; mTvTabAttention gives
        // the same four as a tab, without that filter button.
        host.tap("tv_subscribe");
        host.await(() -> texts("tv_liveTitle").size() == 4);
        assertEquals(subscribed, texts("tv_liveTitle"));

        host.tap("mTvTabAttention");
        host.await(() -> texts("tv_subscribe").isEmpty() && texts("tv_liveTitle").size() == 4);
        assertEquals(subscribed, texts("tv_liveTitle"));
    }

    @Test
    public void subscribingNeedsALogin() {
        openHub();
        host.tap("mTvAttention");
        // Logged out, the tap only shows a toast, and both the button text and the server data
        // stay as they were.
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", texts("mTvAttention").get(0));
        assertNull(subscription("1", "2"));
    }

    @Test
    public void aShopsLivePageShowsItsLivesWithTheirGoodsAndAGoodsOpensInItsShop() {
        openHub();
        // Tapping the shop name under a live opens its live page, which lists three lives.
        host.tap("老街面馆");
        host.await(() -> host.current() instanceof LiveReplayActivity && texts("tv_liveTitle").size() == 3);

        assertEquals(List.of("直播主页"), texts("tv_title"));
        assertEquals(List.of("老街面馆"), texts("mShopName"));
        assertEquals(List.of("手工拉面现场制作", "周末面食课堂", "牛肉面的秘密"), texts("tv_liveTitle"));
        // Each live lists its goods: five names show before 展开 reveals a sixth.
        assertEquals(List.of("牛肉拉面", "卤蛋", "牛肉拉面", "卤蛋", "大排面"), texts("tv_name"));
        host.tap("展开");
        assertEquals("酸梅汤", texts("tv_name").get(5));

        // The first 卤蛋 shown opens its detail; back lands on the shop with shop 1 and product 21
        // in its intent.
        host.tap("卤蛋");
        host.await(() -> host.current() instanceof ShopDetailActivity);
        assertEquals(List.of("卤蛋"), texts("tv_comm_title"));
        host.back();
        assertTrue(host.current() instanceof ShopActivity);
        assertEquals("1", host.current().getIntent().getStringExtra(ShopActivity.SHOP_ID));
        assertEquals("21", host.current().getIntent().getStringExtra(ShopActivity.PRODUCT_ID));
    }

    @Test
    public void onAShopsLivePageAFollowedShopIsFollowedNoLongerWhenTappedAgainAndItsNameOpensTheShop() {
        Api.TOKEN = host.server.tokenFor("1");
        // Opened directly with the extras LiveReplayActivity reads; shop 3 starts out followed by
        // user 1, with one follower.
        Intent intent = new Intent(context, LiveReplayActivity.class);
        intent.putExtra("title", "直播主页");
        intent.putExtra("status", "0");
        intent.putExtra("shop_id", "3");
        host.launch(LiveReplayActivity.class, intent);
        host.await(() -> !texts("mShopName").isEmpty());
        assertEquals(List.of("已关注", "1人已关注"), List.of(texts("mShopSubBtn").get(0), texts("mShopSubDesc").get(0)));

        host.tap("mShopSubBtn");
        // Unfollowing drops the count to 0 and removes the row from live_subscribes.
        host.await(() -> texts("mShopSubDesc").contains("0人已关注"));
        assertEquals("关注", texts("mShopSubBtn").get(0));
        assertNull(subscription("1", "3"));

        // The shop name opens ShopActivity for the same shop id.
        host.tap("mShopName");
        assertTrue(host.current() instanceof ShopActivity);
        assertEquals("3", host.current().getIntent().getStringExtra(ShopActivity.SHOP_ID));
    }

    @Test
    public void watchingALiveGoesToWeChatWhichIsNotInstalledSoTheHubStays() {
        openHub();
        host.tap("iv_liveMainImage");

        assertTrue(host.current() instanceof LiveActivity);
        // No activity was started, since with no WeChat installed the watch tap opens nothing.
        assertNull(shadowOf(host.current().getApplication()).getNextStartedActivity());
    }

    @Test
    public void moreLivesLoadBelowTheFirstPageAndATabSwitchStartsAgainAtPageOne() {
        JsonArray lives = host.server.array("lives");
        // Ten copies of the first live, each with its own live_id and name, land in the same tab
        // as the original, making twelve there.
        for (int i = 0; i < 10; i++) {
            JsonObject live = lives.get(0).getAsJsonObject().deepCopy();
            live.addProperty("live_id", String.valueOf(100 + i));
            live.addProperty("name", "直播" + i);
            lives.add(live);
        }
        openHub();
        RecyclerView list = host.current().findViewById(R.id.mRvList);
        // The first page holds ten, so two are left for the next page.
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(9);
        host.settle(300);
        // Scrolling to the end and then pulling srlMain upward asks for the next page, bringing
        // the count to 12.
        host.drag("srlMain", -600);
        host.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());

        host.tap("tv_well_live");
        // Switching tab loads again from page one, so the list holds only that tab's two lives.
        host.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
