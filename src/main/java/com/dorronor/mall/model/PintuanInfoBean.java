/*
 * Parses a goods' group-buy terms, with each open group's leader, faces, counts and end time.
 */
package com.dorronor.mall.model;

import java.util.List;

/** Group-buy terms of a goods: group size and the groups open to join. */
public class PintuanInfoBean {
    public String number;
    public List<PintuanGroupInfo> groups;

    public static class PintuanGroupInfo {
        public String group_id;
        public String commander_name;
        /**
         * Member faces, one picture string each.
         */
        public List<String> face;
        public String number;
        public String count;
        public String end_time;
    }
}
