/*
 * Follows the news list from the splash screen: a home cell opens the page, a pull at the end
 * loads page 2, a category tab narrows the list, and an item opens its detail page. Requests to
 * the news endpoint are filtered from the server's log to check the page and category sent, and
 * the list is looked up again at each use.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.SplashActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/** News from the start: the home tab's cell opens the page of the "news" module (NewsCategory, NewsAdapter). */
@RunWith(RobolectricTestRunner.class)
public class NewsCategoryTest {
    @Rule
    public final AppHost host;

    public NewsCategoryTest() throws IOException {
        host = new AppHost();
    }

    private List<Request> news() {
        return host.server.requests().stream().filter(r -> r.endpoint.equals("news/news/getNews")).collect(Collectors.toList());
    }

    private RecyclerView list() {
        return (RecyclerView) host.find("rvList");
    }

    @Test
    public void newsLoadsByPageSwitchesCategoryAndOpensAnItem() {
        // Written before the splash starts so every run launches with the same stored value for
        // this key.
        Hawk.put("showPrivacyProtocol", false);
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find("同城资讯") != null);
        host.tap("同城资讯");
        // Waiting for a headline as well as MallActivity ensures the first page has loaded, giving
        // four rows.
        host.await(() -> host.current() instanceof MallActivity && host.find("地铁十四号线下月开通") != null);
        assertEquals(4, list().getAdapter().getItemCount());
        list().scrollToPosition(3);
        host.settle(100);
        // Dragging the list's parent upward from the last row loads page 2, taking the list from
        // four rows to six. The first recorded news request is already page 2.
        host.drag((View) list().getParent(), -600);
        host.await(() -> list().getAdapter().getItemCount() == 6);
        assertEquals(2, news().get(0).body.get("page").getAsInt());

        host.tap("美食");
        // The category tab sends cate_id 2 and replaces the rows with its two items; after
        // scrolling to the top, the earlier headline is gone.
        host.await(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("2", news().get(1).body.get("cate_id").getAsString());
        list().scrollToPosition(0);
        host.settle(100);
        assertNull(host.find("地铁十四号线下月开通"));

        host.tap("老街面馆上榜必吃榜");
        assertTrue(host.current() instanceof WebActivity);
        // The item's link is the server's base URL plus news/detail-2.html, passed to WebActivity
        // as its "url" extra and rendered there.
        assertEquals(host.server.url() + "news/detail-2.html", host.current().getIntent().getStringExtra("url"));
        assertTrue(host.pageText(), host.pageText().startsWith("老街面馆上榜必吃榜\n美食频道"));
        assertTrue(host.pageText(), host.pageText().endsWith("800阅读\n老街面馆凭招牌牛肉拉面入选本年度必吃榜，店家表示将延长营业时间。"));
    }
}
