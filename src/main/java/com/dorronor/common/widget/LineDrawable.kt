/*
 * A Drawable that strokes one centred line, solid or dashed, with a paint built once at
 * construction. onBoundsChange copies the bounds so that draw can take the line's length and
 * centre from their size. setAlpha and setColorFilter change that same paint.
 */
package com.dorronor.common.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws one line through the middle of its bounds, vertical or horizontal. Any other orientation
 * draws nothing.
 */
class LineDrawable(val strokeWidth: Int, val dashWidth: Float = 0F, val dashGap: Float = 0F, val orientation: Orientation, color: Int) : Drawable() {
    /**
     * Always assigned in init, so it is set before any draw or setter runs.
     */
    lateinit var mPaint: Paint
    val mBounds = Rect()

    init {
        mPaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            setColor(color)
            // Inside apply, a bare strokeWidth means the Paint's property, so the qualifier is
            // needed to read the drawable's Int.
            strokeWidth = this@LineDrawable.strokeWidth.toFloat()
            // The second argument is the phase, which shifts the start of the dash pattern along
            // the line.
            pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 1F)
        }
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            // Rect.set copies the values, so later changes to the Rect passed in don't move the
            // line.
            mBounds.set(it)
        }
    }

    override fun draw(canvas: Canvas) {

        when (orientation) {
            // Positions come from the bounds' size only, with the origin at 0,0. Integer division
            // centres a 5 px width at x = 2.
            Orientation.VERTICAL -> canvas.drawLine((mBounds.width() / 2).toFloat(), 0F, (mBounds.width() / 2).toFloat(), mBounds.height().toFloat(), mPaint)
            Orientation.HORIZONTAL -> canvas.drawLine(0F, (mBounds.height() / 2).toFloat(), mBounds.width().toFloat(), (mBounds.height() / 2).toFloat(), mPaint)
            else -> {
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        // Replaces the alpha of the paint's colour, so any alpha in the colour given at
        // construction is overwritten.
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // A null filter is ignored, so any earlier filter stays in place.
        colorFilter?.let {
            mPaint.colorFilter = it
        }
    }

    /**
     * The line covers only part of the bounds, so the rest stays transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

}
