/*
 * Puts AllOrderTypeFragment into a ContainerActivity opened with the "none" route and commits it
 * synchronously. It then uses the title's popup to switch to the run-errand list. The check covers
 * three things: the title text, which child fragment is visible, and the type sent with the list
 * request.
 */
package com.dorronor.common.fragment;

import static com.dorronor.mall.activity.MallListsTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * AllOrderTypeFragment, which nothing in the app hosts yet: put into an empty ContainerActivity here, its title's
 * popup switches the shown list between the waimai, mall and run orders.
 */
@RunWith(RobolectricTestRunner.class)
public class AllOrderTypeFragmentTest {

    @Rule
    public final AppHost host;

    public AllOrderTypeFragmentTest() throws IOException {
        host = new AppHost();
    }

    @Test
    public void theTitlesPopupSwitchesTheShownOrderList() {
        // Logs in as user 1 directly, so the child lists' requests are made on that user's behalf.
        Api.TOKEN = host.server.tokenFor("1");
        AppCompatActivity container = host.launch(ContainerActivity.class,
                ContainerActivity.buildIntent(ApplicationProvider.getApplicationContext(), "none"));
        AllOrderTypeFragment types = new AllOrderTypeFragment();
        // commitNow attaches the fragment and builds its views before the taps below look for
        // them.
        container.getSupportFragmentManager().beginTransaction().replace(R.id.fmContainer, types).commitNow();
        // Gives the first list load time to finish before the popup is used.
        host.settle(500);

        host.tap("tvTitle");
        // Opening the popup shows its entries, including the mall-orders one.
        assertTrue(host.find("商城订单") != null);
        host.tap("跑腿订单");
        assertEquals("跑腿订单", ((TextView) host.find("tvTitle")).getText().toString());
        for (Fragment shown : types.getChildFragmentManager().getFragments()) {
            // Among the child fragments, only Run_OrderFragment is visible, and every other child
            // is hidden.
            assertEquals(shown instanceof Run_OrderFragment, !shown.isHidden());
        }
        host.await(() -> host.texts("tv_order_msg").contains("待接单"));
        // The list request for the switched list carries type "paotui".
        assertEquals("paotui", last(host, "client/order/index").body.get("type").getAsString());
    }
}
