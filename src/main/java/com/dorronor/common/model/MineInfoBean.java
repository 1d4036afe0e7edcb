/*
 * Arranges the mine screen's entries as rows: orderModule nests one list of FunctionInfo per row,
 * while customModule is a single flat list.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The data of client/app/info used by the mine screen: the service phone, the order entries
 * (orderModule[0] the head row, orderModule[1] the order grid) and the recommended entries.
 */
public class MineInfoBean {
    public String kefu_phone;
    public List<List<FunctionInfo>> orderModule;
    public List<FunctionInfo> customModule;

    /** An entry: type "kefu" dials the service phone; login "1" needs a logged-in user. */
    public static class FunctionInfo {
        public String photo;
        public String title;
        public String type;
        /**
         * Text, compared with "1", not a boolean.
         */
        public String login;
        public String link;
    }
}
