/*
 * Drives the mall's shop screens through AppHost and its stub server. Routed links open the shop
 * list and a shop's home, and taps change the category, sort and tab. The tests check the rows
 * shown and the parameters the last request carried. Each test builds its own host and closes it
 * afterwards. shops() reads the title of each rvShopList row through the MallListsTest helper, so
 * a test waits for rows before comparing them.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static com.dorronor.mall.activity.MallListsTest.route;
import static com.dorronor.mall.activity.MallListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The mall's shops: the shop list (category, sort), a shop's home with its tabs and share, and its search. */
@RunWith(RobolectricTestRunner.class)
public class MallShopTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private List<String> shops() {
        return texts(host, R.id.rvShopList, R.id.tvTitle);
    }

    @Test
    public void theShopListLinkShowsItsCategorysShopsAndAnotherCategoryIsChosen() {
        // The routed link's cate_id reaches the request as mall_cate_id. Choosing 数码 from
        // tvCategory then replaces the list with that category's only shop, whose row opens
        // YellowPageActivity with shopId 3.
        route(host, "willing/shopList?cate_id=2");
        assertTrue(host.current() instanceof MallShopListActivity);
        host.await(() -> !shops().isEmpty());
        assertEquals(List.of("鲜果食品店"), shops());
        assertEquals("2", last(host, "mall/shop/items").body.get("mall_cate_id").getAsString());

        host.tap("tvCategory");
        host.tap("数码");
        host.await(() -> shops().equals(List.of("数码生活馆")));
        host.tap("数码生活馆");
        assertTrue(host.current() instanceof YellowPageActivity);
        assertEquals("3", host.current().getIntent().getStringExtra("shopId"));
    }

    @Test
    public void shopsSortByPopularityAndDistance() {
        host.launch(MallShopListActivity.class, new Intent(ApplicationProvider.getApplicationContext(), MallShopListActivity.class));
        // Each wait checks only the first row; the full order is asserted after it. 按人气 puts 数码生活馆
        // first and tvFilter puts 鲜果食品店 first, with 优选服饰旗舰店 second both times.
        host.tap("tvSort");
        host.tap("按人气");
        host.await(() -> shops().get(0).equals("数码生活馆"));
        assertEquals(List.of("数码生活馆", "优选服饰旗舰店"), shops());

        host.tap("tvFilter");
        host.await(() -> shops().get(0).equals("鲜果食品店"));
        assertEquals(List.of("鲜果食品店", "优选服饰旗舰店"), shops());
    }

    @Test
    public void aShopsHomeShowsEachTabsGoodsAndShares() {
        route(host, "willing/shop?shop_id=1");
        assertTrue(host.current() instanceof MallShopHomeActivity);
        host.await(() -> host.find("碎花连衣裙") != null);
        assertEquals("优选服饰旗舰店", ((android.widget.TextView) host.find("tvShopLabel")).getText().toString());

        // The 男装 tab's goods come from a new mall/shop/product_items request whose cate_id is 12.
        host.tap("男装");
        host.await(() -> host.find("运动外套") != null);
        assertEquals("12", last(host, "mall/shop/product_items").body.get("cate_id").getAsString());

        // Sharing the shop opens a dialog that lists 朋友圈 as a target.
        host.tap("ivShare");
        assertNotNull(host.find("朋友圈"));
    }

    @Test
    public void theSearchInsideAShopFindsItsGoodsByName() {
        route(host, "willing/shop?shop_id=1");
        host.tap("rlSearchBar");
        assertTrue(host.current() instanceof MallShopInsideSearchActivity);
        // The empty field is refused by toast before anything is typed. The search for T恤 then
        // sends the shop's id 1 and lists only 纯棉T恤.
        host.tap("tvSearch");
        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());

        host.type("etSearch", "T恤");
        host.tap("tvSearch");
        host.await(() -> !texts(host, R.id.rvProducts, R.id.tvTitle).isEmpty());
        assertEquals(List.of("纯棉T恤"), texts(host, R.id.rvProducts, R.id.tvTitle));
        assertEquals("1", last(host, "mall/shop/product_items").body.get("shop_id").getAsString());
    }
}
