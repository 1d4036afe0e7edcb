/*
 * Drives the mall order screens under Robolectric through an AppHost whose server holds the
 * orders, products and users, and checks both what the screens show and how the server data
 * changed. setUp logs in as user 1 before any screen opens; one test switches to user 2 first.
 * open starts a screen and waits until its first pager page holds orders. titles, button and tap
 * then read and press rows of a page by its pager index. The tests use index 0 after tapping "全部",
 * 1 after "待付款", 2 after "待发货" and 3 after "待收货".
 */
package com.dorronor.mall.fragment;

import static com.dorronor.mall.activity.MallListsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.common.activity.CommonOrderListActivity;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.mall.activity.MallPayActivity;
import com.dorronor.mall.activity.MyBargainActivity;
import com.dorronor.mall.activity.MyPintuanActivity;
import com.dorronor.mall.activity.MyQianggouActivity;
import com.dorronor.mall.activity.OrderSubmitActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The user's mall orders by status, group-buys and bargains; cancelling, confirming, deleting and paying an order. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderListsTest {

    /**
     * Application context, used only to build the intents that launch screens.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The token has to be set before a screen opens, because the screen's first requests are
        // made with it.
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        // setUp builds a new host for each test, and it is closed here.
        host.close();
    }

    private void open(Class<? extends android.app.Activity> screen) {
        open(screen, new Intent(context, screen));
    }

    private void open(Class<? extends android.app.Activity> screen, Intent intent) {
        host.launch(screen, intent);
        // open returns only once page 0 holds at least one order, so a screen whose first page
        // stays empty never passes this wait.
        host.await(() -> !titles(0).isEmpty());
    }

    private RecyclerView list(int page) {
        ViewPager pager = (ViewPager) host.find("vpPages");
        // Asks the pager's adapter for the fragment at the index. Its view is null until the pager
        // has created that page, and the null case returns null so that titles can treat it as an
        // empty page.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : view.findViewById(R.id.rvList);
    }

    /** The goods titles of the orders that the list page at the index holds. */
    private List<String> titles(int page) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data field rather than the views on screen, so off-screen rows count
        // too. list(page) is looked up again here instead of being kept, and a missing page gives
        // an empty list.
        for (Object item : list(page) == null ? List.of() : ((BaseRvAdapter<?>) list(page).getAdapter()).data) {
            // product_name is read by reflection, so any item class with that field works.
            titles.add(ReflectionHelpers.getField(item, "product_name"));
        }
        return titles;
    }

    /** Taps the button of the page's row with the title whose text starts with the label, once it shows. */
    private void tap(int page, String title, String label) {
        // Waits until the row and button exist, then looks the button up again before clicking, so
        // a row rebound in the meantime is still found.
        host.await(() -> button(page, title, label) != null);
        button(page, title, label).performClick();
        // Gives the click's requests and list updates 300 ms to run before the caller checks
        // anything.
        host.settle(300);
    }

    private View button(int page, String title, String label) {
        // indexOf takes the first row with that title. Titles can repeat: page 0 lists "编织数据线"
        // twice.
        int position = titles(page).indexOf(title);
        if (position < 0) return null;
        // Scrolls first, because findViewByPosition returns null for a row that has not been laid
        // out.
        list(page).scrollToPosition(position);
        View row = list(page).getLayoutManager().findViewByPosition(position);
        ViewGroup buttons = row == null ? null : row.findViewById(R.id.ll_bottom_container);
        for (int i = 0; buttons != null && i < buttons.getChildCount(); i++) {
            // Matches on the start of the text because a button's text can carry more after the
            // label. The countdown test reads a changing "支付剩余" text, and it is matched by that
            // prefix.
            if (((TextView) buttons.getChildAt(i)).getText().toString().startsWith(label)) return buttons.getChildAt(i);
        }
        return null;
    }

    private JsonObject order(String id) {
        // Looks up the server's record by order_id, so assertions see the server-side effect of an
        // action rather than the screen.
        return StubServer.find(host.server.array("mall_orders"), "order_id", id);
    }

    @Test
    public void theMallOrderListShowsEachStatusAndConfirmsAReceipt() {
        // Reaches the order list through a route URL instead of an intent, then checks that the
        // route opened CommonOrderListActivity.
        JHRoute.route(Api.ROUTE_URL + "willing/alllist");
        host.settle(300);
        assertTrue(host.current() instanceof CommonOrderListActivity);
        // Waits for page 3 itself, since open's wait on page 0 is not used on this path.
        host.await(() -> !titles(3).isEmpty());
        // Page 0 shows all eight orders, including the repeated title.
        assertEquals(List.of("蓝牙耳机", "编织数据线", "下午茶套餐券", "薯片组合装", "纯棉T恤", "进口车厘子", "编织数据线", "碎花连衣裙"), titles(0));
        assertEquals(List.of("纯棉T恤"), titles(1));
        assertEquals(List.of("薯片组合装"), titles(3));

        // Switches to the "待收货" tab so that page 3's row is laid out before its button is looked
        // for.
        host.tap("待收货");
        tap(3, "薯片组合装", "确认收货");
        // Once confirmed, the order leaves page 3.
        host.await(() -> titles(3).isEmpty());

        // Order 5, the "薯片组合装" row, ends with status "8" on the server.
        assertEquals("8", order("5").get("order_status").getAsString());
    }

    @Test
    public void anUnpaidOrderIsCancelledAndThenDeleted() {
        open(CommonOrderListActivity.class, CommonOrderListActivity.buildIntent(context, CommonOrderListActivity.ORDER_TYPE_MALL));
        host.tap("待付款");
        tap(1, "纯棉T恤", "取消订单");
        // The cancel must first set status "-1" on the server; only then is page 1 expected to
        // empty.
        host.await(() -> "-1".equals(order("3").get("order_status").getAsString()));
        host.await(() -> titles(1).isEmpty());
        host.tap("全部");
        // The cancelled order is still on the "全部" page, where it is deleted.
        tap(0, "纯棉T恤", "删除");
        host.await(() -> !titles(0).contains("纯棉T恤"));

        assertEquals("1", order("3").get("deleted").getAsString());
        JsonObject tshirt = StubServer.find(host.server.array("mall_products"), "product_id", "1");
        // After the cancel and delete, spec 101 of product 1 stands at 31.
        assertEquals("31", StubServer.find(tshirt.getAsJsonArray("stock_items"), "attr_stock_id", "101").get("stock").getAsString());
    }

    @Test
    public void myRushBuysAreTheRushBuyOrders() {
        open(MyQianggouActivity.class);

        assertEquals(List.of("进口车厘子"), titles(0));
        // last, from MallListsTest, gives the latest request sent to an endpoint. The rush-buy
        // screen's order list request carries from=qiang.
        assertEquals("qiang", last(host, "mall/order/orderlist").str("from"));
    }

    @Test
    public void myGroupBuysAreTheUsersGroupOrdersAndShareTheirGroup() {
        open(MyPintuanActivity.class);
        assertEquals(List.of("蓝牙耳机", "碎花连衣裙"), titles(0));
        host.tap("拼团中");
        host.await(() -> !titles(1).isEmpty());
        // The "拼团中" page lists the same two group orders as page 0.
        assertEquals(List.of("蓝牙耳机", "碎花连衣裙"), titles(1));

        // The label matched is the group's "还差1人成团" button, which opens the group's share dialog.
        tap(1, "碎花连衣裙", "还差1人成团");
        host.await(() -> host.screen().contains("-- ActivityDetailDialog"));
        // The group info request names order 4, the "碎花连衣裙" order.
        assertEquals("4", last(host, "mall/huodong/pintuan/pintuanInfo").str("order_id"));
    }

    @Test
    public void myBargainsAreTheUsersOwnAndGoOnToTheirOrderAtTheBargainedPrice() {
        // Switched to user 2 before the screen opens, so the bargains listed are user 2's.
        Api.TOKEN = host.server.tokenFor("2");
        open(MyBargainActivity.class);
        assertEquals(List.of("坚果礼盒"), titles(0));
        host.tap("砍价中");
        host.await(() -> !titles(1).isEmpty());
        assertEquals(List.of("坚果礼盒"), titles(1));

        tap(1, "坚果礼盒", "提交订单");
        assertTrue(host.current() instanceof OrderSubmitActivity);
        host.await(() -> ((TextView) host.find("tv_order_price")).length() > 0);
        // The submit screen shows the bargained price.
        assertEquals("￥108.40", ((TextView) host.find("tv_order_price")).getText().toString());
        // The count control is hidden here, so the amount cannot be changed.
        assertEquals(View.GONE, host.find("cl_count").getVisibility());
    }

    @Test
    public void anOrdersPageShowsItsPickupCodeAndBuysItAgain() {
        open(CommonOrderListActivity.class, CommonOrderListActivity.buildIntent(context, CommonOrderListActivity.ORDER_TYPE_MALL));
        host.tap("待发货");
        host.await(() -> titles(2).contains("下午茶套餐券"));
        host.tap("下午茶套餐券");
        assertTrue(host.current() instanceof WebActivity);
        // pageText flattens the detail page; bracketed entries are the page's buttons.
        assertEquals("订单详情\n鲜果食品店\n下午茶套餐券 规格:双人餐 ×1 ¥49.00\n待使用\n[取货码]\n[再来一单]", host.pageText());

        host.tap("取货码");
        assertEquals("20240517", ((TextView) host.find("tvPickCode")).getText().toString());
        // Closes the pickup code view so that "再来一单" can be tapped on the detail page.
        host.back();
        host.tap("再来一单");
        assertTrue(host.current() instanceof OrderSubmitActivity);
        host.await(() -> ((TextView) host.find("tv_goods_desc")).length() > 0);
        assertEquals("下午茶套餐券", ((TextView) host.find("tv_goods_desc")).getText().toString());
        assertEquals("规格:双人餐", ((TextView) host.find("tv_goods_category")).getText().toString());
    }

    /** Order 3 placed now, so that it can still be paid. */
    private void placedNow() {
        // dateline is in seconds. Setting it to now keeps order 3 inside its payment window, so
        // that its "支付剩余" button shows on page 1.
        order("3").addProperty("dateline", System.currentTimeMillis() / 1000);
        open(CommonOrderListActivity.class, CommonOrderListActivity.buildIntent(context, CommonOrderListActivity.ORDER_TYPE_MALL));
        tap(1, "纯棉T恤", "支付剩余");
        assertTrue(host.current() instanceof MallPayActivity);
        // Waits until the balance option is selected on the pay screen, so a later confirm pays
        // from the balance.
        host.await(() -> host.find("iv_money").isSelected());
    }

    @Test
    public void aReboundUnpaidOrderCountsDownOnInsteadOfStartingOver() throws InterruptedException {
        order("3").addProperty("dateline", System.currentTimeMillis() / 1000);
        open(CommonOrderListActivity.class, CommonOrderListActivity.buildIntent(context, CommonOrderListActivity.ORDER_TYPE_MALL));
        // Waits until the button shows before its text is read.
        host.await(() -> button(1, "纯棉T恤", "支付剩余") != null);
        String first = ((TextView) button(1, "纯棉T恤", "支付剩余")).getText().toString();
        // A real sleep, not host.settle, so that more than a second of wall-clock time passes. The
        // countdown's text should then have moved on by at least one second.
        Thread.sleep(1200);
        // Forces every row to rebind. If binding restarted the countdown, the text would match
        // first again.
        list(1).getAdapter().notifyDataSetChanged();
        host.settle(100);

        assertNotEquals("a rebind doesn't start the countdown over", first, ((TextView) button(1, "纯棉T恤", "支付剩余")).getText().toString());
    }

    @Test
    public void anUnpaidOrderIsPaidFromTheListWithTheBalance() {
        placedNow();
        host.tap("bt_confirm");
        host.await(() -> !(host.current() instanceof MallPayActivity));

        assertEquals("1", order("3").get("pay_status").getAsString());
        // User 1's balance on the server after paying is 41.00.
        assertEquals("41.00", StubServer.find(host.server.array("users"), "uid", "1").get("money").getAsString());
    }

    @Test
    public void aBalanceSpentMeanwhileIsRefusedAndAlipayEndsUnpaid() {
        placedNow();
        // The balance is lowered after the pay screen has loaded, so the screen still offers it
        // but the server refuses it. The balance stays at 10.00.
        StubServer.find(host.server.array("users"), "uid", "1").addProperty("money", "10.00");
        host.tap("bt_confirm");
        // Waits until the payment request has been sent before the balance is checked.
        host.await(() -> last(host, "client/payment/order") != null);
        assertEquals("10.00", StubServer.find(host.server.array("users"), "uid", "1").get("money").getAsString());

        // Switches to Alipay and confirms again. The request carries code alipay, the pay screen
        // stays open and the order is still unpaid on the server.
        host.tap("cl_ali");
        host.tap("bt_confirm");
        host.await(() -> "alipay".equals(last(host, "client/payment/order").str("code")));
        assertTrue(host.current() instanceof MallPayActivity);
        assertEquals("0", order("3").get("pay_status").getAsString());
    }
}
