/*
 * Pins JHRoute's link rules: how a path splits into its screen key and parameter, which links
 * count as native, and which screen each kind of link starts. Every test sets Api.ROUTE_URL and
 * clears Api.TOKEN first, because both the native check and the login gate read them. Routing is
 * then observed through Robolectric's queue of started activities.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.CommonActivityListActivity;
import com.dorronor.mall.activity.MallShopHomeActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JHRoute's path rules: which links are native, what their path and parameter are, where each kind goes. */
@RunWith(RobolectricTestRunner.class)
public class JHRouteTest {
    private static final String ROUTE = "http://shop.example/";

    @Before
    public void setUp() {
        // Native links must start with this exact prefix, so it is set before each test rather
        // than left at whatever another test stored.
        Api.ROUTE_URL = ROUTE;
        Api.TOKEN = null;
    }

    /** The next screen started is this one, with the extra (if named) at this value. */
    private void assertOpened(Class<?> screen, String extra, String value) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order; it returns null, and the test fails, if nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    @Test
    public void aLinkSplitsIntoThePathBeforeHtmlAndTheParameterAfterTheDash() {
        // ".html" is dropped and the text after the last dash becomes the parameter, so
        // "detail-25.html" gives "detail" and "25". A query has its "?" removed and, having no
        // dash, gives a null parameter; a trailing slash is trimmed.
        assertArrayEquals(new String[]{"waimai/shop/detail", "25"}, JHRoute.splitParameter("waimai/shop/detail-25.html"));
        assertArrayEquals(new String[]{"life/pages/index/allchannelid=waimai", null},
                JHRoute.splitParameter("life/pages/index/allchannel?id=waimai"));
        assertEquals("waimai/index", JHRoute.splitParameter("waimai/index/")[0]);
    }

    @Test
    public void onlyListedPathsUnderTheRouteUrlAreNative() {
        assertTrue(JHRoute.isNativeLink(ROUTE + "passport/login.html"));
        assertFalse(JHRoute.isNativeLink("passport/login.html"));
        assertFalse(JHRoute.isNativeLink("http://other.example/passport/login.html"));
        assertFalse(JHRoute.isNativeLink(ROUTE + "help/index.html"));
    }

    @Test
    public void aNativeLinkOpensItsScreenWithItsParameter() {
        // route returns true when it opens a native screen; the dash parameter becomes the
        // screen's extra, here the shop id 25 and the category id 3.
        assertTrue(JHRoute.route(ROUTE + "waimai/shop/detail-25.html"));
        assertOpened(ShopActivity.class, ShopActivity.SHOP_ID, "25");
        assertTrue(JHRoute.route(ROUTE + "waimai/shoplist/index-3.html"));
        assertOpened(NewBusinessListActivity.class, "cate_id", "3");
    }

    @Test
    public void aUserPageLinkOpensLoginWhenLoggedOut() {
        // With Api.TOKEN null, a user-centre path and a mall list that needs an account both open
        // the login screen, and route still reports them as handled.
        assertTrue(JHRoute.route(ROUTE + "waimai/ucenter/msg/index.html"));
        assertOpened(Login2Activity.class, null, null);
        assertTrue(JHRoute.route("http://other.example/willing/alllist?type=cut"));
        assertOpened(Login2Activity.class, null, null);
    }

    @Test
    public void mallLinksOnAnyHostOpenTheMallScreens() {
        // Mall paths are matched without the host check, so another host's link still opens the
        // native screen. The query value becomes the extra, except that type "tuan" is passed on
        // as "groupBuy".
        assertTrue(JHRoute.route("http://other.example/willing/bProduct?id=305"));
        assertOpened(BargainGoodsDetailsActivity.class, "productId", "305");
        assertTrue(JHRoute.route(ROUTE + "willing/shop?id=7"));
        assertOpened(MallShopHomeActivity.class, "shopId", "7");
        assertTrue(JHRoute.route(ROUTE + "willing/list?type=tuan"));
        assertOpened(CommonActivityListActivity.class, "type", "groupBuy");
    }

    @Test
    public void anyOtherLinkOpensTheWebPage() {
        // An unmatched link returns false, yet route still starts WebActivity with the link
        // unchanged in its "url" extra.
        assertFalse(JHRoute.route("help/index.html"));
        assertOpened(WebActivity.class, "url", "help/index.html");
    }
}
