/*
 * Opens a waimai order's detail by order id against the server's waimai_orders, with user "1"
 * logged in, and follows each action out from it. These are dialling, the rider's page, the status
 * log in WebActivity, paying by balance, hurrying, complaints, the map and the order chat. Several
 * tests change an order record on the server before opening it, so the screen loads that changed
 * state. Assertions read both the views and the server's arrays (chat_msgs, waimai_complaints,
 * waimai_phrases) to show each action was stored. Refusals are seen through ShadowToast's latest
 * toast text.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/**
 * A waimai order's detail (OrderDetailsActivity, opened as the orders tab opens it): the order, its actions,
 * the complaint, the rider's map, and the order chat (ContactDialogueActivity with MyMsgLooperService).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Api.TOKEN = host.server.tokenFor("1");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void open(String orderId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OrderDetailsActivity.class);
        intent.putExtra(OrderDetailsActivity.ORDER_ID, orderId);
        host.launch(OrderDetailsActivity.class, intent);
        // tv_order_status has text only once the detail request has answered, so waiting on it
        // keeps later lookups from meeting an empty screen.
        host.await(() -> !host.texts("tv_order_status").isEmpty());
    }

    private JsonObject order(String id) {
        return StubServer.find(host.server.array("waimai_orders"), "order_id", id);
    }

    /**
     * Counts records whose field equals the value as a string; every record in the array must
     * carry that field, since Gson's get returns null for a missing one.
     */
    private long count(String array, String field, String value) {
        int n = 0;
        for (JsonElement e : host.server.array(array)) n += value.equals(e.getAsJsonObject().get(field).getAsString()) ? 1 : 0;
        return n;
    }

    @Test
    public void theDetailShowsTheOrderItsRiderAndItsActions() {
        open("2001");

        // texts returns a list, so toString gives the bracketed form, and a single element proves
        // exactly one such view is shown.
        assertEquals("[老街面馆]", host.texts("tv_shop_name").toString());
        assertEquals("[配送中]", host.texts("tv_order_status").toString());
        assertEquals("[￥44]", host.texts("tv_total_price").toString());
        assertEquals("[王师傅]", host.texts("tv_staff_name").toString());
        assertEquals("[不要香菜]", host.texts("tv_order_note").toString());
        assertTrue(host.find("在线联系") != null && host.find("确认送达") != null);
    }

    @Test
    public void aPickupOrderWithoutAPickupPlaceShowsItsDetail() {
        open("2006");
        assertEquals("[自提]", host.texts("tv_delivery_mode").toString());
    }

    @Test
    public void theCallSheetListsTheRiderTheShopAndTheServiceAndDialsTheTappedRow() {
        open("2001");
        host.tap("iv_call");
        for (String row : new String[]{"联系骑手", "联系商家", "联系客服"}) {
            // A height above zero shows each row is laid out in the sheet, not only present in the
            // view tree.
            assertTrue(row, host.find(row) != null && host.find(row).getHeight() > 0);
        }
        ((View) host.find("联系骑手").getParent()).performClick();

        // The click goes to the row's parent, the view that handles it; the shadow Application
        // records the started intent, which must be ACTION_DIAL with the rider's number.
        Intent dial = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000005", dial.getDataString());
    }

    @Test
    public void theRidersPageNamesTheRider() {
        open("2001");
        host.tap("ll_staff_bounty");

        assertTrue(host.current() instanceof WebActivity);
        // The rider's page names the same rider and phone number the detail and the call sheet
        // show.
        assertEquals("打赏骑手\n骑手 王师傅\n联系骑手 13900000005", host.pageText());
    }

    @Test
    public void theStatusLogOfAnUnpaidOrderPaysItWithTheBalance() {
        // dateline is stored in Unix seconds, so the current milliseconds are divided by 1000
        // before the order is opened.
        order("2002").addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        open("2002");
        host.tap("tv_order_status");
        assertTrue(host.current() instanceof WebActivity);
        // The log starts with the shop, order number and item lines; the time after 订单已提交 differs
        // on every run, so only the start and end are compared.
        assertTrue(host.pageText(), host.pageText().startsWith("订单状态\n甜心奶茶 订单号 2002\n珍珠奶茶 ×2\n订单已提交 "));
        assertTrue(host.pageText(), host.pageText().endsWith("当前状态：待付款\n[去支付]"));

        host.tap("去支付");
        assertTrue(host.current() instanceof ToPayNewActivity);
        // The pay screen receives the order's amount as a double extra, 28.0 here, compared within
        // 0.001.
        assertEquals(28.0, host.current().getIntent().getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        // The balance option must show before confirming, so the test waits for its tip text.
        host.await(() -> host.texts("tv_money_tip").get(0).startsWith("余额"));
        host.tap("bt_confirm");
        // After paying, the log is shown again with the new state, and the stored pay_status has
        // become "1".
        host.await(() -> host.current() instanceof WebActivity && host.pageText().endsWith("待商家接单"));
        assertTrue(host.pageText(), host.pageText().endsWith("已支付\n当前状态：待商家接单"));
        assertEquals("1", order("2002").get("pay_status").getAsString());
    }

    @Test
    public void hurryingTwiceIsRefusedTheSecondTime() {
        open("2001");
        host.tap("催单");
        // cui_time starts at "0"; any other value means the first hurry was stored, so the second
        // tap is made only after that.
        host.await(() -> !"0".equals(order("2001").get("cui_time").getAsString()));
        host.tap("催单");
        host.await(() -> "您已催过单，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("您已催过单，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aComplaintAboutTheRiderIsSentOnceAndASecondIsRefused() {
        open("2001");
        host.tap("iv_complain");
        host.tap("tv_complain_staff");
        assertEquals("[投诉骑手]", host.texts("tv_title").toString());
        host.type("et_content", "态度不好");
        host.tap("tv_submit");
        // Being back on the detail screen marks that the complaint was submitted.
        host.await(() -> host.current() instanceof OrderDetailsActivity);

        JsonObject complaint = host.server.array("waimai_complaints").get(0).getAsJsonObject();
        // The staff id "5" is not typed by the user; it is stored with the complaint from the
        // order.
        assertEquals("5", complaint.get("staff_id").getAsString());
        assertEquals("态度不好", complaint.get("content").getAsString());
        host.tap("iv_complain");
        host.tap("tv_complain_shop");
        host.type("et_content", "太慢");
        host.tap("tv_submit");
        // A second complaint on the same order, this time about the shop, is refused by toast, and
        // the stored array still holds one entry.
        host.await(() -> "该订单已投诉".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.server.array("waimai_complaints").size());
    }

    @Test
    public void tappingTheMapShowsTheRidersPlace() {
        open("2001");
        View map = host.find("map_staff");
        // The map is tapped by hand with a down and an up event 50 ms apart at the same point; the
        // settle then gives the click time to open the map screen.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle(300);

        assertTrue(host.current() instanceof ShopMapActivity);
        assertTrue(host.texts("tv_map_text").get(0).startsWith("距您还有"));
    }

    @Test
    public void theChatShowsTheOrdersMessagesAndSendsTextAndQuickPhrases() {
        open("2001");
        host.tap("在线联系");
        // An existing message from the server showing in the list is the sign that the chat screen
        // has loaded.
        host.await(() -> host.find("好的，马上送到") != null);
        assertTrue(host.current() instanceof ContactDialogueActivity);

        host.type("et_input", "到门口了");
        ((EditText) host.find("et_input")).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The send was made through the editor's IME_ACTION_SEND, as the keyboard would, and the
        // message must show in the list and be stored exactly once.
        host.await(() -> host.find("到门口了") != null);
        assertEquals(1, count("chat_msgs", "content", "到门口了"));

        host.tap("到了请打电话");
        // Tapping a quick phrase sends it as a message straight away, stored once.
        host.await(() -> count("chat_msgs", "content", "到了请打电话") == 1);
        host.tap("添加常用语");
        host.type("et_content", "谢谢");
        host.tap("tv_add");
        host.await(() -> host.find("谢谢") != null);
        // The new phrase shows in the phrase list and is stored once on the server.
        assertEquals(1, count("waimai_phrases", "content", "谢谢"));
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsSentAsAnImageMessage() throws Exception {
        // The chat is opened from its own intent factory with order "2001", without going through
        // the detail screen.
        host.launch(ContactDialogueActivity.class, ContactDialogueActivity.getIntent(ApplicationProvider.getApplicationContext(), "2001"));
        host.tap("iv_addPhoto");
        host.tap("ll_album");
        // The user picks a photo in the album: the picker answers with its file.
        File photo = File.createTempFile("photo", ".png");
        // The temp file is given fixed bytes so the app has a real file to read and send.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // The current activity is the picker; setting its result with the LocalMedia list and
        // finishing it hands the pick back to the chat as a real pick would.
        Activity picker = host.current();
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();
        // Two records with msg_type "2" means one such message was already stored and this send
        // added the second.
        host.await(() -> count("chat_msgs", "msg_type", "2") == 2);

        // The sent photo is the fourth record, index 3, of chat_msgs, and its content must start
        // as a base64 PNG data URI.
        assertTrue(host.server.array("chat_msgs").get(3).getAsJsonObject().get("content").getAsString().startsWith("data:image/png;base64,"));
    }

    @Test
    public void theChatWaitsForTheShopToTakeTheOrder() {
        // order_status "1" is set before opening, so the 在线联系 tap is refused with a toast and the
        // detail screen stays in front.
        order("2001").addProperty("order_status", "1");
        open("2001");
        host.tap("在线联系");

        assertEquals("商家暂未接单", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof OrderDetailsActivity);
    }
}
