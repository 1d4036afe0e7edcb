/*
 * Reaches the shop list through the home tab's category cells and checks the rows by shop name
 * after paging, sorting, filtering and narrowing by category. Every change reloads the list from
 * the server, so each assertion follows a wait on the row count or the first row. Rows are read
 * from their tv_title texts with the page's own title removed.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.home.fragment.NewHomeFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

/**
 * The waimai shop list page (route "waimai/shoplist/index"): the stand-in's shops of the city, by category, sort
 * and filter, a page at a time. A tall screen shows every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewBusinessListActivityTest {
    @Rule
    public final AppHost host;

    public NewBusinessListActivityTest() throws IOException {
        host = new AppHost();
    }

    /** From the home tab's category cell with this title. */
    private void open(String cate) {
        NewHomeFragmentTest.startHome(host);
        host.tap(cate);
        host.await(() -> shops().size() > 0);
    }

    /** The shown rows' shop names (the page's own title aside). */
    private List<String> shops() {
        List<String> titles = host.texts("tv_title");
        // The page header shares the tv_title id, so its text is removed; List.remove(Object)
        // drops only the first match, and the list returned by texts must be mutable for this.
        titles.remove("商家列表");
        return titles;
    }

    @Test
    public void theListShowsTheCitysShopsAndSortsFiltersPagesAndNarrowsThem() {
        open("全部商家");
        assertEquals(List.of("老街面馆", "甜心奶茶", "炸鸡兄弟", "邻家便利超市", "鲜果食品店"), shops());

        // Dragging the refresh layout up by 600 loads the next page: the first page holds 5 shops
        // and the second adds 2, giving 7.
        host.drag("refresh_layout", -600);
        host.await(() -> shops().size() == 7);
        assertEquals(List.of("新开披萨坊", "川味小馆"), shops().subList(5, 7));

        host.tap("ll_floating_sort");
        host.tap("评分最高");
        // Choosing a sort reloads from the first page, so the list is back to 5 rows with 甜心奶茶
        // first.
        host.await(() -> shops().get(0).equals("甜心奶茶"));
        assertEquals(List.of("甜心奶茶", "老街面馆", "鲜果食品店", "邻家便利超市", "炸鸡兄弟"), shops());

        host.tap("ll_floating_filter");
        host.tap("自提");
        host.tap("tv_sure");
        // The pickup filter reloads the list to 3 rows, one of which, 川味小馆, first showed on the
        // second page.
        host.await(() -> shops().size() == 3);
        assertEquals(List.of("老街面馆", "邻家便利超市", "川味小馆"), shops());

        host.tap("ll_floating_all_categories");
        host.tap("超市便利");
        // Picking the sub-category 水果 under 超市便利 leaves one shop, and the floating label shows the
        // sub-category rather than the parent.
        host.tap("水果");
        host.await(() -> shops().size() == 1);
        assertEquals(List.of("邻家便利超市"), shops());
        assertEquals("水果", host.texts("tv_floating_all_categories").get(0));
    }

    @Test
    public void aCategoryFromTheRouteIsSelectedAndItsSubCategoriesCount() {
        open("美食");
        assertEquals("美食", host.texts("tv_floating_all_categories").get(0));
        // Opening from the 美食 cell preselects that category, so only its 4 shops are listed
        // without any tap on the category bar.
        assertEquals(List.of("老街面馆", "炸鸡兄弟", "新开披萨坊", "川味小馆"), shops());
    }

    @Test
    public void whenNoShopPassesTheListSaysSo() {
        open("美食");
        host.tap("ll_floating_filter");
        host.tap("商家送");
        host.tap("首单优惠");
        host.tap("tv_sure");
        host.await(() -> host.find("暂无商家") != null);
        assertTrue(shops().isEmpty());
        // The last request sent is the one that produced the empty list; its pei_filter shows the
        // 商家送 choice went out as "shop_pei".
        assertEquals("shop_pei", host.server.requests().get(host.server.requests().size() - 1).body.get("pei_filter").getAsString());
    }
}
