/*
 * Drives HttpUtils' post helpers against host.server and checks both the request that arrives and
 * the callback each outcome reaches. Each test gets a fresh AppHost in setUp, which tearDown
 * closes. It sets the static Api.TOKEN that the helpers attach, starts one asynchronous post, and
 * blocks in host.await until a callback has left its mark before asserting.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * HttpUtils against the server stand-in: what it sends, and which of the caller's paths each answer takes.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Keeps only what the assertions read: the JSON handed to onSuccess, and whether
     * onErrorAnimate ran; onBeforeAnimate is accepted and ignored.
     */
    private static class Recorder implements OnRequestSuccessCallback {
        String json;
        boolean failed;

        @Override
        public void onSuccess(String url, String json) {
            this.json = json;
        }

        @Override
        public void onBeforeAnimate() {
        }

        @Override
        public void onErrorAnimate() {
            failed = true;
        }
    }

    @Test
    public void postUrlCarriesTheEndpointBodyAndTokenAndHandsBackTheAnswer() {
        Api.TOKEN = "t-1";
        Recorder recorder = new Recorder();
        HttpUtils.postUrl(context, "client/data/get_wechat", "{\"from\":\"test\"}", false, recorder);
        host.await(() -> recorder.json != null);

        List<Request> requests = host.server.requests();
        // Taken from the end of requests(), so requests made earlier by the app do not shadow this
        // post's own.
        Request sent = requests.get(requests.size() - 1);
        assertEquals("client/data/get_wechat", sent.endpoint);
        // The body string is read back as parsed JSON, and the token arrives in its own field
        // rather than inside the body.
        assertEquals("test", sent.body.get("from").getAsString());
        assertEquals("t-1", sent.token);
        String appId = host.server.data().getAsJsonObject("wechat").get("app_appid").getAsString();
        // The answer must carry the app id held in the server's data, so the server's reply, not a
        // local default, reached onSuccess.
        assertTrue(recorder.json, recorder.json.contains(appId));
    }

    @Test
    public void anErrorAnswerReachesTheFailurePathAndOnAfter() {
        // With no token, the member endpoint answers with an error whose message reaches onFailure
        // as the Exception's message, while onAfter still runs.
        Api.TOKEN = null;
        // One-element arrays let the anonymous callback write results, since it can only capture
        // effectively final locals.
        final Exception[] failure = new Exception[1];
        final boolean[] after = new boolean[1];
        final Object[] success = new Object[1];
        HttpUtils.postUrlWithBaseResponse(context, "client/member/info", "", false,
                new OnRequestSuccess<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<Object> data) {
                        success[0] = data;
                    }

                    @Override
                    public void onFailure(Exception e) {
                        failure[0] = e;
                    }

                    @Override
                    public void onAfter() {
                        after[0] = true;
                    }
                });
        host.await(() -> after[0]);

        assertNull(success[0]);
        assertEquals("请先登录", failure[0].getMessage());
        assertTrue(after[0]);
    }

    @Test
    public void noServerReachesOnErrorAnimate() {
        // Stopping the server first makes the post fail to connect, which the plain callback
        // reports only through onErrorAnimate; the null body shows that none is required.
        host.server.stop();
        Recorder recorder = new Recorder();
        HttpUtils.postUrl(context, "client/data/get_wechat", null, false, recorder);
        host.await(() -> recorder.failed);

        assertNull(recorder.json);
        assertTrue(recorder.failed);
    }
}
