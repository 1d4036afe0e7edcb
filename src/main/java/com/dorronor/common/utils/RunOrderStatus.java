/*
 * dealWith checks the flags in a fixed priority and returns the first match, so one code stands
 * for a whole button row. Only the exact text "1" counts as on; a missing key, "0" or any other
 * value counts as off.
 */
package com.dorronor.common.utils;

import java.util.Map;

/**
 * Turns an errand order's button flags (btn: name -> "1" shown / "0" hidden, spelled as the
 * waimai show_btn: pay, canel, cui, comment, again, confirm) into the button-row code
 * RunOrderViewHolder switches on.
 */
public class RunOrderStatus {

    /** 催单 */
    public static final int CUI = 103;
    /** no buttons */
    public static final int NONE = 104;
    /** 立即支付 + 取消订单 */
    public static final int PAY_CANCEL = 105;
    /** 立即支付 */
    public static final int PAY = 106;
    /** 取消订单 */
    public static final int CANCEL = 107;
    /** 评价 + 再来一单 */
    public static final int COMMENT_AGAIN = 108;
    /** 再来一单 */
    public static final int AGAIN = 109;
    /** 确认订单 */
    public static final int CONFIRM = 110;

    public static int dealWith(Map<String, String> btn) {
        if (btn == null) {
            return NONE;
        }
        // Pay wins over everything, and cancel only matters beside pay or when no other flag is
        // set. For example, pay=1 with canel=1 gives PAY_CANCEL, canel=1 alone gives CANCEL, and
        // comment=1 with again=1 gives COMMENT_AGAIN.
        if (on(btn, "pay")) {
            return on(btn, "canel") ? PAY_CANCEL : PAY;
        }
        if (on(btn, "confirm")) {
            return CONFIRM;
        }
        if (on(btn, "comment")) {
            return COMMENT_AGAIN;
        }
        if (on(btn, "again")) {
            return AGAIN;
        }
        if (on(btn, "cui")) {
            return CUI;
        }
        if (on(btn, "canel")) {
            return CANCEL;
        }
        return NONE;
    }

    private static boolean on(Map<String, String> btn, String name) {
        return "1".equals(btn.get(name));
    }
}
