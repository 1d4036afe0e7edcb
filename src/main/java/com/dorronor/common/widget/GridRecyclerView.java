/*
 * Acts exactly as a RecyclerView. The three constructors match the framework's, so it can be built
 * in code or inflated from XML with or without a default style attribute.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The web page menu's grid (WebViewMenuTitle gives it a GridLayoutManager): a RecyclerView.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
