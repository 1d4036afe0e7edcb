/*
 * Starts the app through the splash and its privacy dialog and opens the 我的 tab, either logged out
 * or logged in as user 1. The logged-in state is written the same way a login leaves it: a Hawk
 * "user" entry and Api.TOKEN. The tests tap the entries to check which screen each one opens, view
 * the server's profile, and log out, which must return the tab to its logged-out form.
 */
package com.dorronor.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.shequ.activity.PersonalActivity;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MessageActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.dorronor.waimai.activity.WaimaiBalanceActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mine tab (AggregationMineFragment) from the start: its logged-out form, the stand-in's profile, balance
 * and grid when logged in, the entries' screens, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Clears a token left by earlier tests, so a logged-out start really is logged out.
        Api.TOKEN = null;
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Logs in user 1 as a login would leave it, then starts the app and opens the tab. */
    private void startOnTheTab(boolean loggedIn) {
        if (loggedIn) {
            Data user = new Data();
            user.mobile = "13800000001";
            user.token = host.server.tokenFor("1");
            Hawk.put("user", user);
            Api.TOKEN = user.token;
        }
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find("tvAgree") != null);
        host.tap("tvAgree");
        host.tap("我的");
        // Waits for the tab to show, and when logged in also for the server's balance of 100.00,
        // so the asserts do not read placeholder text.
        host.await(() -> host.find("收货地址") != null && (!loggedIn || "100.00".equals(text("tvBalance"))));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Taps the entry, expects that screen, and goes back to the tab. */
    private void opens(String entry, Class<?> screen) {
        host.tap(entry);
        assertEquals(entry, screen, host.current().getClass());
        host.back();
        host.await(() -> host.current() instanceof MainActivity);
    }

    @Test
    public void loggedOutTheTabShowsItsLoggedOutFormAndEachEntryAsksForLogin() {
        startOnTheTab(false);

        assertEquals("立即登录", text("tvName"));
        assertEquals("0", text("tvBalance"));
        // Logged out, every entry is sent to Login2Activity instead of its own screen.
        opens("tvBalance", Login2Activity.class);
        opens("ivNotification", Login2Activity.class);
        opens("tvRedPacket", Login2Activity.class);
        opens("收货地址", Login2Activity.class);
    }

    @Test
    public void loggedInTheTabShowsTheProfileAndEachEntryOpensItsScreen() {
        startOnTheTab(true);

        assertEquals("测试用户", text("tvName"));
        assertEquals("2", text("tvRedPacket"));
        // The new-message dot shows because the server's data has unread messages for user 1.
        assertEquals(View.VISIBLE, host.find("vNewMessage").getVisibility());
        opens("tvBalance", WaimaiBalanceActivity.class);
        opens("ivNotification", MessageActivity.class);
        opens("收货地址", ReceiveAddressActivity.class);
        opens("我的消息", MessageActivity.class);
        opens("ivSettings", PersonalActivity.class);
        // The red-packet entry opens a web page whose address is passed in the "url" extra.
        host.tap("tvRedPacket");
        assertEquals(host.server.url() + "ucenter/hongbao/index", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void theProfileShowsTheServersUserAndLogOutReturnsTheTabToItsLoggedOutForm() {
        startOnTheTab(true);
        // The login area opens the profile, which loads the user from the server.
        host.tap("vLoginArea");
        host.await(() -> "测试用户".equals(text("tv_nickname")));
        assertEquals("13800000001", text("tv_mobile"));
        host.tap("tv_logout");
        host.await(() -> host.current() instanceof MainActivity && "立即登录".equals(text("tvName")));

        assertEquals("立即登录", text("tvName"));
        // Logging out clears both the token and the stored user.
        assertNull(Api.TOKEN);
        assertNull(Hawk.get("user"));
        // With no login, settings now asks for one instead of opening the profile.
        host.tap("ivSettings");
        assertTrue(host.current() instanceof Login2Activity);
    }
}
