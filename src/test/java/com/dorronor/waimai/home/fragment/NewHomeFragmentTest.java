/*
 * Starts the app through host.start and checks the home tab against the server's home_pages and
 * app_info data. Consent is kept in Hawk under showPrivacyProtocol. startHome sets it to false
 * before starting; ShopActivityTest also uses startHome. firstStart leaves the flag unset, so the
 * privacy dialog shows. Reaching the NOTICE text is the sign that the home modules have loaded.
 * Tests change the server's data, either before the start or while the app runs, then check what
 * shows. They also check the requests sent, filtered by endpoint.
 */
package com.dorronor.waimai.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.activity.WaiMaiActivity;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The home tab (NewHomeFragment) from the start: privacy consent, the stand-in's modules, refresh, module links,
 * the search and location bars, the red packet of the city, the waimai channel and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {
    /**
     * The text that startHome and several tests wait for as the sign that the modules have shown.
     */
    private static final String NOTICE = "新店开业，全场满30减5";

    @Rule
    public final AppHost host;

    public NewHomeFragmentTest() throws IOException {
        host = new AppHost();
    }

    /** Starts the app on a later run (privacy consent given earlier) and waits for its home tab's modules. */
    public static void startHome(AppHost host) {
        // false tells the app that consent was given earlier, so no dialog shows.
        Hawk.put("showPrivacyProtocol", false);
        host.start();
        host.await(() -> host.find(NOTICE) != null);
    }

    /** The first run: the privacy dialog shows. */
    private void firstStart() {
        host.start();
        // tvAgree is the dialog's agree button; its presence shows that the dialog is up.
        host.await(() -> host.find("tvAgree") != null);
    }

    private List<Request> requests(String api) {
        return host.server.requests().stream().filter(r -> r.endpoint.equals(api)).collect(Collectors.toList());
    }

    private JsonObject indexModule(String name) {
        // Searches the module list of the first home page for the named module. An unknown name
        // throws, so a misspelt module fails at once instead of editing nothing.
        for (JsonElement module : host.server.data().getAsJsonArray("home_pages").get(0).getAsJsonObject().getAsJsonArray("config")) {
            if (name.equals(module.getAsJsonObject().get("module").getAsString())) {
                return module.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(name);
    }

    @Test
    public void theFirstRunAsksForConsentThenShowsTheModulesAndRemembersTheAnswer() {
        firstStart();
        // No home data is requested before consent.
        assertTrue(requests("client/index/index").isEmpty());

        host.tap("tvAgree");
        host.await(() -> host.find(NOTICE) != null);
        assertNotNull(host.find("超市便利"));
        assertNotNull(host.find("夜宵专场今晚开启"));
        // The default of true means this assertion only passes if false was actually stored.
        assertFalse(Hawk.get("showPrivacyProtocol", true));
        assertTrue("an up-to-date app downloads nothing", requests("client/app/download").isEmpty());

        // A second start with the same host skips the dialog.
        host.start();
        host.await(() -> host.find(NOTICE) != null);
        assertNull(host.find("tvAgree"));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        firstStart();
        host.tap("tvDisagree");
        // No activity is left: the app has closed.
        assertNull(host.current());
        assertTrue(requests("client/index/index").isEmpty());
    }

    @Test
    public void pullingToRefreshReloadsTheModules() {
        startHome(host);
        // The module is edited while the app runs, and the edit is done holding the server's lock.
        synchronized (host.server) {
            indexModule("gonggao").getAsJsonObject("gonggao").addProperty("title", "今日满50减10");
        }
        // Pulling the refresh layout down 600 pixels reloads the home page, giving a second index
        // request that carries the new title.
        host.drag("srlMain", 600);
        host.await(() -> host.find("今日满50减10") != null);
        assertNotNull(host.find("今日满50减10"));
        assertEquals(2, requests("client/index/index").size());
    }

    @Test
    public void aModuleCellOpensItsLinksScreen() {
        startHome(host);
        host.tap("美食");
        assertTrue(host.current() instanceof NewBusinessListActivity);
        // The cell's link opens the shop list for category 1.
        assertEquals("1", host.current().getIntent().getStringExtra("cate_id"));
    }

    @Test
    public void theSearchBarOpensTheSearchAndTheLocationBarThePlacePicker() {
        startHome(host);
        host.tap("tv_search");
        assertTrue(host.current() instanceof NewSearchActivity);
        host.back();
        host.tap("tv_address");
        assertTrue(host.current() instanceof ReceivingAddressActivity);
    }

    @Test
    public void scrollingPastTheToolbarWidensTheShortSearchBarToItsRowAndNoFurther() {
        startHome(host);
        // Opens the waimai channel, whose search bar starts short. The test waits for its hint
        // before measuring.
        host.tap("iv_right");
        host.await(() -> host.find("外卖：搜索商家、商品") != null);
        View bar = host.find("rl_search_bar");
        int toolbar = host.find("toolBarLayout").getHeight();
        // Scrolls in half-toolbar steps up to three toolbar heights. With a toolbar of 100 px that
        // is 50, 100, … 300, six steps in all. The bar must end as wide as its parent, neither
        // narrower nor wider.
        for (int y = toolbar / 2; y <= 3 * toolbar; y += toolbar / 2) {
            host.find("nsvMain").scrollTo(0, y);
            host.settle(100);
        }
        assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theNearbyShopListFollowsItsTabsAndQuickFilters() {
        // Set before the start, so the second tab's request carries pei_filter is_ziti.
        indexModule("shop").getAsJsonArray("tablist").get(1).getAsJsonObject().addProperty("pei_filter", "is_ziti");
        host.locate(31.2304, 121.4737);
        startHome(host);
        // A popup shows over the home tab and is closed before the shop tabs are used.
        host.await(() -> host.find("ivClose") != null);
        host.tap("ivClose");
        host.tap("tv_tab_1");
        host.await(() -> host.texts("rvShops", "tv_title").size() == 4);
        assertEquals(List.of("老街面馆", "炸鸡兄弟", "新开披萨坊", "川味小馆"), host.texts("rvShops", "tv_title"));

        // The "免配送费" quick filter leaves one shop, and the latest shoplist request carries
        // feature_filter free_pei.
        host.tap("免配送费");
        host.await(() -> host.texts("rvShops", "tv_title").size() == 1);
        assertEquals(List.of("新开披萨坊"), host.texts("rvShops", "tv_title"));
        Request last = requests("client/waimai/shop/shoplist").get(requests("client/waimai/shop/shoplist").size() - 1);
        assertEquals("free_pei", last.body.get("feature_filter").getAsString());

        // Counts the requests before the tab tap, so the request at index sent is the first one
        // after it.
        int sent = requests("client/waimai/shop/shoplist").size();
        host.tap("tv_tab_2");
        host.await(() -> requests("client/waimai/shop/shoplist").size() > sent);
        assertEquals("is_ziti", requests("client/waimai/shop/shoplist").get(sent).body.get("pei_filter").getAsString());
    }

    @Test
    public void aFailedFirstFixOffersToPickByHandOrRetryAndTheRetryLocates() {
        host.locate(31.2304, 121.4737);
        startHome(host);
        // The first fix fails even with a location set. No permission prompt button shows.
        host.await(() -> host.find("定位失败") != null);
        assertNull("no permission to ask for", host.find("tv_positive"));
        host.tap("tv_locate");
        assertTrue(host.current() instanceof ReceivingAddressActivity);
        host.back();

        // Retrying locates: the latest index request's KT-UxLocation form field is "lat,lng",
        // within 0.01 of the location set.
        host.tap("tv_reload");
        host.await(() -> host.find("定位失败") == null);
        List<Request> loads = requests("client/index/index");
        String[] at = loads.get(loads.size() - 1).form.get("KT-UxLocation").split(",");
        assertEquals(31.2304, Double.parseDouble(at[0]), 0.01);
        assertEquals(121.4737, Double.parseDouble(at[1]), 0.01);
    }

    @Test
    public void theRecommendedRedPacketShowsOncePerCity() {
        startHome(host);
        host.await(() -> host.find("tvGetRedPacket") != null);
        assertNotNull(host.find("上海新人红包"));
        host.tap("ivClose");

        // Refreshing in the same city does not show the red packet again, and the recommended red
        // packet is only requested once.
        host.drag("srlMain", 600);
        host.await(() -> requests("client/index/index").size() == 2);
        host.settle(1000);
        assertNull(host.find("tvGetRedPacket"));
        assertEquals(1, requests("client/waimai/index/getTjHongbao").size());

        host.tap("tv_address");
        Activity picker = host.current();
        // Sets a result on the place picker and finishes it, as if a place had been chosen. The
        // home tab then locates to Hangzhou.
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra("address", "西湖文化广场")
                .putExtra("lat", 30.2741).putExtra("lng", 120.1551));
        picker.finish();
        host.await(() -> host.find("杭州外卖红包") != null);
        assertNotNull(host.find("杭州外卖红包"));
        // The third index request carries the new place with six decimals: 30.2741 is sent as
        // 30.274100.
        assertEquals("30.274100,120.155100", requests("client/index/index").get(2).form.get("KT-UxLocation"));
    }

    @Test
    public void theWaimaiChannelOpensFromItsRouteWithItsOwnModules() {
        startHome(host);
        host.tap("iv_right");
        assertTrue(host.current() instanceof WaiMaiActivity);
        host.await(() -> host.find("外卖：搜索商家、商品") != null);
        // The channel loads its own micropage, "waimai".
        assertEquals("waimai", requests("client/index/micropage").get(0).body.get("micropage_id").getAsString());
        assertNull("no consent asked here", host.find("tvAgree"));

        // Closing the channel returns to MainActivity.
        host.tap("ivJnClose");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aNewerVersionIsDownloadedAndItsInstallAsksForThePermission() throws Exception {
        // A server version of "2" counts as newer, so the app downloads the update.
        host.server.data().getAsJsonObject("app_info").addProperty("android_version", "2");
        startHome(host);
        // The install step shows this toast, asking for permission to install unknown apps.
        host.await(() -> "请设置允许安装未知来源软件！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请设置允许安装未知来源软件！", ShadowToast.getTextOfLatestToast());
        // The download is saved as update.apk in the cache directory, holding the bytes the server
        // sent.
        File apk = new File(host.current().getCacheDir(), "update.apk");
        assertEquals("stand-in APK, version 2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
