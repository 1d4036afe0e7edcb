/*
 * Exercises a shop's yellow page in YellowPageActivity against the stub server that AppHost runs,
 * with a fresh host per test. Most tests open the page through open(), which launches it with a
 * shopId extra and waits until the "用户评价" text exists; one test reaches it from the shop home
 * instead. Each tap is followed by checks on the current activity, the extras it was started with,
 * toasts, dialogs, or rows and request bodies in the server's data. The static Api.TOKEN is
 * cleared before and after every test, so a test starts logged out unless it sets a token itself.
 */
package com.dorronor.mall.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static com.dorronor.mall.activity.MallListsTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.activity.LoginTest;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.widget.QRCodeDialog;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's yellow page: its modules, rows (call, map, QR code, takeaway, comments), collect, poster, coupons. */
@RunWith(RobolectricTestRunner.class)
public class YellowPageActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Starting without a token keeps the collect test's login prompt reachable; tests that
        // need a user set the token before open().
        Api.TOKEN = null;
    }

    @After
    public void tearDown() {
        // Api.TOKEN is static, so clearing it here keeps a token set by one test from reaching the
        // next.
        Api.TOKEN = null;
        host.close();
    }

    /**
     * The wait ends only when "用户评价" is found, which needs the page's data to have loaded;
     * assertions that run before that would see an empty page.
     */
    private void open(String shopId) {
        host.launch(YellowPageActivity.class, new Intent(app, YellowPageActivity.class).putExtra("shopId", shopId));
        host.await(() -> host.find("用户评价") != null);
    }

    /**
     * Looks the view up by its id name through host.find and assumes it is a TextView; any other
     * view type throws a ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theShopHomesYellowPageShowsTheShopAndItsModules() {
        // Unlike open(), this reaches the yellow page through the shop home's tvYellowPage row, so
        // the navigation itself is covered.
        route(host, "willing/shop?shop_id=5");
        host.tap("tvYellowPage");
        assertTrue(host.current() instanceof YellowPageActivity);
        host.await(() -> host.find("用户评价") != null);

        assertEquals("商家公告:每日鲜果，当日送达", text("tvNotice"));
        assertEquals(5f, ((android.widget.RatingBar) host.find("rbRating")).getRating(), 0.01);
        for (String shown : new String[]{"鲜果满减券", "店长推荐", "限时抢购", "坚果礼盒", "车厘子很新鲜", "满40减8"}) {
            assertNotNull(shown, host.find(shown));
        }
    }

    @Test
    public void theRowsCallShowTheMapAndTheQrCode() {
        open("1");
        host.find("rlPhone").performClick();
        // Robolectric logs the dial intent instead of starting a dialer, so its data must be
        // exactly the tel: URI of the shop's phone.
        assertEquals("tel:4000000101", shadowOf(app).getNextStartedActivity().getData().toString());

        host.tap("tvQrCode");
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QRCodeDialog && qr.isShowing());
        // The QR image is the first child of the dialog's content view; a bitmap wider than zero
        // shows that a code was actually drawn.
        ImageView code = (ImageView) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
        host.back();

        host.tap("rlAddress");
        assertTrue(host.current() instanceof ShopMapActivity);
        // Coordinates are compared with a tolerance of 1e-6, and the default of 0 would fail, so a
        // missing extra cannot pass.
        assertEquals(31.2304, host.current().getIntent().getDoubleExtra("lat", 0), 1e-6);
        assertEquals(121.4737, host.current().getIntent().getDoubleExtra("lng", 0), 1e-6);
    }

    @Test
    public void theTakeawayAndSameCityRowsOpenTheShopsOtherPages() {
        open("5");
        host.tap("rlSameCity");
        assertTrue(host.current() instanceof MallShopHomeActivity);
        assertEquals("5", host.current().getIntent().getStringExtra("shopId"));

        host.back();
        host.tap("rlTakeaway");
        assertTrue(host.current() instanceof ShopActivity);
        assertEquals("5", host.current().getIntent().getStringExtra(ShopActivity.SHOP_ID));
    }

    @Test
    public void theCommentRowsAndTheEntryRowOpenTheirPages() {
        open("1");
        host.tap("rlComment");
        assertTrue(host.current() instanceof WebActivity);
        // The comment rows build their URL on Api.ROUTE_URL, while the entry row at the end builds
        // on the server's own URL.
        assertEquals(Api.ROUTE_URL + "willing/evaluate?shop_id=1", host.current().getIntent().getStringExtra("url"));
        assertEquals("优选服饰旗舰店的评价\n综合评分 4.8\n测试用户 5分 白色：面料舒服，尺码标准\n商家回复：感谢支持\n微信用户 4分：发货很快",
                host.pageText());
        host.back();
        host.tap("面料舒服，尺码标准");
        assertEquals(Api.ROUTE_URL + "willing/evaluate?shop_id=1", host.current().getIntent().getStringExtra("url"));

        host.back();
        host.tap("rlEntry");
        assertEquals(host.server.url() + "willing/apply?shop_id=1", host.current().getIntent().getStringExtra("url"));
        assertTrue(host.pageText(), host.pageText().startsWith("商家入驻\n推荐商家：优选服饰旗舰店"));
    }

    @Test
    public void collectingAsksForLoginFirstAndASecondTapUndoesIt() {
        open("1");
        host.tap("ivCollect");
        assertTrue(host.current() instanceof Login2Activity);
        // After the login, the wait for YellowPageActivity shows that the flow returns to the page
        // and does not stay on the login screen.
        LoginTest.logInByPassword(host, "13800000001", "123456");
        host.await(() -> host.current() instanceof YellowPageActivity);

        host.tap("ivCollect");
        // The tap moves the count from 36 to 37, and the request body carries status 1; the second
        // tap brings it back to 36.
        host.await(() -> text("tvCollect").equals("37收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", last(host, "mall/collect/collect").body.get("status").getAsString());

        host.tap("ivCollect");
        host.await(() -> text("tvCollect").equals("36收藏"));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSharePosterShowsTheShopAndTheQrCodeOfItsLink() {
        Api.TOKEN = host.server.tokenFor("1");
        open("1");
        host.tap("ivShare");
        host.await(() -> host.find("tv_save") != null);

        assertEquals("优选服饰旗舰店", text("tv_shop_name"));
        assertEquals("人民路1号", text("tv_address"));
        ImageView qr = (ImageView) host.find("iv_qr_code");
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void aCouponIsReceivedOnceAndThenShowsAsReceived() {
        Api.TOKEN = host.server.tokenFor("1");
        open("1");
        host.tap("服饰满减券");
        // The wait is on the toast count because the receive request answers asynchronously.
        host.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        host.tap("tvViewAll");
        assertTrue(host.current() instanceof ShopCouponsActivity);
        host.await(() -> host.find("新客立减券") != null);
        RecyclerView coupons = (RecyclerView) host.find("rvShopCoupons");
        // Row 0 shows ivHasGet and row 1 hides it, so the list marks received coupons per row.
        assertEquals(View.VISIBLE, coupons.getChildAt(0).findViewById(R.id.ivHasGet).getVisibility());
        assertEquals(View.GONE, coupons.getChildAt(1).findViewById(R.id.ivHasGet).getVisibility());

        host.tap("新客立减券");
        // Each wait raises the toast threshold by one, so the second tap's toast is checked only
        // after the first one has been shown.
        host.await(() -> ShadowToast.shownToastCount() > 1);
        host.tap("新客立减券");
        host.await(() -> ShadowToast.shownToastCount() > 2);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        // After the coupon on the yellow page and the first tap on 新客立减券, the repeat tap must add
        // no row, leaving the total at 4.
        assertEquals(4, host.server.data().getAsJsonArray("mall_user_coupons").size());
    }
}
