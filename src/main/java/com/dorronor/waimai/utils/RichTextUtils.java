/*
 * Highlights keywords by building a SpannableString and putting one colour span on each match.
 */
package com.dorronor.waimai.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class RichTextUtils {

    /** The text with every occurrence of keyWords drawn in the colour (e.g. "#F54343"). */
    public static CharSequence getLightText(String keyWords, String text, String color) {
        SpannableString spannable = new SpannableString(text);
        // An empty keyword would make indexOf match at the same position forever, so the text is
        // returned without spans.
        if (TextUtils.isEmpty(keyWords)) {
            return spannable;
        }
        // parseColor throws for a malformed colour, but it runs only when there is a keyword.
        int colorInt = Color.parseColor(color);
        int start = text.indexOf(keyWords);
        while (start >= 0) {
            int end = start + keyWords.length();
            spannable.setSpan(new ForegroundColorSpan(colorInt), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the match, so matches never overlap: "aa" in "aaa"
            // colours only positions 0 to 2.
            start = text.indexOf(keyWords, end);
        }
        return spannable;
    }
}
