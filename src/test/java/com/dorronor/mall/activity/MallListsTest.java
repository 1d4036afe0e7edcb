/*
 * Robolectric tests that drive the mall's list screens through an AppHost, which wraps the app and
 * its server data. Each test reaches a screen by an in-app route or a launch, taps shown texts or
 * view ids, and waits with host.await until the list has the expected rows. It then checks the
 * shown titles and the body of the last request made to an endpoint. A fresh AppHost is made
 * before each test and closed after it, so edits a test makes to host.server.data() stay within
 * that test. The static helpers route, texts and last are also used by MallSearchActivityTest.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's category pages and goods lists: IndexActivity, AllCateIndexActivity and its tab, the activity
 * lists of CommonActivityListActivity (sort, sales, filter, pages) and MallGoodsListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MallListsTest {

    /**
     * Created anew in setUp and closed in tearDown; every helper and test reads screens, views and
     * requests through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Opens an in-app link as a module cell does. */
    static void route(AppHost host, String path) {
        // Api.ROUTE_URL is prefixed so JHRoute gets the full link a cell carries, and the fixed
        // settle of 300 follows so callers look at host.current() only after it.
        JHRoute.route(Api.ROUTE_URL + path);
        host.settle(300);
    }

    /** The texts of the views with textId in the shown rows of the current screen's list listId. */
    static List<String> texts(AppHost host, int listId, int textId) {
        // Looks the list up on whatever activity is current, so callers must have reached the
        // screen first; a missing id gives null and a NullPointerException below.
        RecyclerView list = host.current().findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only attached child views are read, not the adapter's items, so rows outside the shown
        // area are left out; each row must hold a TextView with textId or the cast fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The last request the stand-in received for the endpoint. */
    public static Request last(AppHost host, String endpoint) {
        Request found = null;
        // found is overwritten on each match, so the latest request in host.server.requests()
        // order wins; null means the endpoint was never called, which anEmptyKeywordIsRefused
        // relies on.
        for (Request r : host.server.requests()) {
            if (r.endpoint.equals(endpoint)) found = r;
        }
        return found;
    }

    /**
     * The screens checked here all show their rows in rvProducts with a tvTitle, so this one
     * helper serves IndexActivity, AllCateIndexActivity and the activity lists.
     */
    private List<String> titles() {
        return texts(host, R.id.rvProducts, R.id.tvTitle);
    }

    @Test
    public void theProductListRouteShowsEachCategorysGoods() {
        route(host, "willing/productList");
        assertTrue(host.current() instanceof IndexActivity);
        // Titles are read only once rows exist, since a check made straight after the route could
        // still find the list empty.
        host.await(() -> !titles().isEmpty());
        assertEquals(List.of("纯棉T恤", "修身牛仔裤", "碎花连衣裙", "运动外套"), titles());

        host.tap("数码");
        // Waits for a title of the new category rather than for a non-empty list, because the
        // previous category's rows are still shown until they are replaced.
        host.await(() -> titles().contains("编织数据线"));
        assertEquals(List.of("编织数据线", "防摔手机壳", "蓝牙耳机", "快充充电宝"), titles());
        assertEquals("3", last(host, "mall/product/items").body.get("cate_id").getAsString());
    }

    @Test
    public void aCategoryLinkOpensItsSubCategoriesAndOneListsItsGoods() {
        // The cate_id query sends the same productList route to AllCateIndexActivity instead of
        // IndexActivity, as the next assertion checks.
        route(host, "willing/productList?cate_id=2.html");
        assertTrue(host.current() instanceof AllCateIndexActivity);
        host.await(() -> !titles().isEmpty());
        assertEquals(List.of("零食", "生鲜"), titles());

        host.tap("零食");
        assertTrue(host.current() instanceof CommonActivityListActivity);
        host.await(() -> !titles().isEmpty());
        assertEquals("零食", ((TextView) host.find("tvTitle")).getText().toString());
        assertEquals(List.of("坚果礼盒", "下午茶套餐券", "薯片组合装"), titles());
        // The sub-category's own id goes to mall/product/index, not the parent id 2 from the link.
        assertEquals("21", last(host, "mall/product/index").body.get("cate_id").getAsString());
    }

    @Test
    public void theCategoriesTabShowsEachCategorysChildren() {
        // Edits the footer config before the app starts: the third tab is appended, the second is
        // copied into the third slot and a 分类 tab takes the second, so tabs a, b, c become a, 分类,
        // b, c.
        JsonArray tabs = host.server.data().getAsJsonArray("config").get(0).getAsJsonObject().getAsJsonArray("content");
        tabs.add(tabs.get(2));
        tabs.set(2, tabs.get(1));
        tabs.set(1, JsonParser.parseString("{\"title\":\"分类\",\"icon_checked\":\"\",\"icon_nochecked\":\"\","
                + "\"link\":\"willing/categories\",\"default\":\"cate\"}"));
        // Starting from SplashActivity lets the edited footer config be loaded on the way to
        // MainActivity.
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.current() instanceof MainActivity && host.find("分类") != null);
        host.tap("分类");
        host.await(() -> host.find("女装") != null);
        host.tap("数码");
        // Both checks together show that tapping 数码 replaced 女装's children rather than adding to
        // them.
        assertTrue(host.find("手机配件") != null && host.find("女装") == null);
    }

    @Test
    public void theRushBuyListSortsBySalesAndPriceAndFilters() {
        route(host, "willing/list?type=qiang");
        host.await(() -> !titles().isEmpty());
        assertEquals("抢购商品", ((TextView) host.find("tvTitle")).getText().toString());
        assertEquals(List.of("进口车厘子", "修身牛仔裤"), titles());

        host.tap("销量");
        // Waits on the second row, which in the default order was 修身牛仔裤, so a change there shows
        // the sales order has been applied.
        host.await(() -> titles().get(1).equals("防摔手机壳"));
        assertEquals("sales", last(host, "mall/huodong/qiang/index").body.get("order").getAsString());

        // Price order is not a direct tab: 综合排序 opens the sort choices and 价格从低到高 is picked from
        // them.
        host.tap("综合排序");
        host.tap("价格从低到高");
        host.await(() -> titles().get(0).equals("防摔手机壳"));
        assertEquals("price", last(host, "mall/huodong/qiang/index").body.get("order").getAsString());

        // 筛选 opens the filter, 电子券 selects a goods type and tv_sure applies it; no rush-buy goods
        // match, so the wait is for an empty list and the request carries type 2.
        host.tap("筛选");
        host.tap("电子券");
        host.tap("tv_sure");
        host.await(titles()::isEmpty);
        assertEquals("2", last(host, "mall/huodong/qiang/index").body.get("type").getAsString());

        host.tap("iv_dd");
        assertTrue(host.current() instanceof MyQianggouActivity);
    }

    @Test
    public void theGroupBuyAndBargainListsShowTheirGoods() {
        route(host, "willing/list?type=tuan");
        host.await(() -> !titles().isEmpty());
        assertEquals(List.of("碎花连衣裙", "蓝牙耳机"), titles());

        route(host, "willing/list?type=cut");
        host.await(() -> !titles().isEmpty());
        assertEquals(List.of("坚果礼盒", "快充充电宝"), titles());
        host.tap("坚果礼盒");
        assertTrue(host.current() instanceof BargainGoodsDetailsActivity);
        // The product id reaches the detail screen as a string extra, not a number.
        assertEquals("4", host.current().getIntent().getStringExtra("productId"));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() {
        // Appends ten copies of the second product with new ids 100 to 109, giving the rush-buy
        // list more goods than fit on its first page.
        JsonArray products = host.server.data().getAsJsonArray("mall_products");
        for (int i = 0; i < 10; i++) {
            JsonObject copy = products.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("product_id", String.valueOf(100 + i));
            products.add(copy);
        }
        route(host, "willing/list?type=qiang");
        RecyclerView list = host.current().findViewById(R.id.rvProducts);
        host.await(() -> list.getAdapter().getItemCount() > 0);
        // The first page shows ten goods; the remaining matches are only loaded on request.
        assertEquals(10, list.getAdapter().getItemCount());

        // The last loaded row is scrolled into view first so the drag on srlMain happens at the
        // list's end.
        list.scrollToPosition(9);
        host.settle(100);
        host.drag("srlMain", -400);
        host.await(() -> list.getAdapter().getItemCount() > 10);
        // Thirteen after the second page: pages of ten leave three more matching goods, and the
        // request asks for page 2.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(2, last(host, "mall/huodong/qiang/index").body.get("page").getAsInt());
    }

    @Test
    public void theGoodsListShowsTheTappedCategorysGoods() {
        // Launched directly with no extras, so the list opens on its first category, 纯棉T恤's.
        host.launch(MallGoodsListActivity.class, new Intent(ApplicationProvider.getApplicationContext(), MallGoodsListActivity.class));
        host.await(() -> host.find("纯棉T恤") != null);
        host.tap("食品");
        host.await(() -> host.find("进口车厘子") != null);
        assertEquals("2", last(host, "mall/product/items").body.get("cate_id").getAsString());

        // This product opens QiangGouGoodsDetailActivity with its id 5 as the productId extra.
        host.tap("进口车厘子");
        assertTrue(host.current() instanceof QiangGouGoodsDetailActivity);
        assertEquals("5", host.current().getIntent().getStringExtra("productId"));
    }
}
