/*
 * Imitates JPush delivering to the app: register() stores the registration id where JPush keeps it
 * and broadcasts REGISTRATION, and push() sends any JPush action with its extras to the app's own
 * package and lets the looper settle. The tests check that the id is taken only after the privacy
 * terms are agreed, and bound via client/bind/bind only with a token. They also check that a
 * received notification shows a toast, an opened one follows its link, and a hongbao message opens
 * RedPacketShowActivity. Api.REGISTRATION_ID is static, so setUp clears it.
 */
package com.dorronor.waimai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.LiveActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.RedPacketShowActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Push: the registration id and pushed messages reach the app's receiver as JPush hands them (a broadcast
 * to the package with JPush's actions and extras); the receiver binds the device, shows the message, routes
 * an opened link and opens a red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushBroadcastTest {
    /**
     * The bind test expects this same value in the user record and in Api.REGISTRATION_ID.
     */
    private static final String REGISTRATION_ID = "1a0018970a2b3c4d5e6";

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Api.REGISTRATION_ID = null;
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** JPush keeps the device's registration id, then tells the app. */
    private void register() {
        // commit() writes synchronously, so the id is stored before the broadcast goes out.
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("registration_id", REGISTRATION_ID).commit();
        push("cn.jpush.android.intent.REGISTRATION", new Intent().putExtra("cn.jpush.android.REGISTRATION_ID", REGISTRATION_ID));
    }

    private void push(String action, Intent extras) {
        // setPackage keeps delivery to this app's receivers; settle(300) then lets the receiver
        // and any screen it starts run.
        context.sendBroadcast(extras.setAction(action).addCategory(context.getPackageName()).setPackage(context.getPackageName()));
        host.settle(300);
    }

    private Intent message(String title, String alert, String extra) {
        return new Intent().putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extra);
    }

    private boolean bound() {
        // True once any bind request has reached the server, whatever it carried.
        return host.server.requests().stream().anyMatch(r -> r.endpoint.equals("client/bind/bind"));
    }

    @Test
    public void aRegistrationIdReachingTheReceiverIsBoundToTheLoggedInUser() {
        host.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        host.await(() -> host.find("tvAgree") != null);
        // Agreeing to the privacy terms lets the receiver take the id; the token set after it
        // makes the bind go out as user 1.
        host.tap("tvAgree");
        Api.TOKEN = host.server.tokenFor("1");
        register();
        host.await(this::bound);

        JsonObject user = StubServer.find(host.server.array("users"), "uid", "1");
        assertEquals(REGISTRATION_ID, user.get("register_id").getAsString());
        assertEquals(REGISTRATION_ID, Api.REGISTRATION_ID);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void theIdIsReadOnlyOnceThePrivacyTermsAreAgreedAndBoundOnlyWhenLoggedIn() {
        register();
        // Until showPrivacyProtocol is stored as false, the registration broadcast leaves the id
        // unset.
        assertNull(Api.REGISTRATION_ID);

        Hawk.put("showPrivacyProtocol", false);
        register();
        assertEquals(REGISTRATION_ID, Api.REGISTRATION_ID);
        // No token is set in this test, so taking the id sends no bind.
        assertFalse(bound());
    }

    @Test
    public void aPushedMessageShowsItsTitleAndTextAtTheTopAndOpensNothing() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                message("订单已送达", "您的外卖已送达，祝您用餐愉快", "{\"type\":\"order\",\"link_url\":\"\"}"));

        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("订单已送达", ((TextView) toast.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您的外卖已送达，祝您用餐愉快", ((TextView) toast.findViewById(R.id.tv_content)).getText().toString());
        // The toast uses a layout with tv_title and tv_content; an order message with an empty
        // link_url starts no screen.
        assertNull(host.current());
    }

    @Test
    public void anOpenedNotificationRoutesItsLinkThroughJHRoute() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", message("直播开始了", "老王牛肉面正在直播",
                "{\"type\":\"link\",\"link_url\":\"" + host.server.url() + "life/live/pages/index/index\"}"));

        // The link, built on the server's base url, starts LiveActivity straight from the
        // broadcast, with no screen running before it.
        assertTrue(host.current() instanceof LiveActivity);
    }

    @Test
    public void aPushedRedPacketOpensRedPacketShowActivityWithItsItems() {
        String link = host.server.url() + "help/index";
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.EXTRA",
                "{\"type\":\"hongbao\",\"background\":\"" + host.server.url() + "images/hongbao.png\","
                        + "\"background_color\":\"ff4d5b\",\"link_url\":\"" + link + "\",\"items\":["
                        + "{\"amount\":\"5\",\"min_amount\":\"20\",\"dateline\":\"1893456000\",\"title\":\"平台红包\"},"
                        + "{\"amount\":\"10\",\"min_amount\":\"50\",\"dateline\":\"1893456000\",\"title\":\"新人红包\"}]}"));
        // Waiting for tvGetRedPacket to be shown as well as for the activity ensures the screen is
        // drawn; the tap then opens WebActivity with the link_url as its url extra.
        host.await(() -> host.current() instanceof RedPacketShowActivity && host.find("tvGetRedPacket").isShown());

        assertTrue(host.current() instanceof RedPacketShowActivity);
        assertNotNull(host.find("平台红包"));
        assertNotNull(host.find("新人红包"));
        host.tap("tvGetRedPacket");
        host.await(() -> host.current() instanceof WebActivity);
        assertEquals(link, host.current().getIntent().getStringExtra("url"));
    }
}
