/*
 * Drives the group-buy screens through AppHost and its stub server: the product detail with its
 * open groups, the spec dialog behind each of its actions, and the screens of a group order. Each
 * action is judged by the extras OrderSubmitActivity starts with. Joining a group passes groupId,
 * buying alone passes solebuy, and opening a new group passes neither; all three pass stockId for
 * the chosen spec. The open and text helpers come from QiangGouGoodsDetailActivityTest.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.route;
import static com.dorronor.mall.activity.QiangGouGoodsDetailActivityTest.open;
import static com.dorronor.mall.activity.QiangGouGoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group-buy product's detail: its open groups, joining one, buying alone or opening a group; a group order's card. */
@RunWith(RobolectricTestRunner.class)
public class PintuanGoodsDetailsActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void openAsUser() {
        // Acts as user 1 by token, then opens product 3's detail and waits for its description.
        Api.TOKEN = host.server.tokenFor("1");
        open(host, PintuanGoodsDetailsActivity.class, PintuanGoodsDetailsActivity.buildIntent(context, "3", null, null));
    }

    /** Taps the action button at the index (0: buy alone, 1: open a group). */
    private void tapAction(int index) {
        ((ViewGroup) host.find("llActionContainer")).getChildAt(index).performClick();
        // The click goes straight to the container's child because the buttons are picked by
        // position. The settle lets the spec dialog show before the next tap.
        host.settle(300);
    }

    @Test
    public void aGroupBuyCardShowsTheOpenGroups() {
        // The group-buy list link leads to this product's card. The detail then shows a two-person
        // group with two groups open and a row for each.
        route(host, "willing/list?type=tuan");
        host.await(() -> host.find("碎花连衣裙") != null);
        host.tap("碎花连衣裙");
        host.await(() -> text(host, "tvGoodsDesc").equals("碎花连衣裙"));

        assertEquals("2人成团", text(host, "tvGroupTip"));
        assertEquals("2人正在拼团，可直接参与", text(host, "tvPintuanTip"));
        assertEquals(2, ((ViewGroup) host.find("llPintuanContainer")).getChildCount());
    }

    @Test
    public void joiningAnOpenGroupGoesOnWithItsGroupId() {
        openAsUser();
        // tvViewMore lists the open groups. The first btJoinTeam opens a dialog titled for the
        // group's starter, and the second goes on to the spec dialog.
        host.tap("tvViewMore");
        host.tap("btJoinTeam");
        assertEquals("参与微信用户的拼单", text(host, "tvTitle"));
        host.tap("btJoinTeam");
        host.tap("S");
        host.tap("btConfirm");

        assertTrue(host.current() instanceof OrderSubmitActivity);
        Intent order = host.current().getIntent();
        // The joined group's id 33 and size S's stock 301 reach the order screen.
        assertEquals("33", order.getStringExtra("groupId"));
        assertEquals("301", order.getStringExtra("stockId"));
    }

    @Test
    public void buyingAloneAndOpeningAGroupGoOnWithoutAGroup() {
        openAsUser();
        tapAction(0);
        host.tap("M");
        host.tap("btConfirm");
        assertEquals("1", host.current().getIntent().getStringExtra("solebuy"));

        host.back();
        // After going back, a new group is opened. No size is tapped this time, yet stock 302 is
        // expected.
        tapAction(1);
        host.tap("btConfirm");
        assertTrue(host.current() instanceof OrderSubmitActivity);
        assertNull(host.current().getIntent().getStringExtra("solebuy"));
        assertNull(host.current().getIntent().getStringExtra("groupId"));
        assertEquals("302", host.current().getIntent().getStringExtra("stockId"));
    }

    @Test
    public void aGroupOrdersCardShowsItsGroupWithTheQrCodeOfItsPage() {
        Api.TOKEN = host.server.tokenFor("1");
        // The group order card is launched directly with order_id 4 as user 1, and the test waits
        // for its goods name.
        Intent intent = new Intent(context, PindanDetailActivity.class).putExtra("order_id", "4");
        host.launch(PindanDetailActivity.class, intent);
        host.await(() -> text(host, "tv_goods_name").equals("碎花连衣裙"));

        // The card says the group is one member short. A non-null drawable on iv_qr_code shows the
        // page's QR image was made.
        assertEquals("还差1人拼团成功", text(host, "tv_pindan_status"));
        assertEquals("测试用户", text(host, "tv_customer_name"));
        assertEquals("￥89.00", text(host, "tv_goods_price"));
        assertNotNull(((ImageView) host.find("iv_qr_code")).getDrawable());
    }

    @Test
    public void theGroupProgressPageOpens() {
        // Only checks that the progress page comes up with its title.
        host.launch(PintuanOrderProgressActivity.class, new Intent(context, PintuanOrderProgressActivity.class));

        assertNotNull(host.find("拼团进度"));
    }
}
