/*
 * Follows local-life posts from the splash screen into the list page opened by a home cell,
 * checking list paging, the hot tab, the category dialog, likes, follows, the post page, sharing
 * and photos. Each test gets a fresh AppHost rule, whose server records every request and holds
 * the seed data that the tests read and change. Helpers narrow the request log to the list
 * endpoint and look up seed posts by life_id. logIn writes the same user and token a login would,
 * so a gated tap succeeds afterwards.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.adapter.LifeListAdapter;
import com.dorronor.common.model.Data;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.Request;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Local-life posts from the start: the home tab's cells open the pages of the "lifelist" module (LifeComponentManager,
 * LifeListAdapter), which list, page and filter the city's posts and like, follow, share and show their photos.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeComponentManagerTest {
    /**
     * The post the seed data puts first in the list, used both as the wait condition and as a tap
     * target.
     */
    private static final String PINNED = "周末在老街面馆吃到了超好吃的牛肉面";

    @Rule
    public final AppHost host;

    /**
     * The rule is built in the constructor because AppHost's constructor declares IOException;
     * JUnit makes a new instance, and so a new host, for every test.
     */
    public LifeComponentManagerTest() throws IOException {
        host = new AppHost();
    }

    /** From the start, the home tab's cell opens its page, whose list shows this post first. */
    private void openPage(String cell, String first) {
        // Written before the splash starts so every run launches with the same stored value for
        // this key.
        Hawk.put("showPrivacyProtocol", false);
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find(cell) != null);
        host.tap(cell);
        // The page opens inside MallActivity; waiting for the first post as well ensures the list
        // has loaded, not just the screen.
        host.await(() -> host.current() instanceof MallActivity && host.find(first) != null);
    }

    private LifeListAdapter list() {
        return (LifeListAdapter) ((RecyclerView) host.find("rvList")).getAdapter();
    }

    private List<Request> items() {
        return host.server.requests().stream().filter(r -> r.endpoint.equals("life/life/items")).collect(Collectors.toList());
    }

    private JsonObject post(String id) {
        return StubServer.find(host.server.data().getAsJsonArray("life_posts"), "life_id", id);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** User 1 logged in, as a login leaves it. */
    private void logIn() {
        Data user = new Data();
        user.uid = "1";
        // The token comes from the server, so later requests are accepted as coming from user 1.
        user.token = host.server.tokenFor("1");
        Hawk.put("user", user);
        // Both Hawk's user and Api.TOKEN are set, since the login gate and the request headers
        // read different places.
        Api.TOKEN = user.token;
    }

    @Test
    public void postsComePinnedAndNewestOrMostViewedPageByPage() {
        openPage("同城圈", PINNED);
        assertEquals(4, list().getItemCount());
        RecyclerView rows = (RecyclerView) host.find("rvList");
        // Scrolling to the fourth and last row, then dragging the list's parent upward, is what
        // triggers loading the next page: four rows become five.
        rows.scrollToPosition(3);
        host.settle(100);
        host.drag((View) rows.getParent(), -600);
        host.await(() -> list().getItemCount() == 5);
        // The first recorded list request is already page 2, so the page's first load is not
        // fetched through this endpoint.
        assertEquals(2, items().get(0).body.get("page").getAsInt());

        host.tap("热门推荐");
        // The hot tab sends a second list request with status 1 and replaces the rows rather than
        // appending: the count falls back to four.
        host.await(() -> items().size() == 2 && list().getItemCount() == 4);
        assertEquals(1, items().get(1).body.get("status").getAsInt());
        assertEquals("自制奶茶教程，三分钟学会", list().data.get(0).content);
    }

    @Test
    public void aCategoryPickedInTheDialogNarrowsTheList() {
        openPage("二手闲置", "轻薄笔记本出售");
        // The category is chosen in the dialog and confirmed, then tapped again in the page's own
        // bar. Only then does the list narrow to the one post of category 21.
        host.tap("+");
        host.await(() -> host.find("btConfirm") != null);
        host.tap("手机");
        host.tap("btConfirm");
        host.tap("手机");
        host.await(() -> list().getItemCount() == 1);
        assertEquals("21", items().get(0).body.get("cate_id").getAsString());
        assertNotNull(host.find("九成新手机转让"));
    }

    @Test
    public void likeAndFollowAskForALoginThenChangeWhatTheServerKeeps() {
        openPage("同城圈", PINNED);
        // Without a login the like opens the login screen instead of sending anything; back
        // returns to the list with the count untouched.
        host.tap("tv_good_count");
        assertTrue(host.current() instanceof Login2Activity);
        host.back();

        logIn();
        host.tap("tv_good_count");
        // Each tap flips the like: the shown count and the server's stored zan both go from 12 to
        // 13 and back to 12.
        host.await(() -> "13".equals(text("tv_good_count")));
        assertEquals("13", post("1").get("zan").getAsString());
        host.tap("tv_good_count");
        host.await(() -> "12".equals(text("tv_good_count")));
        assertEquals("12", post("1").get("zan").getAsString());

        host.tap("tv_focus");
        // A follow hides its button once the server has stored a life_member record tying uid 1 to
        // the post's member id 2.
        host.await(() -> !host.find("tv_focus").isShown());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.data().getAsJsonArray("life_collects").toString().contains("{\"uid\":\"1\",\"type\":\"life_member\",\"can_id\":\"2\"}"));
    }

    @Test
    public void aLikeTheServerRefusesLeavesTheCount() {
        openPage("同城圈", PINNED);
        logIn();
        // The seed data is changed under the server's monitor, so the removal does not interleave
        // with an answer being built.
        synchronized (host.server) {
            host.server.data().getAsJsonArray("life_posts").remove(post("1"));
        }
        host.tap("tv_good_count");
        // With the post gone the server refuses the like; the count stays 12 and the button stays
        // unselected, so nothing is changed before the answer.
        host.await(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", text("tv_good_count"));
        assertFalse(host.find("tv_good_count").isSelected());
    }

    @Test
    public void aPostOpensItsPageWithItsComments() {
        openPage("同城圈", PINNED);
        host.tap(PINNED);

        assertTrue(host.current() instanceof WebActivity);
        // Only the start and end of the page text are pinned, because the text between the author
        // and the view count is not fixed.
        assertTrue(host.pageText(), host.pageText().startsWith("同城生活\n" + PINNED + "\n微信用户 · "));
        assertTrue(host.pageText(), host.pageText().endsWith("320浏览 · 12赞\n测试用户：看着就好吃\n微信用户：明天就去\n测试用户：排队久吗"));
    }

    @Test
    public void shareOpensTheShareDialogAndAPhotoTheViewer() {
        openPage("同城圈", PINNED);
        host.tap("tv_share");
        assertTrue(host.screen().contains("-- ShareDialog"));
        host.back();

        // Tapping the second of four photos opens the viewer at "2/4", its position over the
        // total.
        host.tap("iv_photo_2");
        assertNotNull(host.find("2/4"));
    }
}
