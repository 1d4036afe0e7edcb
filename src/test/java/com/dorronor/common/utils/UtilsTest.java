/*
 * Pins the helpers screens rely on: lenient number parsing of server strings, times counted in
 * seconds, and the login gate applied by JHRoute.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.mall.activity.MyQianggouActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The rules that screens rest on: how server numbers and times are read, and the login gate.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void numbersFromTheServerParseLenientlyToZero() {
        // Any text that is not wholly a number, including null, empty or a trailing unit, parses
        // to 0 rather than throwing.
        assertEquals(12, Utils.parseInt("12"));
        assertEquals(0, Utils.parseInt(null));
        assertEquals(0, Utils.parseInt(""));
        assertEquals(0, Utils.parseInt("12元"));
        assertEquals(1.5, Utils.parseDouble("1.5"), 0);
        assertEquals(0, Utils.parseDouble("abc"), 0);
        assertEquals(1700000000L, Utils.parseLong("1700000000"));
    }

    @Test
    public void timesAreSecondsSince1970() {
        long now = System.currentTimeMillis() / 1000;
        // CompareTime is true for a time in seconds that has already passed and false for one an
        // hour ahead.
        assertTrue(Utils.CompareTime(now - 1));
        assertFalse(Utils.CompareTime(now + 3600));

        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is swapped for the formatting checks and restored in
        // finally even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // With a null pattern the date and minutes are both shown. 1700000000 is taken as
            // seconds and becomes 06:13 at UTC+8; read as milliseconds, it would fall within the
            // first month after the epoch.
            assertEquals("2023-11-15 06:13", Utils.convertDate(1700000000L, null));
            assertEquals("2023-11-15", Utils.convertDate(1700000000L, "yyyy-MM-dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aMembersOnlyLinkOpensLoginUntilTheUserHasLoggedIn() {
        Application app = ApplicationProvider.getApplicationContext();
        String link = Api.ROUTE_URL + "willing/alllist?type=qiang";

        Api.TOKEN = null;
        JHRoute.route(link);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), started.getComponent().getClassName());
        // The login screen is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Api.TOKEN = "t-1";
        // With any token set, the same link goes through to its screen instead of the login.
        JHRoute.route(link);
        assertEquals(MyQianggouActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
