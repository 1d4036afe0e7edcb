package com.dorronor.waimai.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.dorronor.waimai.activity.WaiMaiActivity;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    private static final String NOTICE = "新店开业，全场满30减5";

    @Rule
    public final AppHost host;

    public NewHomeFragmentTest() throws IOException {
        host = new AppHost();
    }

    /** Starts the app; agreed: the privacy dialog was agreed to on an earlier run, so the modules load. */
    private void start(boolean agreed) {
        if (agreed) {
            Hawk.put("showPrivacyProtocol", false);
        }
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find(agreed ? NOTICE : "tvAgree") != null);
    }

    private List<Request> requests(String api) {
        return host.server.requests().stream().filter(r -> r.endpoint.equals(api)).collect(Collectors.toList());
    }

    private JsonObject indexModule(String name) {
        for (JsonElement module : host.server.data().getAsJsonArray("home_pages").get(0).getAsJsonObject().getAsJsonArray("config")) {
            if (name.equals(module.getAsJsonObject().get("module").getAsString())) {
                return module.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(name);
    }

    @Test
    public void theFirstRunAsksForConsentThenShowsTheModulesAndRemembersTheAnswer() {
        start(false);
        assertTrue(requests("client/index/index").isEmpty());

        host.tap("tvAgree");
        host.await(() -> host.find(NOTICE) != null);
        assertNotNull(host.find("超市便利"));
        assertNotNull(host.find("夜宵专场今晚开启"));
        assertFalse(Hawk.get("showPrivacyProtocol", true));
        assertTrue("an up-to-date app downloads nothing", requests("client/app/download").isEmpty());

        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find(NOTICE) != null);
        assertNull(host.find("tvAgree"));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        start(false);
        host.tap("tvDisagree");
        assertNull(host.current());
        assertTrue(requests("client/index/index").isEmpty());
    }

    @Test
    public void pullingToRefreshReloadsTheModules() {
        start(true);
        synchronized (host.server) {
            indexModule("gonggao").getAsJsonObject("gonggao").addProperty("title", "今日满50减10");
        }
        ((SmartRefreshLayout) host.find("srlMain")).autoRefresh();
        host.await(() -> host.find("今日满50减10") != null);
        assertNotNull(host.find("今日满50减10"));
        assertEquals(2, requests("client/index/index").size());
    }

    @Test
    public void aModuleCellOpensItsLinksScreen() {
        start(true);
        host.tap("美食");
        assertTrue(host.current() instanceof NewBusinessListActivity);
        assertEquals("1", host.current().getIntent().getStringExtra("cate_id"));
    }

    @Test
    public void theSearchBarOpensTheSearchAndTheLocationBarThePlacePicker() {
        start(true);
        host.tap("tv_search");
        assertTrue(host.current() instanceof NewSearchActivity);
        host.back();
        host.tap("tv_address");
        assertTrue(host.current() instanceof ReceivingAddressActivity);
    }

    @Test
    public void theRecommendedRedPacketShowsOncePerCity() {
        start(true);
        host.await(() -> host.find("tvGetRedPacket") != null);
        assertNotNull(host.find("上海新人红包"));
        host.tap("ivClose");

        ((SmartRefreshLayout) host.find("srlMain")).autoRefresh();
        host.await(() -> requests("client/index/index").size() == 2);
        host.settle(1000);
        assertNull(host.find("tvGetRedPacket"));
        assertEquals(1, requests("client/waimai/index/getTjHongbao").size());

        host.tap("tv_address");
        Activity picker = host.current();
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra("address", "西湖文化广场")
                .putExtra("lat", 30.2741).putExtra("lng", 120.1551));
        picker.finish();
        host.await(() -> host.find("杭州外卖红包") != null);
        assertNotNull(host.find("杭州外卖红包"));
        assertEquals("30.274100,120.155100", requests("client/index/index").get(2).form.get("KT-UxLocation"));
    }

    @Test
    public void theWaimaiChannelOpensFromItsRouteWithItsOwnModules() {
        start(true);
        host.tap("iv_right");
        assertTrue(host.current() instanceof WaiMaiActivity);
        host.await(() -> host.find("外卖：搜索商家、商品") != null);
        assertEquals("waimai", requests("client/index/micropage").get(0).body.get("micropage_id").getAsString());
        assertNull("no consent asked here", host.find("tvAgree"));

        host.tap("ivJnClose");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aNewerVersionIsDownloadedAndItsInstallAsksForThePermission() throws Exception {
        host.server.data().getAsJsonObject("app_info").addProperty("android_version", "2");
        start(true);
        host.await(() -> "请设置允许安装未知来源软件！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请设置允许安装未知来源软件！", ShadowToast.getTextOfLatestToast());
        File apk = new File(host.current().getCacheDir(), "update.apk");
        assertEquals("stand-in APK, version 2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
