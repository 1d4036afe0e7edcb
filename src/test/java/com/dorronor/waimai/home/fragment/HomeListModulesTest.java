/*
 * Starts the app past the privacy dialog and checks the home's tabbed lists, which page through
 * client/index/getLists by type, and the same-city recommend block. lists() filters the server's
 * recorded requests by endpoint and body type. list() finds the RecyclerView of the tab the
 * ViewPager shows. loadMore scrolls that list to its end and drags up until a given number of
 * requests has been made.
 */
package com.dorronor.waimai.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallShopHomeActivity;
import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.SplashActivity;
import com.dorronor.waimai.home.adapter.HomePageAdapter;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The list modules of the home tab from the start: the tabbed lists ("alllists", a HomeListFragment per tab) and the
 * same-city recommend ("lifetuijian").
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListModulesTest {
    @Rule
    public final AppHost host;

    public HomeListModulesTest() throws IOException {
        host = new AppHost();
    }

    private void start() {
        // Recording the privacy dialog as already shown skips consent, so the modules load at
        // once; 附近商家 appears once they have.
        Hawk.put("showPrivacyProtocol", false);
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.find("附近商家") != null);
    }

    private List<Request> lists(String type) {
        return host.server.requests().stream().filter(r -> r.endpoint.equals("client/index/getLists")
                && type.equals(r.body.get("type").getAsString())).collect(Collectors.toList());
    }

    /** The list of the tab shown. */
    private RecyclerView list() {
        ViewPager pager = (ViewPager) host.find("vp_container");
        // Goes through the adapter's fragment for the current page, so after a tab tap it returns
        // the new tab's list; requireView throws if that fragment has no view yet.
        return ((HomePageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView().findViewById(R.id.rvList);
    }

    /** Scrolls the shown list to its end and pulls it up, as a user asks for the next page. */
    private void loadMore(int requests, String type) {
        // Puts the list at its last item first, so the upward drag of the parent (negative
        // distance) asks for more instead of scrolling.
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        host.settle(100);
        host.drag((View) list().getParent(), -600);
        // requests is the total count of getLists calls of that type expected after the pull, not
        // the number added: 2 means the first extra page was asked for.
        host.await(() -> lists(type).size() == requests);
    }

    @Test
    public void eachTabListsItsKindOfItemsPageByPage() {
        start();
        host.await(() -> list().getAdapter().getItemCount() == 4);
        loadMore(2, "waimai");
        // The second request asks for page 2, and its items take the list from 4 to 7.
        assertEquals(2, lists("waimai").get(1).body.get("page").getAsInt());
        host.await(() -> list().getAdapter().getItemCount() == 7);

        host.tap("同城好店");
        // 同城好店 swaps the pager to its own list, which list() then returns: three shop items, one
        // showing the 发货很快 text.
        host.await(() -> host.find("优选服饰旗舰店") != null);
        assertEquals(3, list().getAdapter().getItemCount());
        assertNotNull(host.find("发货很快"));
        host.tap("优选服饰旗舰店");
        assertTrue(host.current() instanceof MallShopHomeActivity);
        assertEquals("1", host.current().getIntent().getStringExtra("shopId"));
    }

    @Test
    public void anEmptyPageEndsLoadingMore() {
        start();
        host.await(() -> list().getAdapter().getItemCount() == 4);
        loadMore(2, "waimai");
        // The third request brings no items, so the next pull sends nothing: requests stay at 3
        // and the list at 7.
        loadMore(3, "waimai");
        host.drag((View) list().getParent(), -600);
        host.settle(500);
        assertEquals(3, lists("waimai").size());
        assertEquals(7, list().getAdapter().getItemCount());
    }

    @Test
    public void theRecommendShowsTheCitysMostViewedPostsAndLeadsToTheirPage() {
        start();
        host.await(() -> host.find("自制奶茶教程，三分钟学会") != null);
        assertNotNull(host.find("880浏览"));
        // A post from another city is left out of the recommend, however many views it has.
        assertNull("another city's post", host.find("西湖边的早餐推荐"));

        host.tap("iv_ad");
        assertTrue(host.current() instanceof MallActivity);
        // iv_ad opens MallActivity with the pageId life.
        assertEquals("life", host.current().getIntent().getStringExtra("pageId"));
    }
}
