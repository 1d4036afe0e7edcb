/*
 * Checks the privacy dialog that the splash shows on first start, using the text and links the
 * server supplies. setUp launches SplashActivity and waits for the dialog, so each test starts
 * with it open. Agreeing must store showPrivacyProtocol as false and go on to MainActivity.
 * Refusing must close every activity and store nothing.
 */
package com.dorronor.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first start's privacy dialog with the server's text and links: agree goes on, refuse closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProtocolDialogTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A fresh host per test means no Hawk flag is left over from an earlier run, so the dialog
        // always shows.
        host = new AppHost();
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find("tvAgree") != null);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theServersTextAndLinksShowAndAgreeingIsRemembered() {
        // The expected text is read from the server's own data, so the test follows whatever intro
        // it holds.
        String intro = host.server.data().getAsJsonObject("protocol").get("intro").getAsString();
        assertEquals(intro, ((TextView) host.find("tvContent")).getText().toString());
        host.tap("tvProtocol");
        assertTrue(host.current() instanceof WebActivity);
        assertEquals(host.server.url() + "pages/protocol", host.current().getIntent().getStringExtra("url"));
        // Passes the page text as the failure message, so a mismatch shows what was actually
        // loaded.
        assertTrue(host.pageText(), host.pageText().startsWith("用户协议\n欢迎您使用本应用"));
        // Returns to the splash with the dialog still open before agreeing.
        host.back();

        host.tap("tvAgree");
        assertTrue(host.current() instanceof MainActivity);
        assertNull(host.find("tvAgree"));
        // The default of true means a missing flag counts as show, so false here can only come
        // from the agree path.
        assertFalse(Hawk.get("showPrivacyProtocol", true));
    }

    @Test
    public void refusingClosesTheApp() {
        host.tap("tvDisagree");

        // No current activity means the refusal finished the whole app.
        assertNull(host.current());
        // Refusing stores nothing, so the dialog would show again on the next start.
        assertTrue(Hawk.get("showPrivacyProtocol", true));
    }
}
