/*
 * Styles itself entirely in code when built: a rounded GradientDrawable background, white centred
 * 10sp text and small padding, all sized from the display density. Callers choose only the
 * background colour, and that recolours the same drawable in place.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A shop's tag label: small white text on a rounded background in the colour setBgColor gives.
 */
public class LabelView extends AppCompatTextView {
    /**
     * Each view has its own drawable, kept in a field so setBgColor can recolour it without
     * replacing the background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(2 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Math.round keeps fractional densities from truncating. At density 1.5, 1dp becomes 2px
        // rather than 1px, and 4dp becomes 6px.
        setPadding(Math.round(4 * density), Math.round(1 * density), Math.round(4 * density), Math.round(1 * density));
    }

    public void setBgColor(int color) {
        background.setColor(color);
    }
}
