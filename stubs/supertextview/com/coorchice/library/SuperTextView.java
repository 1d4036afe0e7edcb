/* Stand-in for SuperTextView (com.coorchice.library), which no registry serves: the app only puts
   it in layouts and sets its text, so it is a plain TextView. */
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain TextView, so SuperTextView's own attributes, such as corners and strokes, have no effect
 * here.
 */
public class SuperTextView extends TextView {
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
