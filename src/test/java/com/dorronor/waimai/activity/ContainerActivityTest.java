/*
 * Builds ContainerActivity's intent with its static buildIntent, launches it, and names the
 * fragment in fmContainer by class. For "order", buildIntent also checks the login: with no
 * Api.TOKEN it targets Login2Activity instead. The token must therefore be set before that intent
 * is built, not merely before it is launched.
 */
package com.dorronor.waimai.activity;

import static com.dorronor.mall.activity.MallListsTest.last;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * ContainerActivity's pages by pageType, from the intent its buildIntent makes: "ucenter" the mine page, "other"
 * the cart, "order" the orders list behind the login gate.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    @Rule
    public final AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    public ContainerActivityTest() throws IOException {
        host = new AppHost();
    }

    /** The page the activity started from buildIntent(pageType) shows, by class. */
    private String page(String pageType) {
        // The intent is built anew on each call, so the token state at that moment decides which
        // screen it targets.
        Intent intent = ContainerActivity.buildIntent(context, pageType);
        host.launch(ContainerActivity.class, intent);
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.fmContainer)
                .getClass().getSimpleName();
    }

    @Test
    public void eachPageTypeShowsItsPage() {
        assertEquals("NewMineFragment", page("ucenter"));
        assertEquals("WaiMai_ShopCarFragment", page("other"));
        Api.TOKEN = host.server.tokenFor("1");
        assertEquals("CommonOrderListFragment", page("order"));
        // Once shown, the orders list also asks the server for client/order/index.
        host.await(() -> last(host, "client/order/index") != null);
    }

    @Test
    public void theOrdersPageAsksALoggedOutUserToLogInFirst() {
        Intent intent = ContainerActivity.buildIntent(context, "order");
        // The login gate acts while the intent is built, so its component is already
        // Login2Activity before anything is launched.
        assertEquals(Login2Activity.class.getName(), intent.getComponent().getClassName());
    }
}
