/*
 * Opens the search from the home tab's search bar and checks keyword results, hot words and the
 * search history. The history is stored in LitePal's SearchHistory table and read back through
 * DataSupport. The history panel rl_history_search stays hidden while nothing is stored and shows
 * once a search is saved. Tests wait for the hot word 炸鸡 before acting, so the page's first load
 * has finished.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.fragment.NewHomeFragmentTest;
import com.dorronor.waimai.litepal.SearchHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * The waimai search from the home tab's search bar: hot words, shops and products found by keyword, the history.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {
    @Rule
    public final AppHost host;

    public NewSearchActivityTest() throws IOException {
        host = new AppHost();
    }

    private void openSearch() {
        NewHomeFragmentTest.startHome(host);
        host.tap("tv_search");
        host.await(() -> host.find("炸鸡") != null);
    }

    private int historyVisibility() {
        // Looks the panel up on the current activity by resource id, so it must run while the
        // search screen is in front.
        return host.current().findViewById(R.id.rl_history_search).getVisibility();
    }

    @Test
    public void aKeywordFindsShopsAndProductsAndStaysInTheHistoryTillItIsCleared() {
        openSearch();
        // A fresh run has no stored history, so the panel starts hidden.
        assertEquals(View.GONE, historyVisibility());

        host.type("et_search", "奶茶");
        host.tap("tv_btn");
        host.await(() -> !host.texts("tv_shop_name").isEmpty());
        assertEquals(List.of("甜心奶茶"), host.texts("tv_shop_name"));
        assertEquals(List.of("珍珠奶茶"), host.texts("tv_product_name"));

        // Going back and reopening the search makes the screen read the stored history again and
        // show the panel.
        host.back();
        host.tap("tv_search");
        host.await(() -> historyVisibility() == View.VISIBLE);
        assertEquals("奶茶", DataSupport.findAll(SearchHistory.class).get(0).getSearchContent());

        host.tap("iv_clean");
        host.await(() -> historyVisibility() == View.GONE);
        assertTrue(DataSupport.findAll(SearchHistory.class).isEmpty());
    }

    @Test
    public void aHotWordIsSearchedAndKept() {
        openSearch();
        host.tap("小笼");
        host.await(() -> host.server.requests().stream().anyMatch(r -> r.endpoint.equals("client/waimai/shop/search")));
        // Exactly one row shows the hot word was saved once, not once per request or tap.
        assertEquals(1, DataSupport.where("searchContent=?", "小笼").find(SearchHistory.class).size());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        openSearch();
        // With an empty field the button reads 取消; tapping it sends no search request and the
        // search screen stays in front.
        assertEquals("取消", host.texts("tv_btn").get(0));
        host.tap("tv_btn");
        assertTrue(host.current() instanceof NewSearchActivity);
        assertTrue(host.server.requests().stream().noneMatch(r -> r.endpoint.equals("client/waimai/shop/search")));
    }
}
