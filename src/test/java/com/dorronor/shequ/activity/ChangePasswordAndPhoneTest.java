package com.dorronor.shequ.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.ChangeBindPhoneActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile's change-password and change-phone rows: ModifyPasswordActivity (a code to the user's own phone)
 * and ChangeBindPhoneActivity (a code to the new phone).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordAndPhoneTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Data user = new Data();
        user.mobile = "13800000001";
        Hawk.put("user", user);
        // This must come after the host is built, because the AppHost constructor clears
        // Api.TOKEN. The token belongs to uid 1, the user whose record the tests read back.
        Api.TOKEN = host.server.tokenFor("1");
        host.launch(PersonalActivity.class, new Intent(ApplicationProvider.getApplicationContext(), PersonalActivity.class));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String user1(String field) {
        return StubServer.find(host.server.array("users"), "uid", "1").get(field).getAsString();
    }

    private void changePhoneTo(String mobile) {
        host.type("etNewPhone", mobile);
        host.tap("tvNextStep");
        host.await(() -> host.find("tvSubmit") != null && host.server.smsCode(mobile) != null);
        host.type("etValidateCode", host.server.smsCode(mobile));
        host.tap("tvSubmit");
    }

    @Test
    public void changePasswordSetsANewOneByCodeAndAsksToLogInAgain() {
        host.tap("tv_modify_password");
        host.tap("tvSendCode");
        host.await(() -> host.server.smsCode("13800000001") != null);
        host.type("etValidateCode", host.server.smsCode("13800000001"));
        host.type("etPasswordWord", "newpass1");
        host.tap("tvConfirm");
        // Landing on Login2Activity checks the "log in again" part of the test; the stored passwd
        // checks the other part.
        host.await(() -> host.current() instanceof Login2Activity);

        assertTrue(host.current() instanceof Login2Activity);
        assertEquals("newpass1", user1("passwd"));
    }

    @Test
    public void changePhoneMovesTheUserToTheNewPhoneAndEndsTheSessionSoLoginFollows() {
        host.tap("tv_change_phone");
        assertEquals("当前绑定手机号：13800000001", ((TextView) host.find("tvCurrentPhone")).getText().toString());
        changePhoneTo("13900000123");
        host.await(() -> host.current() instanceof Login2Activity);

        assertEquals("13900000123", user1("mobile"));
        // The session also ends on the app side: the static token is cleared, not just the screen
        // switched.
        assertNull(Api.TOKEN);
    }

    @Test
    public void aPhoneOfAnotherUserIsRefusedWithTheServersMessage() {
        host.tap("tv_change_phone");
        changePhoneTo("13800000002");
        // The refusal reaches the user only as this toast. The app stays on
        // ChangeBindPhoneActivity and uid 1 keeps its old mobile.
        host.await(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ChangeBindPhoneActivity);
        assertEquals("13800000001", user1("mobile"));
    }
}
