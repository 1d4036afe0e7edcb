/*
 * Drives Login2Activity through AppHost against the stub server, covering SMS-code login, the
 * image-code step, password login, password reset, WeChat and the agreement links. Each test gets
 * a fresh AppHost in setUp and closes it in tearDown. The Api statics are cleared first because
 * they live across tests in the same JVM. Checks read three places: the server's recorded data and
 * requests, the Hawk "user" entry with Api.TOKEN, and the latest Robolectric toast.
 * logInByPassword is public static so that other test classes can log in the same way on their own
 * host.
 */
package com.dorronor.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.shequ.activity.PersonalActivity;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.dorronor.waimai.model.MessageEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Login2Activity and its screens against the server stand-in: log in by SMS code and by password, the image
 * code, forgot password, WeChat and one-tap through their stand-ins, the agreement links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Created anew for every test in setUp and closed in tearDown, so no screen or server state
     * carries over between tests.
     */
    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Api's fields are static and keep their values between tests; a token left from an
        // earlier test would make the app treat the user as logged in.
        Api.TOKEN = null;
        Api.protocol = null;
        // Cleared so that the await in theAgreementLinksOpenTheServersPages waits for this run's
        // load, not a value left from an earlier test.
        Api.privacy_policy = null;
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Collects the message of each MessageEvent posted on the default EventBus while it is
     * registered; a test must register it before the flow it checks and unregister it afterwards.
     */
    public static class Events {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            messages.add(event.message);
        }
    }

    /** The login screen as a members-only entry opens it. */
    private Activity openLogin() {
        // Uses the intent from Utils.getLoginIntent, so the screen starts the same way it does
        // from the app's own login redirects.
        return host.launch(Login2Activity.class, Utils.getLoginIntent(context));
    }

    /** Logs in with the password on the shown login screen, as a user does. */
    public static void logInByPassword(AppHost host, String mobile, String password) {
        // Switches to the account form first; the agreement checkbox and both fields must be set
        // before tvLogin, or the form is refused as in the code-request test.
        host.tap("tvAccountLogin");
        host.tap("cbProtocol");
        host.type("etPhoneNum", mobile);
        host.type("etPasswordWord", password);
        host.tap("tvLogin");
    }

    private void askCode(String mobile) {
        // Accepts the agreement before typing a full number, because
        // theCodeIsAskedOnlyForAFullPhoneWithTheAgreementAccepted shows that either one missing
        // stops the SMS request.
        host.tap("cbProtocol");
        host.type("etPhoneNum", mobile);
        host.tap("tvGetValidateCode");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void aNewUserLogsInByCodeFromTheMineTabAndThenOpensTheProfile() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Starts from the splash so that the privacy dialog must be agreed to before the tabs, and
        // the login reached from them, appear.
        host.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        host.await(() -> host.find("tvAgree") != null);
        host.tap("tvAgree");
        host.tap("我的");
        host.tap("vLoginArea");
        askCode("13900000009");
        host.await(() -> host.find("vcvCode") != null);
        // Reads the code the server issued for this number, so the test never needs to know how
        // codes are made.
        host.type("vcvCode", host.server.smsCode("13900000009"));
        // Login finishes asynchronously, so this waits both for the return to MainActivity and for
        // the tab to show the new phone number.
        host.await(() -> host.current() instanceof MainActivity && "13900000009".equals(text("tvPhone")));
        // Unregisters before the asserts, so a failing assert below does not leave the subscriber
        // on the shared default bus.
        EventBus.getDefault().unregister(events);

        assertEquals("13900000009", Hawk.<Data>get("user").mobile);
        assertEquals(Hawk.<Data>get("user").token, Api.TOKEN);
        // The number had no user before, so a matching record in "users" shows that the code login
        // created the account on the server.
        assertNotNull(StubServer.find(host.server.array("users"), "mobile", "13900000009"));
        assertTrue(events.messages.contains("loginSuccess"));
        host.tap("vLoginArea");
        assertTrue(host.current() instanceof PersonalActivity);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() {
        openLogin();
        askCode("13800000001");
        host.await(() -> host.find("vcvCode") != null);
        // Picks a code that surely differs from the real one: if the server issued "000000" it
        // types "111111", and otherwise it types "000000".
        host.type("vcvCode", "000000".equals(host.server.smsCode("13800000001")) ? "111111" : "000000");
        host.await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.find("vcvCode"));
        // A refused code must leave the app without a token.
        assertNull(Api.TOKEN);
    }

    @Test
    public void theCodeIsAskedOnlyForAFullPhoneWithTheAgreementAccepted() {
        openLogin();
        // Seven digits is short of a full number, and tapping with it sends nothing; the second
        // try has the full eleven digits but the agreement is still unaccepted.
        host.type("etPhoneNum", "1380000");
        host.tap("tvGetValidateCode");
        host.type("etPhoneNum", "13800000001");
        host.tap("tvGetValidateCode");

        // Only the latest toast is checked, so this is the one from the second tap, the agreement
        // message.
        assertEquals("请先同意《用户政策》和《隐私协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.requests().stream().noneMatch(r -> r.endpoint.equals("magic/sendsms")));
    }

    @Test
    public void theImageCodeComesFirstWhenTheServerAsksAndAWrongOneIsAskedAgain() {
        // Setting sms_img_code in the server's data makes it demand an image code before it sends
        // any SMS.
        host.server.data().addProperty("sms_img_code", "1");
        openLogin();
        askCode("13800000001");
        // Waits for both the dialog and the server's image code, because typing the code before it
        // exists would compare against nothing.
        host.await(() -> host.find("etCode") != null && host.server.imageCode() != null);
        host.type("etCode", "0000");
        host.tap("tvConfirm");
        host.await(() -> host.find("etCode") != null && host.server.imageCode() != null);
        // After the wrong image code, no SMS code has been issued for the number.
        assertNull(host.server.smsCode("13800000001"));
        host.type("etCode", host.server.imageCode());
        host.tap("tvConfirm");
        host.await(() -> host.find("vcvCode") != null);

        assertNotNull(host.server.smsCode("13800000001"));
        // The tip shows the number with the +86 prefix once the SMS is sent.
        assertEquals("验证码已发送至 +86 13800000001", text("tvTip"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() {
        Activity login = openLogin();
        host.tap("tvAccountLogin");
        host.tap("cbProtocol");
        host.type("etPhoneNum", "13800000001");
        host.type("etPasswordWord", "wrong12");
        host.tap("tvLogin");
        // Waits until any toast appears, since the server's reply arrives asynchronously.
        host.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected password leaves the screen open for another try.
        assertFalse(login.isFinishing());

        // Only the password is retyped; the number and the accepted agreement stay from the first
        // try.
        host.type("etPasswordWord", "123456");
        host.tap("tvLogin");
        host.await(login::isFinishing);
        // A successful login finishes the screen with RESULT_OK, which the screen that opened it
        // can read.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The nickname comes from the server's user record, which shows that the stored user is
        // the server's reply.
        assertEquals("测试用户", Hawk.<Data>get("user").nickname);
        assertNotNull(Api.TOKEN);
    }

    @Test
    public void aForgottenPasswordIsSetByCodeAndThenLogsIn() {
        Activity login = openLogin();
        host.tap("tvAccountLogin");
        host.tap("tvForgetPassword");
        host.type("etPhoneNum", "13800000001");
        host.tap("tvSendCode");
        host.await(() -> host.server.smsCode("13800000001") != null);
        host.type("etValidateCode", host.server.smsCode("13800000001"));
        host.type("etPasswordWord", "newpass1");
        host.tap("tvConfirm");
        // tvForgetPassword showing again means the reset screen closed and the login screen is
        // back in front.
        host.await(() -> host.find("tvForgetPassword") != null);

        // Logging in with the new password proves the server stored it; the agreement is tapped
        // again on the returned screen before sending.
        host.tap("cbProtocol");
        host.type("etPhoneNum", "13800000001");
        host.type("etPasswordWord", "newpass1");
        host.tap("tvLogin");
        host.await(login::isFinishing);
        assertNotNull(Api.TOKEN);
    }

    @Test
    public void weChatIsNotInstalledAndOneTapIsNotOffered() {
        openLogin();
        // The login button is not shown on the screen the intent opens first.
        assertFalse(host.find("tvLogin").isShown());
        host.tap("cbProtocol");
        // The agreement is accepted first so that the tap reaches the WeChat path rather than the
        // agreement check.
        host.tap("ivWechat");

        assertEquals(context.getString(R.string.授权失败), ShadowToast.getTextOfLatestToast());
        // No WeChat app exists under Robolectric, so the failure toast shows and no
        // client/passport/wx request is ever sent.
        assertTrue(host.server.requests().stream().noneMatch(r -> r.endpoint.startsWith("client/passport/wx")));
    }

    @Test
    public void theAgreementLinksOpenTheServersPages() {
        openLogin();
        // The links are built from the server's addresses, so this waits for privacy_policy to
        // load before reading the spans.
        host.await(() -> Api.privacy_policy != null);
        TextView protocol = (TextView) host.find("tvProtocol");
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[1].onClick(protocol);
        // Gives the click time to start the next activity before current() is read.
        host.settle(300);

        assertTrue(host.current() instanceof WebActivity);
        assertEquals(host.server.url() + "pages/privacy_policy", host.current().getIntent().getStringExtra("url"));
    }
}
