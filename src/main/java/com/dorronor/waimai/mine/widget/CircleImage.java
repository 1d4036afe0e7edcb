/*
 * The clip is rebuilt on every draw from the current size, so the circle follows resizes. The
 * background is drawn before onDraw and stays unclipped.
 */
package com.dorronor.waimai.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is drawn in a circle (the largest one centred in the view): the
 * users' and avatars' image.
 */
public class CircleImage extends AppCompatImageView {
    /**
     * Reused across draws so onDraw allocates no new Path.
     */
    private final Path clipPath = new Path();

    public CircleImage(Context context) {
        this(context, null);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radius is half the shorter side: a 200×100 view clips to a circle centred at (100,
        // 50) with radius 50.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
