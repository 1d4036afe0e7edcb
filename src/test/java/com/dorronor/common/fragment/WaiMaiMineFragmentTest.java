/*
 * Puts WaiMaiMineFragment into a ContainerActivity opened with the "none" route, with user 1's
 * token set in setUp. It then waits for the balance from the server's waimai_center data. The
 * check covers the user's name and figures, the new-message dot and the red-packet row, and then
 * confirms that the address row opens its screen.
 */
package com.dorronor.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContainerActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The waimai centre page (WaiMaiMineFragment, "client/member/waimai_center"). Nothing in the app shows it yet, so
 * it is put into an empty ContainerActivity here.
 */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiMineFragmentTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The token is set before the fragment loads, so its centre request is made as user 1.
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theCentreShowsTheUsersFiguresCardsAndRowsAndARowOpensItsScreen() {
        AppCompatActivity container = host.launch(ContainerActivity.class, ContainerActivity.buildIntent(context, "none"));
        // commitNow builds the fragment's views at once, so the await below can find tvBalance.
        container.getSupportFragmentManager().beginTransaction().replace(R.id.fmContainer, new WaiMaiMineFragment()).commitNow();
        // The figures load asynchronously, and the balance is the last value this test waits for.
        host.await(() -> "100.00".equals(text("tvBalance")));

        assertEquals("测试用户", text("tvName"));
        assertEquals("3", text("tvCollection"));
        assertEquals(View.VISIBLE, host.find("vNewMessage").getVisibility());
        assertEquals(View.VISIBLE, host.find("红包套餐").getVisibility());
        host.tap("收货地址");
        // The address row opens ReceiveAddressActivity directly, because a token is set.
        assertTrue(host.current() instanceof ReceiveAddressActivity);
    }
}
