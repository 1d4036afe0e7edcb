/*
 * Opens the ucenter page inside ContainerActivity with the server.app_info system property set to
 * app_info_ucenter. It then checks the profile figures the page shows and where two of its entries
 * lead, once logged in and once logged out. The property is set before AppHost is built and
 * cleared in tearDown, so it does not leak into other test classes.
 */
package com.dorronor.waimai.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.ContainerActivity;
import com.dorronor.waimai.activity.DiancanTipActivity;
import com.dorronor.waimai.activity.WaimaiBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alternative mine page (NewMineFragment in ContainerActivity "ucenter"). Its "client/app/info" is laid out
 * otherwise than the mine tab's (order shortcuts flat, entries in four groups): the stand-in serves the data's
 * "app_info_ucenter" here, as -Dserver.app_info=app_info_ucenter does.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMineFragmentTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        System.setProperty("server.app_info", "app_info_ucenter");
        host = new AppHost();
        // Each test starts logged out; the first test sets a token itself before launching.
        Api.TOKEN = null;
    }

    @After
    public void tearDown() {
        host.close();
        System.clearProperty("server.app_info");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void thePageShowsTheProfileAndItsEntriesOpenTheirScreens() {
        Api.TOKEN = host.server.tokenFor("1");
        host.launch(ContainerActivity.class, ContainerActivity.buildIntent(context, "ucenter"));
        // Waiting for the balance text and the entry together ensures both the profile and the
        // entry list are drawn before asserting.
        host.await(() -> "100.00".equals(text("tvBalance")) && host.find("点餐提醒") != null);

        assertEquals("测试用户", text("tvName"));
        assertEquals("50", text("tvJiFen"));
        host.tap("点餐提醒");
        assertTrue(host.current() instanceof DiancanTipActivity);
        host.back();
        host.tap("llBalance");
        assertTrue(host.current() instanceof WaimaiBalanceActivity);
    }

    @Test
    public void loggedOutTheRemindersEntryAsksForLogin() {
        host.launch(ContainerActivity.class, ContainerActivity.buildIntent(context, "ucenter"));
        host.await(() -> host.find("点餐提醒") != null);

        // Logged out, the balance shows "0" rather than an amount such as "100.00", and the entry
        // sends the user to Login2Activity instead of DiancanTipActivity.
        assertEquals("0", text("tvBalance"));
        host.tap("点餐提醒");
        assertTrue(host.current() instanceof Login2Activity);
    }
}
