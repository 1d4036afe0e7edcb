/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, so no formatter instance is
 * shared between callers; the pattern drops the year and uses the device's default time zone.
 */
package com.dorronor.waimai.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /** Milliseconds since 1970 as month.day and time, e.g. "06.18 20:30". */
    public static String formatForDayAndTime(long time) {
        return new SimpleDateFormat("MM.dd HH:mm").format(new Date(time));
    }
}
