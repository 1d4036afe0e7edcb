/*
 * Robolectric tests of MallFragment as the mall home. openMallTab rewrites the footer config so a
 * new second tab links micropage 1, then opens that tab in MainActivity; other tests reach
 * micropage 2 in MallActivity through a category cell or by launching it with a pageId extra. The
 * helpers find the MallFragment among the current activity's fragments, locate one module among
 * llModule's children by a view only that module holds, and read the goods module's card titles.
 * requests keeps every call to an endpoint in order, so a test can check one call by its index.
 * Each test may change the server data before the app starts.
 */
package com.dorronor.mall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.CommonActivityListActivity;
import com.dorronor.mall.activity.IndexActivity;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallSearchActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.server.Request;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.activity.SplashActivity;
import com.dorronor.waimai.activity.WaiMaiActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mall home: micropage 1 as a tab of MainActivity (the footer links it), micropage 2 as MallActivity,
 * their modules, barrage, share, search, "more" entries, product cards and the goods module's sort and filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

    /**
     * Created anew per test, so the footer and order edits below stay within one test.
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

    /** Starts the app with a footer whose second tab links micropage 1, and opens that tab. */
    private void openMallTab() {
        // The first config entry is the footer; its content array holds the tabs.
        JsonObject footer = host.server.data().getAsJsonArray("config").get(0).getAsJsonObject();
        JsonArray tabs = new JsonArray();
        // Builds a new array and inserts the 商城 tab just before the old second tab, so it becomes
        // second and the rest shift back by one.
        for (int i = 0; i < footer.getAsJsonArray("content").size(); i++) {
            if (i == 1) {
                tabs.add(JsonParser.parseString("{\"title\":\"商城\",\"icon_checked\":\"\",\"icon_nochecked\":\"\","
                        + "\"link\":\"waimai/micropage/detail-1.html\",\"default\":\"mall\"}"));
            }
            tabs.add(footer.getAsJsonArray("content").get(i));
        }
        footer.add("content", tabs);
        host.launch(SplashActivity.class, new Intent(ApplicationProvider.getApplicationContext(), SplashActivity.class));
        host.await(() -> host.current() instanceof MainActivity && host.find("商城") != null);
        host.tap("商城");
        // Waits for 综合排序, the goods module's sort bar, before a test reads the modules.
        host.await(() -> host.find("综合排序") != null);
    }

    private List<Request> requests(String api) {
        // Unlike MallListsTest.last, keeps every matching request in order, so a test can pick the
        // first or the nth call.
        List<Request> found = new ArrayList<>();
        for (Request r : host.server.requests()) {
            if (r.endpoint.equals(api)) found.add(r);
        }
        return found;
    }

    /** The view of the MallFragment of the current activity. */
    private View page() {
        // The current activity must be a FragmentActivity or the cast fails; requireView throws if
        // the fragment has no view yet, and null comes back when no MallFragment is attached.
        for (Fragment fragment : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MallFragment) {
                return fragment.requireView();
            }
        }
        return null;
    }

    /** The view with viewId in the module (a child of llModule) that holds a view with moduleId. */
    private View inModule(int moduleId, int viewId) {
        ViewGroup modules = page().findViewById(R.id.llModule);
        for (int i = 0; i < modules.getChildCount(); i++) {
            // The first child holding moduleId wins; passing the same id twice, as goodsTitles
            // does, returns that view itself.
            if (modules.getChildAt(i).findViewById(moduleId) != null) {
                return modules.getChildAt(i).findViewById(viewId);
            }
        }
        return null;
    }

    private void tap(View view) {
        // Clicks the view itself, for views picked by module rather than by a shown text, then
        // settles as host.tap's callers expect.
        view.performClick();
        host.settle(300);
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /** The titles of the goods module's cards, in order. */
    private List<String> goodsTitles() {
        RecyclerView list = (RecyclerView) inModule(R.id.rvShopGoods, R.id.rvShopGoods);
        List<String> titles = new ArrayList<>();
        // Only attached cards are read, so cards further down the page may be missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theMallTabShowsMicropageOneWithTheServersModules() {
        openMallTab();

        // The first micropage request carries micropage_id 1, from the tab's link.
        assertEquals("1", requests("client/index/micropage").get(0).body.get("micropage_id").getAsString());
        assertEquals("搜索商城好物", text(R.id.tvTitle));
        for (String shown : new String[]{"服饰", "新品上架，满99元包邮", "修身牛仔裤", "碎花连衣裙", "坚果礼盒", "编织数据线"}) {
            assertNotNull(shown, host.find(shown));
        }
    }

    @Test
    public void aCategoryCellRoutesToMallActivityWithMicropageTwo() {
        openMallTab();
        host.tap("品牌特卖");

        assertTrue(host.current() instanceof MallActivity);
        assertEquals("2", host.current().getIntent().getStringExtra("pageId"));
        host.await(() -> host.find("优选服饰旗舰店") != null);
        // Micropage 2's search hint differs from micropage 1's 搜索商城好物.
        assertEquals("搜索商家、商品", text(R.id.tvTitle));
        assertNotNull(host.find("鲜果食品店"));
    }

    @Test
    public void theBarrageShowsTheLatestPurchaseAndAsksAgainEachMinute() {
        openMallTab();
        // The regex accepts any whole number of days, so the check does not depend on when the
        // test runs.
        assertTrue(text(R.id.tvBarrage).matches("测\\*\\* \\d+天前下了单›"));

        // A new order copied from the first, with a fresh id and the current time in seconds,
        // should make the next barrage read 刚刚.
        JsonObject order = host.server.data().getAsJsonArray("mall_orders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("order_id", "9");
        order.addProperty("dateline", System.currentTimeMillis() / 1000);
        host.server.data().getAsJsonArray("mall_orders").add(order);
        // Moves the main looper past one minute so the barrage asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.await(() -> text(R.id.tvBarrage).contains("刚刚"));

        assertEquals("测** 刚刚下了单›", text(R.id.tvBarrage));
        assertEquals(1, requests("mall/index/getBarrage").size());
    }

    @Test
    public void shareOpensTheShareDialog() {
        openMallTab();
        host.tap("ivShare");

        // The share dialog is recognised by its 朋友圈 entry.
        assertNotNull(host.find("朋友圈"));
    }

    @Test
    public void theSearchBoxOpensTheSearchOfThePagesType() {
        openMallTab();
        host.tap("rlSearchBox");
        assertTrue(host.current() instanceof MallSearchActivity);

        host.back();
        host.tap("品牌特卖");
        host.await(() -> host.find("优选服饰旗舰店") != null);
        host.tap("rlSearchBox");
        // Micropage 2's search box opens NewSearchActivity, while micropage 1's opened
        // MallSearchActivity.
        assertTrue(host.current() instanceof NewSearchActivity);
    }

    @Test
    public void moduleTitlesOpenTheirLists() {
        openMallTab();
        // Each title image routes by its module: rush buy to CommonActivityListActivity as
        // rushToBuy, bargain as bargainList, recommend to IndexActivity.
        tap(inModule(R.id.rvRushBuy, R.id.ivTitle));
        assertTrue(host.current() instanceof CommonActivityListActivity);
        assertEquals("rushToBuy", host.current().getIntent().getStringExtra("type"));

        host.back();
        tap(inModule(R.id.rvBargain, R.id.ivTitle));
        assertEquals("bargainList", host.current().getIntent().getStringExtra("type"));

        host.back();
        tap(inModule(R.id.rvRecommend, R.id.ivTitle));
        assertTrue(host.current() instanceof IndexActivity);
    }

    @Test
    public void productCardsOpenTheDetailOfTheirActivityType() {
        openMallTab();
        host.tap("修身牛仔裤");
        assertTrue(host.current() instanceof QiangGouGoodsDetailActivity);
        assertEquals("2", host.current().getIntent().getStringExtra("productId"));

        host.back();
        host.tap("坚果礼盒");
        assertTrue(host.current() instanceof BargainGoodsDetailsActivity);
        assertEquals("4", host.current().getIntent().getStringExtra("productId"));

        host.back();
        // The group-buy card is clicked as the first row of rvGroupBuy rather than found by a
        // title text.
        tap(((RecyclerView) inModule(R.id.rvGroupBuy, R.id.rvGroupBuy)).getChildAt(0));
        assertTrue(host.current() instanceof PintuanGoodsDetailsActivity);
        assertEquals("3", host.current().getIntent().getStringExtra("productId"));
    }

    @Test
    public void theGoodsModuleSortsAndFilters() {
        openMallTab();
        // Only the first four cards are compared, so cards further down do not affect the check.
        assertEquals(List.of("编织数据线", "薯片组合装", "进口车厘子", "纯棉T恤"), goodsTitles().subList(0, 4));

        host.tap("综合排序");
        host.tap("价格从低到高");
        host.await(() -> goodsTitles().get(0).equals("快充充电宝"));
        // the tap on 综合排序 has loaded the list again before the sort is chosen
        assertEquals("price", requests("mall/product/index").get(1).body.get("order").getAsString());
        // tvCategory takes the chosen sort's label in place of 综合排序.
        assertEquals("价格从低到高", text(R.id.tvCategory));

        host.tap("筛选");
        host.tap("电子券");
        host.tap("tv_sure");
        host.await(() -> goodsTitles().size() == 1);
        assertEquals(List.of("下午茶套餐券"), goodsTitles());
        // Filtering by 电子券 sends type 2 and leaves the single coupon card.
        assertEquals("2", requests("mall/product/index").get(3).body.get("type").getAsString());

        host.tap("销量");
        host.await(() -> goodsTitles().size() > 1);
        // 销量 loads the list again in sales order, showing more than the one filtered card.
        assertEquals("sales", requests("mall/product/index").get(4).body.get("order").getAsString());
    }

    @Test
    public void aHotKeywordOpensTheSearchWithIt() {
        // Adds a keyword module with two keywords to the waimai home page's config before
        // WaiMaiActivity is launched.
        StubServer.find(host.server.array("home_pages"), "micropage_id", "waimai").getAsJsonArray("config").add(
                JsonParser.parseString("{\"module\":\"keyword\",\"color\":\"333333\",\"background_color\":\"ffffff\","
                        + "\"content\":[{\"keyword\":\"车厘子\"},{\"keyword\":\"耳机\"}]}"));
        host.launch(WaiMaiActivity.class, new Intent(ApplicationProvider.getApplicationContext(), WaiMaiActivity.class));
        host.await(() -> host.find("耳机") != null);
        host.tap("耳机");

        assertTrue(host.current() instanceof NewSearchActivity);
        // The tapped keyword reaches NewSearchActivity as its keyword extra.
        assertEquals("耳机", host.current().getIntent().getStringExtra("keyword"));
    }

    @Test
    public void anUnknownMicropageShowsTheServersMessage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MallActivity.class);
        // pageId 99 has no micropage in the server data, so the server's message 页面不存在 is shown as
        // a toast.
        intent.putExtra("pageId", "99");
        host.launch(MallActivity.class, intent);
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
        // No goods module is built for the missing page, so its sort bar is absent.
        assertNull(host.find("综合排序"));
    }
}
