/*
 * Drives DiancanTipActivity as user 1 against the server's reminders array, whose rows are looked
 * up by remind_id with StubServer.find. setUp waits for the seeded 11:30 reminder to show, so each
 * test starts from a loaded list. Row buttons are reached by climbing from a shown time up to its
 * DiancanTipItemView, because every row carries views with the same ids.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.utils.Api;
import com.dorronor.server.StubServer;
import com.dorronor.waimai.AppHost;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.DiancanTipItemView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Meal reminders (DiancanTipActivity, opened by the mine grid's "order_reminder" entry): added with
 * AddTipDialogFragment, switched on and off, deleted in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DiancanTipTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        Api.TOKEN = host.server.tokenFor("1");
        host.launch(DiancanTipActivity.class, new Intent(ApplicationProvider.getApplicationContext(), DiancanTipActivity.class));
        host.await(() -> host.find("11:30") != null);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private JsonObject reminder(String id) {
        return StubServer.find(host.server.array("reminders"), "remind_id", id);
    }

    /** Taps the view of the reminder's row (its DiancanTipItemView) that shows this time. */
    private void tapInRow(String time, int id) {
        // find returns the view showing the text; its row is the nearest DiancanTipItemView above
        // it.
        View view = host.find(time);
        while (!(view instanceof DiancanTipItemView)) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        // A short settle lets the click's work and the list's update run before the next check.
        host.settle(300);
    }

    @Test
    public void aReminderIsAddedForNowOnTodayThenSwitchedOffAndDeleted() {
        // Taken before the dialog opens, because the new reminder is expected to carry the current
        // hour and minute.
        Calendar now = Calendar.getInstance();
        host.tap("+ 添加提醒");
        host.tap("tv_finished");
        // The new reminder gets remind_id "4", and the wait also needs its time to appear in the
        // list.
        host.await(() -> reminder("4") != null && host.find(reminder("4").get("remind_time").getAsString()) != null);

        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                reminder("4").get("remind_time").getAsString());
        // Calendar counts Sunday as 1, so the stored day runs from Sunday "0" to Saturday "6"; a
        // Monday gives "1".
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1), reminder("4").getAsJsonArray("remind_week").get(0).getAsString());
        assertEquals("添加成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // ivBtnOpen on the 11:30 row switches reminder 1 off, which leaves its status at "0".
        tapInRow("11:30", R.id.ivBtnOpen);
        host.await(() -> "0".equals(reminder("1").get("status").getAsString()));
        assertEquals("0", reminder("1").get("status").getAsString());

        // Edit mode brings up the row delete button used next.
        host.tap("编辑");
        tapInRow("11:30", R.id.ivBtnDel);
        host.await(() -> host.find("11:30") == null);
        assertNull(reminder("1"));
    }

    @Test
    public void theWeekDaysShowAsNamesAndAllSevenAsEveryDay() {
        // JsonObject.add replaces any remind_week on reminder 2 with all seven days, which the
        // list shows as 每天.
        reminder("2").add("remind_week", com.google.gson.JsonParser.parseString("['0','1','2','3','4','5','6']"));
        host.launch(DiancanTipActivity.class, new Intent(ApplicationProvider.getApplicationContext(), DiancanTipActivity.class));
        host.await(() -> host.find("每天") != null);

        // The first tvClockDays found belongs to another row, whose days show as names joined by "
        // , ".
        assertEquals("周一 , 周二 , 周三 , 周四 , 周五", ((TextView) host.find("tvClockDays")).getText().toString());
    }
}
