/*
 * Adds nothing to the material BottomSheetBehavior. The constructor that takes a context and
 * attributes lets a layout name it as a view's behavior.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The order detail's bottom sheet over the map (set on its scroll view in code, with a peek
 * height): a material BottomSheetBehavior.
 */
public class BottomSheetBehavior2<V extends View> extends BottomSheetBehavior<V> {

    public BottomSheetBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
