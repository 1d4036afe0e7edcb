/*
 * Opens the place picker from the home tab's tv_address and checks where each choice leads. A
 * saved address returns to the home with a new location, a picked city goes on to the address
 * search, and without a token no saved list shows. JUnit applies the AppHost rule around each
 * test. Only the first test sets Api.TOKEN, before openPicker, so the others run without one.
 */
package com.dorronor.waimai.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorronor.common.utils.Api;
import com.dorronor.server.Request;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.fragment.NewHomeFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The delivery place, picked from the home tab's location bar: a saved address, or a city for the address search.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivingAddressActivityTest {
    @Rule
    public final AppHost host;

    public ReceivingAddressActivityTest() throws IOException {
        host = new AppHost();
    }

    private void openPicker() {
        NewHomeFragmentTest.startHome(host);
        host.tap("tv_address");
    }

    /**
     * Every client/index/index request in order; the last one is the home's reload after a pick.
     */
    private List<Request> homeLoads() {
        return host.server.requests().stream().filter(r -> r.endpoint.equals("client/index/index")).collect(Collectors.toList());
    }

    @Test
    public void aSavedAddressGoesBackToTheHomeWhichReloadsForIt() {
        // Set before the home starts, so the picker's saved-address request carries user 1's
        // token.
        Api.TOKEN = host.server.tokenFor("1");
        openPicker();
        host.await(() -> host.find("西湖文化广场A座5楼") != null);
        host.tap("西湖文化广场A座5楼");

        assertTrue(host.current() instanceof MainActivity);
        host.await(() -> host.find("西湖小笼") != null);
        assertEquals(List.of("西湖文化广场"), host.texts("tv_address"));
        // The newest home load sends the address's coordinates as KT-UxLocation, latitude then
        // longitude with six decimals: 30.2741 and 120.1551 become 30.274100,120.155100.
        assertEquals("30.274100,120.155100", homeLoads().get(homeLoads().size() - 1).form.get("KT-UxLocation"));
    }

    @Test
    public void aPickedCityIsWhereTheAddressSearchLooks() {
        openPicker();
        host.tap("tv_city_name");
        host.await(() -> host.find("杭州") != null);
        host.tap("杭州");
        // The city name changes in place, and the picker stays open.
        assertEquals(List.of("杭州"), host.texts("tv_city_name"));

        host.tap("rl_search_bar");
        assertTrue(host.current() instanceof SearchAddressActivity);
        // The search opens with the picked city as its cityName extra.
        assertEquals("杭州", host.current().getIntent().getStringExtra("cityName"));
    }

    @Test
    public void loggedOutThereAreNoSavedAddresses() {
        openPicker();
        // Settling 500 ms gives any late request time to appear before the test asserts there was
        // none.
        host.settle(500);
        assertEquals(View.GONE, host.current().findViewById(R.id.ll_my_receiving).getVisibility());
        assertTrue(host.server.requests().stream().noneMatch(r -> r.endpoint.equals("client/member/addr/index")));
    }
}
