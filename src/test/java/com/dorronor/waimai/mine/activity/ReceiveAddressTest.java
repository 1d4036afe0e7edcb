/*
 * Drives ReceiveAddressActivity through AppHost as user 1 in its two modes. With is_mine true it
 * lists the user's addresses and leads to AddAddressActivity to add or edit one. With is_mine
 * false and a shop_id it picks an address for an order. Each test checks both the screen and the
 * server's addresses array, and every test gets a fresh host that tearDown closes.
 */
package com.dorronor.waimai.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.AddAddressActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The delivery addresses: listed, added and edited from the mine list (JHRoute "waimai/ucenter/addr/index"), and
 * picked for an order among those within reach of the shop (ConfirmOrderActivity's picker).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // All requests are signed as uid 1, and the add test checks that the new record carries
        // that uid.
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void openMine() {
        host.launch(ReceiveAddressActivity.class, new Intent(context, ReceiveAddressActivity.class).putExtra("is_mine", true));
        // A known address row appearing marks the list as loaded, so later taps can find its rows.
        host.await(() -> host.find("人民广场1号楼101") != null);
    }

    /** The picker as ConfirmOrderActivity opens it for the shop. */
    private Activity openPicker(String shopId) {
        Activity picker = host.launch(ReceiveAddressActivity.class, new Intent(context, ReceiveAddressActivity.class)
                .putExtra("is_mine", false).putExtra("shop_id", shopId));
        // The orderAddr request shows the list was asked for; the settle then gives its rows or
        // the empty view time to be drawn.
        host.await(() -> host.server.requests().stream().anyMatch(r -> r.endpoint.equals("client/member/addr/orderAddr")));
        host.settle(300);
        return picker;
    }

    private JsonObject address(String id) {
        return StubServer.find(host.server.array("addresses"), "addr_id", id);
    }

    @Test
    public void aNewAddressIsAddedAndListedButNotWithoutAPhone() {
        openMine();
        host.tap("tv_add");
        host.type("et_contact", "王五");
        host.type("et_addr", "静安寺");
        host.tap("tv_save");
        assertEquals("请填写联系人、手机号码和地址", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof AddAddressActivity);

        host.type("et_mobile", "13912345678");
        host.tap("tv_save");
        host.await(() -> host.find("静安寺") != null);

        assertTrue(host.current() instanceof ReceiveAddressActivity);
        assertEquals("1", address("5").get("uid").getAsString());
        assertEquals("13912345678", address("5").get("mobile").getAsString());
    }

    @Test
    public void aTappedAddressIsEditedInPlace() {
        openMine();
        host.tap("虹桥火车站南出口");
        // A row reads addr then house, as 虹桥火车站 + 南出口, and tapping it opens the form filled from
        // that record.
        assertEquals("虹桥火车站", ((TextView) host.find("et_addr")).getText().toString());
        host.type("et_house", "北出口");
        host.tap("tv_save");
        host.await(() -> host.find("虹桥火车站北出口") != null);

        assertEquals("北出口", address("2").get("house").getAsString());
        // Changing only the house keeps the stored latitude, and the count staying at 4 shows
        // record 2 was updated rather than a new record added.
        assertEquals("31.1942", address("2").get("lat").getAsString());
        assertEquals(4, host.server.array("addresses").size());
    }

    @Test
    public void anOrderPicksOneOfTheAddressesWithinReachOfTheShop() {
        // Shop 7 sits where address 1 (人民广场) is in reach and address 2 (虹桥火车站) is not, so the
        // picker must leave the latter out.
        host.server.array("waimai_shops").add(JsonParser.parseString("{shop_id:'7',lat:'31.2310',lng:'121.4700'}"));
        Activity picker = openPicker("7");
        assertNull(host.find("虹桥火车站南出口"));
        host.tap("人民广场1号楼101");

        // Tapping a row finishes the picker with RESULT_OK and the row split back into addr_id,
        // address and house.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1", result.getStringExtra("addr_id"));
        assertEquals("人民广场", result.getStringExtra("address"));
        assertEquals("1号楼101", result.getStringExtra("house"));
    }

    @Test
    public void aShopThatIsUnknownReachesNoAddressAndTheEmptyFormShows() {
        // Shop 99 is never added to waimai_shops, so no address is in reach and the empty view
        // shows instead of rows.
        openPicker("99");

        assertNull(host.find("人民广场1号楼101"));
        assertEquals(View.VISIBLE, host.find("rl_empty_content").getVisibility());
    }
}
