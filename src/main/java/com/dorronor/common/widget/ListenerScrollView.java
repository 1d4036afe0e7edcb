/*
 * Acts as a ScrollView. With only the XML constructor, it can be inflated from a layout but not
 * built from a context alone.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A plain ScrollView (activity_shop_detail's scroll view, bound by ShopDetailActivity_ViewBinding).
 */
public class ListenerScrollView extends ScrollView {
    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
