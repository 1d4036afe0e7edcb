/*
 * Subclass that adds nothing: all measuring, layout and the row limit come from MaxLineFlowLayout,
 * and its three constructors only forward to the matching parent ones.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shop page's row of activity tags (ShopActivity's maxLineActivitys): a MaxLineFlowLayout.
 */
public class MaxLineFlowLayoutNew extends MaxLineFlowLayout {

    public MaxLineFlowLayoutNew(Context context) {
        super(context);
    }

    public MaxLineFlowLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLineFlowLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
