/*
 * Opens the balance screen directly, with or without the allow_tixian extra, and checks what it
 * shows and what a withdrawal does to user 1's money on the server. setUp builds a fresh AppHost
 * and sets Api.TOKEN for user 1 before every test, and tearDown closes the host. open() must come
 * first in each test, since it launches the screen and waits for the starting balance.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The balance (WaimaiBalanceActivity, as the mine tab opens it with the profile's allow_tixian): shown, and
 * withdrawn within it.
 */
@RunWith(RobolectricTestRunner.class)
public class WaimaiBalanceTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * allowWithdraw goes into the allow_tixian extra as given; null leaves the extra null, and
     * ll_tixian is then gone.
     */
    private void open(String allowWithdraw) {
        host.launch(WaimaiBalanceActivity.class, new Intent(context, WaimaiBalanceActivity.class).putExtra("allow_tixian", allowWithdraw));
        // Waits for tv_balance to read 100.00, user 1's starting money, so every test starts from
        // that figure.
        host.await(() -> "100.00".equals(balance()));
    }

    private String balance() {
        return ((TextView) host.find("tv_balance")).getText().toString();
    }

    @Test
    public void theBalanceShowsAndIsWithdrawnWithinIt() {
        open("1");
        // Withdrawing 30 from 100.00 leaves 70.00 on the screen.
        host.type("et_tixian_money", "30");
        host.tap("tv_tixian");
        host.await(() -> "70.00".equals(balance()));
        assertEquals("70.00", balance());

        // 70.01 is one cent more than the 70.00 left, so the screen refuses it with a toast, and
        // the server's money stays at 70.00.
        host.type("et_tixian_money", "70.01");
        host.tap("tv_tixian");
        host.await(() -> "提现金额不能大于余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());
        assertEquals("70.00", StubServer.find(host.server.array("users"), "uid", "1").get("money").getAsString());
    }

    @Test
    public void withoutTheRightToWithdrawOnlyTheBalanceShows() {
        open(null);

        assertEquals(View.GONE, host.find("ll_tixian").getVisibility());
    }
}
