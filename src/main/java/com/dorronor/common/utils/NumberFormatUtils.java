/*
 * Each call builds a new DecimalFormat from a fixed pattern, so a caller may change or keep its
 * format without affecting others. The patterns use the default locale's symbols, so where the
 * decimal separator is a comma, 12.5 prints as "￥12,5".
 */
package com.dorronor.common.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Number formats for prices and amounts. A new format each call, since formats are not
 * thread-safe.
 */
public class NumberFormatUtils {

    /** A price with the yuan sign and up to two decimals: 20 gives "￥20", 12.5 gives "￥12.5". */
    public static NumberFormat getInstance() {
        return new DecimalFormat("￥0.##");
    }

    /** A plain amount with up to two decimals: 6 gives "6", 2.345 gives "2.34". */
    public static NumberFormat getNumberFormat() {
        return new DecimalFormat("0.##");
    }

    /** A price with the yuan sign and always two decimals: 20 gives "￥20.00". */
    public static NumberFormat getPriceFormat() {
        return new DecimalFormat("￥0.00");
    }
}
