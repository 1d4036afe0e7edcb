/*
 * Drives the app from SplashActivity through AppHost and checks where it lands: MainActivity with
 * a bottom bar built from the server's footer config, or a splash ad first. Ads reach the splash
 * in two ways. They are written straight into Hawk under "advkey", or a first start saves them
 * there from the server config. Their stime and ltime are seconds, compared with the current time,
 * and only an ad inside its window shows. Each test builds a fresh AppHost in setUp and closes it
 * in tearDown, so server data changed in one test never reaches another.
 */
package com.dorronor.waimai;

import static com.dorronor.mall.activity.MallListsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.model.AdvBean;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: SplashActivity, with or without an ad, goes on to MainActivity and its bottom bar; a tapped ad opens
 * its link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void start() {
        // Starts from the splash as a cold launch would, with an intent carrying no extras.
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
    }

    private List<String> tabTitles() {
        // Reads the label of each bottom-bar child in order; a child without a tv_label view makes
        // this throw.
        ViewGroup bar = host.current().findViewById(R.id.bottom_bar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.tv_label)).getText().toString());
        }
        return titles;
    }

    @Test
    public void withNoAdTheStartReachesMainActivityWithTheServersTabs() {
        // The footer is the first config entry; renaming its second tab shows that the labels come
        // from the server data.
        JsonObject footer = host.server.data().getAsJsonArray("config").get(0).getAsJsonObject();
        footer.getAsJsonArray("content").get(1).getAsJsonObject().addProperty("title", "全部订单");

        start();
        // The wait needs the bar's children as well as the class, because the titles are read from
        // them right after.
        host.await(() -> host.current() instanceof MainActivity
                && ((ViewGroup) host.current().findViewById(R.id.bottom_bar)).getChildCount() > 0);

        assertTrue(host.current() instanceof MainActivity);
        assertEquals(List.of("首页", "全部订单", "我的"), tabTitles());
    }

    @Test
    public void anAdInItsTimeWindowShowsAndItsCountdownMovesOnToMainActivity() {
        // Seconds, as stime and ltime are: the shown ad started a minute ago and ends in an hour,
        // the other ended an hour ago.
        long now = System.currentTimeMillis() / 1000;
        AdvBean.ItemsEntity shown = new AdvBean.ItemsEntity();
        shown.stime = now - 60;
        shown.ltime = now + 3600;
        shown.thumb = host.server.url() + "ad.png";
        AdvBean.ItemsEntity over = new AdvBean.ItemsEntity();
        over.stime = now - 7200;
        over.ltime = now - 3600;
        // The expired ad comes first in the list, so the splash has to pass over it to reach the
        // shown one.
        Hawk.put("advkey", new ArrayList<>(List.of(over, shown)));

        start();
        assertTrue(host.current() instanceof SplashActivity);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ff_ad).getVisibility());
        assertEquals("跳过 3s", ((TextView) host.current().findViewById(R.id.count_tv)).getText().toString());

        // The countdown starts at 3 seconds; settling 4000 ms outlasts it, so the splash must have
        // moved on by itself.
        host.settle(4000);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void anAdPastItsTimeWindowIsSkipped() {
        long now = System.currentTimeMillis() / 1000;
        AdvBean.ItemsEntity over = new AdvBean.ItemsEntity();
        over.stime = now - 7200;
        over.ltime = now - 3600;
        Hawk.put("advkey", new ArrayList<>(List.of(over)));

        start();
        // A short settle is enough, because with no ad in its window nothing holds the splash
        // back.
        host.settle(100);
        assertTrue(host.current() instanceof MainActivity);
    }

    /** A first start keeps the config's ads (MainActivity does); the next start shows those in their window. */
    private void startAgainWithTheServersAds() {
        start();
        // The second start waits until the first has stored the config's ads, or it would find
        // none to show.
        host.await(() -> Hawk.contains("advkey"));
        start();
    }

    @Test
    public void tappingAnAdOpensItsLinksScreenAndBackTheStartGoesOn() {
        startAgainWithTheServersAds();
        // The data's first ad is past its window: the banner's first page is the second ad, a mall micropage.
        host.tap("banner");
        assertTrue(host.current() instanceof MallActivity);
        assertEquals("1", host.current().getIntent().getStringExtra("pageId"));

        host.back();
        assertTrue(host.current() instanceof SplashActivity);
        host.settle(4000);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void tappingAMiniProgramAdTakesTheWeChatSettingsAndFindsNoWeChatToOpen() {
        // The config's second entry holds the ad items; dropping the one at index 1, the mall
        // micropage, puts a mini program ad on the banner's first page.
        JsonArray ads = host.server.data().getAsJsonArray("config").get(1).getAsJsonObject().getAsJsonArray("items");
        ads.remove(1);
        startAgainWithTheServersAds();
        host.tap("banner");
        // last gives the latest recorded request to that endpoint, and stays null until the WeChat
        // settings have been asked for.
        host.await(() -> last(host, "client/data/get_wechat") != null);
        // With no WeChat to open the mini program, the splash stays, its countdown stopped.
        host.settle(4000);

        assertTrue(host.current() instanceof SplashActivity);
        // The WeChat settings reply leaves "0" under wxFriend in Hawk.
        assertEquals("0", Hawk.get("wxFriend"));
    }
}
