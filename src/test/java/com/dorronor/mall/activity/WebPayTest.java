/*
 * Drives a web page inside WebActivity that buys a delivery card or a red packet package, then
 * checks the stub server's data for the outcome. Each test routes to huodong/card.html, taps a
 * labelled button on the page, and waits on the page URL or on the server's request log. It then
 * reads the first user's money and the row counts of the server's arrays.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.AppHost;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * A web page pays by code through the bridge (appNativePayByCode, WebPayViewModel): a delivery VIP card or the
 * red packet package, with the balance (the page then goes back to its return page) or Alipay (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    @Rule
    public final AppHost host;

    /**
     * JUnit 4 builds a new instance for each test, so every test gets its own AppHost and starts
     * logged in with the token for user 1.
     */
    public WebPayTest() throws IOException {
        host = new AppHost();
        Api.TOKEN = host.server.tokenFor("1");
    }

    private WebView page() {
        return AppHost.webView(host.current().getWindow().getDecorView());
    }

    private JsonObject user() {
        return host.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private int count(String array) {
        return host.server.data().getAsJsonArray(array).size();
    }

    @Test
    public void aPageBuysAVipCardAndARedPacketPackageWithTheBalance() {
        JHRoute.route("huodong/card.html");
        host.await(() -> host.current() instanceof WebActivity);
        host.tap("余额购买月卡");
        host.await(() -> page().getUrl().endsWith("/huodong/index.html"));
        // The money starts at 100.00 (the Alipay test finds it untouched), so the card took 10.00;
        // the package then takes 9.90, and 90.00 − 9.90 gives the 80.10 below.
        assertEquals("90.00", user().get("money").getAsString());
        assertEquals(2, count("waimai_user_peicards"));

        JHRoute.route("huodong/card.html");
        // WebActivity is already the current screen, so this waits on the page URL rather than on
        // the activity type.
        host.await(() -> page().getUrl().endsWith("/huodong/card.html"));
        host.tap("余额购买红包套餐");
        host.await(() -> page().getUrl().endsWith("/huodong/index.html"));
        assertEquals("80.10", user().get("money").getAsString());
        assertEquals(6, count("waimai_member_hongbaos"));
    }

    @Test
    public void alipayAnswersUnpaidAndThePageStays() {
        JHRoute.route("huodong/card.html");
        host.await(() -> host.current() instanceof WebActivity);
        host.tap("支付宝购买月卡");
        // Waiting for the logged peicard request, then settling, lets the answer arrive before the
        // unchanged card count, money and URL are asserted.
        host.await(() -> host.server.requests().stream().anyMatch(r -> r.endpoint.equals("client/payment/peicard")));
        host.settle(300);
        assertEquals(1, count("waimai_user_peicards"));
        assertEquals("100.00", user().get("money").getAsString());
        assertTrue(page().getUrl().endsWith("/huodong/card.html"));
    }
}
