/*
 * Robolectric tests of MallSearchActivity, each opening it with a null keyword, waiting for the
 * hot keyword 车厘子 to show and tapping ivClean before the test runs. The search helper types into
 * etSearch, taps tvSearch and waits until nsvMain is gone, which the tests treat as results being
 * shown. Results are read as the shop titles in rvProducts through MallListsTest.texts, and the
 * sent query through MallListsTest.last, so sort and filter taps are checked by the order and type
 * fields of the latest mall/product/search request.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static com.dorronor.mall.activity.MallListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The mall search: hot keywords, search by keyword, history, sort and filter, and the results' entries. */
@RunWith(RobolectricTestRunner.class)
public class MallSearchActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // A null keyword opens the screen on its keyword panel rather than on results.
        host.launch(MallSearchActivity.class, MallSearchActivity.buildIntent(ApplicationProvider.getApplicationContext(), null));
        host.await(() -> host.find("车厘子") != null);
        host.tap("ivClean");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void search(String keyword) {
        host.type("etSearch", keyword);
        host.tap("tvSearch");
        // Waiting for nsvMain to be gone keeps the next read from seeing the keyword panel instead
        // of the results.
        host.await(() -> host.find("nsvMain").getVisibility() == View.GONE);
    }

    /** The texts of a flow layout's tags. */
    private List<String> tags(String flowId) {
        ViewGroup flow = (ViewGroup) host.find(flowId);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each tag is a ViewGroup whose first child is the TextView with the keyword; a tag
            // laid out any other way would fail these casts.
            tags.add(((TextView) ((ViewGroup) flow.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return tags;
    }

    private List<String> shops() {
        return texts(host, R.id.rvProducts, R.id.tvTitle);
    }

    @Test
    public void aKeywordFindsTheShopsOfItsGoodsAndIsKeptInTheHistory() {
        // Results are grouped by shop: 耳机 gives the single shop 数码生活馆, and its matching goods 蓝牙耳机
        // is shown with it.
        search("耳机");
        assertEquals(List.of("数码生活馆"), shops());
        assertNotNull(host.find("蓝牙耳机"));

        // The same keyword searched twice still leaves one history entry, as the tag list below
        // checks.
        search("耳机");
        // Emptying the box brings the history panel back in place of the results.
        host.type("etSearch", "");
        assertEquals(View.VISIBLE, host.find("rlHistorySearch").getVisibility());
        assertEquals(List.of("耳机"), tags("tflHistorySearch"));

        // Tapping the history tag searches again; the shop row then opens YellowPageActivity with
        // shopId 3.
        host.tap("耳机");
        host.tap("数码生活馆");
        assertTrue(host.current() instanceof YellowPageActivity);
        assertEquals("3", host.current().getIntent().getStringExtra("shopId"));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        host.tap("tvSearch");

        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());
        // Together with the toast, null here shows the empty keyword never reached the server.
        assertNull(last(host, "mall/product/search"));
    }

    @Test
    public void hotKeywordsComeMostSearchedFirstAndSearchAtOnceWithoutHistory() {
        // The hot tags come in the server's order, most searched first.
        assertEquals(List.of("车厘子", "耳机", "T恤", "数据线", "礼盒"), tags("tflHotSearch"));
        host.tap("礼盒");
        host.await(() -> !shops().isEmpty());

        assertEquals(List.of("鲜果食品店"), shops());
        // A search started from a hot tag leaves the history hidden.
        assertEquals(View.GONE, host.find("rlHistorySearch").getVisibility());
        // The tap on 礼盒, the fifth hot entry, raised its server count to 9.
        assertEquals(9, host.server.data().getAsJsonArray("mall_hot_search").get(4).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void resultsSortAndFilterAndTheirGoodsOpenByActivityType() {
        search("套餐");
        assertEquals(List.of("鲜果食品店"), shops());

        host.tap("销量");
        // Waits on the request body rather than the rows, since sorting may leave the single shop
        // row unchanged.
        host.await(() -> "sales".equals(last(host, "mall/product/search").body.get("order").getAsString()));
        assertEquals("sales", last(host, "mall/product/search").body.get("order").getAsString());

        host.tap("综合排序");
        ((RecyclerView) host.find("rv_sort")).scrollToPosition(4);
        host.settle(100);
        host.tap("价格从低到高");
        host.await(() -> "price".equals(last(host, "mall/product/search").body.get("order").getAsString()));
        assertEquals(List.of("鲜果食品店"), shops());

        host.tap("筛选");
        // 实物 sends type 1 and matches none of this search's goods, so the results empty; tv_clear
        // then drops the filter and the shop returns.
        host.tap("实物");
        host.tap("tv_sure");
        host.await(() -> shops().isEmpty());
        assertEquals("1", last(host, "mall/product/search").body.get("type").getAsString());
        host.tap("筛选");
        host.tap("tv_clear");
        host.await(() -> !shops().isEmpty());

        // Goods inside a shop row open their own detail, here QiangGouGoodsDetailActivity with
        // productId 7.
        host.tap("下午茶套餐券");
        assertTrue(host.current() instanceof QiangGouGoodsDetailActivity);
        assertEquals("7", host.current().getIntent().getStringExtra("productId"));
    }
}
