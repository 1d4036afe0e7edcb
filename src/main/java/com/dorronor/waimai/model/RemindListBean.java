/*
 * Nested holder of the reminder list. remind_time and the week days are strings, so the hour and
 * minute come from splitting on the colon; "07:30", for example, gives 7 and 30.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * The answer to "client/waimai/remind/items": the member's meal reminders.
 */
public class RemindListBean {
    public DataBean data;

    public static class DataBean {
        public List<RemindBean> items;

        public static class RemindBean {
            public String remind_id;
            /** "HH:mm". */
            public String remind_time;
            /** The week days it rings on. */
            public List<String> remind_week;
            /** "1" when switched on. */
            public String status;
        }
    }
}
