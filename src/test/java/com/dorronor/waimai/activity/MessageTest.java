/*
 * Drives the member's message screens under Robolectric against the server's "messages" array,
 * with a token for user "1" set before each test and the host closed after it. Each test opens a
 * screen and taps as a user would. It then waits on either the view tree or the server's stored
 * is_read flags, because the read marks arrive through requests answered asynchronously. The
 * helpers read server records and view text, so assertions check both what is shown and what was
 * stored.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The member's messages: MessageActivity (system and chat tabs, mark all read), MessageDetailActivity (marks
 * one read) and the older summary, MyMessageActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Api.TOKEN is a static field, so setting it before any launch is what lets the screens'
        // requests carry user "1"'s token.
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void openMessages() {
        host.launch(MessageActivity.class, new Intent(context, MessageActivity.class));
        host.await(() -> host.find("平台公告") != null);
    }

    /**
     * Reads the flag from the server's own data rather than from the screen, so it sees what the
     * app's request changed; values are compared as the strings "0" and "1".
     */
    private String isRead(String messageId) {
        return StubServer.find(host.server.array("messages"), "message_id", messageId).get("is_read").getAsString();
    }

    private String text(String id) {
        // The view found by this id is cast to TextView, so the id must name a text view.
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void aMessageOpensAndIsMarkedReadAndThenAllAre() {
        openMessages();
        host.tap("平台公告");
        // Waiting on message 3's flag shows that opening the notice sent its mark-read request;
        // message 1 still reads "0" afterwards, so only the opened message changed.
        host.await(() -> "1".equals(isRead("3")));

        assertTrue(host.current() instanceof MessageDetailActivity);
        assertEquals("春节期间配送时间调整", text("tvMessage"));
        assertEquals("0", isRead("1"));
        host.back();
        // The title's right action marks messages read: message 1 flips to "1" while message 4
        // stays "0", and the unread dot vPoint is hidden once the list reloads.
        host.tap("tv_right_title");
        host.await(() -> "1".equals(isRead("1")));

        assertEquals("1", isRead("1"));
        assertEquals("0", isRead("4"));
        host.await(() -> host.find("vPoint").getVisibility() == View.GONE);
        assertEquals(View.GONE, host.find("vPoint").getVisibility());
    }

    @Test
    public void theChatTabListsEachOrdersNewestMessage() {
        openMessages();
        // On the chat tab the 老街面馆 row shows its newest message, 好的，马上送到, a second shop is listed
        // too, and the system list rvMessage is hidden.
        host.tap("tv_chat_title");
        host.await(() -> host.find("老街面馆") != null);

        assertEquals("好的，马上送到", text("tvMsg"));
        assertTrue(host.find("炸鸡兄弟") != null);
        assertEquals(View.GONE, host.find("rvMessage").getVisibility());
    }

    @Test
    public void theSummaryShowsTheNewestOfEachKindWithItsUnreadDot() {
        // Every stored notice is marked read before launch, so the tip kind's dot is hidden while
        // the order kind, still unread, keeps its dot; a kind with no messages shows the 暂无消息
        // string.
        for (JsonElement m : host.server.array("messages")) {
            if (m.getAsJsonObject().get("type").getAsString().equals("notice")) {
                m.getAsJsonObject().addProperty("is_read", "1");
            }
        }
        host.launch(MyMessageActivity.class, new Intent(context, MyMessageActivity.class));
        host.await(() -> text("tvOrderMsg").equals("您的外卖订单已送达，祝您用餐愉快"));

        assertEquals(View.VISIBLE, host.find("vOrderPoint").getVisibility());
        assertEquals("您获得了一个5元红包", text("tvTipMsg"));
        assertEquals(View.GONE, host.find("vTipPoint").getVisibility());
        assertEquals(context.getString(com.dorronor.waimai.R.string.暂无消息), text("tvTipMsg3"));
    }
}
