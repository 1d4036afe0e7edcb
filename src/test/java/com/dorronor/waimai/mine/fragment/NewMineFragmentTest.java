package com.dorronor.waimai.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.activity.ContainerActivity;
import com.dorronor.waimai.activity.DiancanTipActivity;
import com.dorronor.waimai.activity.WaimaiBalanceActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alternative mine page (NewMineFragment in ContainerActivity "ucenter"). Its "client/app/info" is laid out
 * otherwise than the mine tab's (order shortcuts flat, entries in four groups), so the stand-in serves that
 * layout here.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMineFragmentTest {

    private AppHost host;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Api.TOKEN = null;
        host.server.data().add("app_info", JsonParser.parseString("{kefu_phone:'4000000000',have_signin:'0',have_gold:'0',"
                + "orderModule:[{title:'全部订单',photo:'',login:'1',link:'{ROUTE_URL}waimai/ucenter/order/index'}],"
                + "customModule:[[{title:'收货地址',photo:'',link:'{ROUTE_URL}waimai/ucenter/addr/index'}],"
                + "[{title:'点餐提醒',intro:'到点提醒您点餐',photo:'',type:'order_reminder'}],"
                + "[{title:'客服电话',intro:'',photo:'',phone:'4000000000'}],[]]}"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void thePageShowsTheProfileAndItsEntriesOpenTheirScreens() {
        Api.TOKEN = host.server.tokenFor("1");
        host.launch(ContainerActivity.class, ContainerActivity.buildIntent(context, "ucenter"));
        host.await(() -> "100.00".equals(text("tvBalance")) && host.find("点餐提醒") != null);

        assertEquals("测试用户", text("tvName"));
        assertEquals("50", text("tvJiFen"));
        host.tap("点餐提醒");
        assertTrue(host.current() instanceof DiancanTipActivity);
        host.back();
        host.tap("llBalance");
        assertTrue(host.current() instanceof WaimaiBalanceActivity);
    }

    @Test
    public void loggedOutTheRemindersEntryAsksForLogin() {
        host.launch(ContainerActivity.class, ContainerActivity.buildIntent(context, "ucenter"));
        host.await(() -> host.find("点餐提醒") != null);

        assertEquals("0", text("tvBalance"));
        host.tap("点餐提醒");
        assertTrue(host.current() instanceof Login2Activity);
    }
}
