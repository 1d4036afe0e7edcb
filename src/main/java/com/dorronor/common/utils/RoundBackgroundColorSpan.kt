/*
 * Draws a span of text as a badge: the characters in their own size and color over a rounded
 * rectangle, either outlined or filled. getSize reports the badge width as the text bounds at the
 * span's textSize plus horizontal padding on both sides. draw uses the same measurement, so the
 * rectangle fills that width. Both methods put the span's textSize into the shared Paint and set
 * the old size back afterwards, so text after the span keeps its own size.
 */
package com.dorronor.common.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan
import kotlin.math.abs

/**
 * With the default stroke = true, only the outline of the background is drawn, in backgroundColor
 * at strokeWidth; pass false for a solid fill.
 */
class RoundBackgroundColorSpan(
    val textColor: Int,
    val textSize: Float,
    val backgroundColor: Int,
    val corners: Float = 0.0f,
    private val horizontalPadding: Int = 0,
    private val verticalPadding: Int = 0,
    val stroke: Boolean = true,
    val strokeWidth: Float = 0f
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val preTextSize = paint.textSize
        paint.textSize = textSize
        val bound = Rect()
        paint.getTextBounds(text.toString(), start, end, bound)
        // Width comes from the ink bounds, not the advance, e.g. bounds 40 wide with
        // horizontalPadding 6 give 52.
        val width = bound.width() + horizontalPadding * 2
        paint.textSize = preTextSize
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val preTextSize = paint.textSize
        val preStyle = paint.style
        val preColor = paint.color
        val preIsAntiAlias = paint.isAntiAlias
        if (stroke) {
            paint.style = Paint.Style.STROKE
        } else {
            paint.style = Paint.Style.FILL
        }
        paint.textSize = textSize
        val bound = Rect()
        paint.getTextBounds(text.toString(), start, end, bound)
        val textHeight = bound.height() + verticalPadding * 2
        // The rectangle is centered on this line, and its height is the text height plus both
        // vertical paddings plus 10 pixels. Its width matches getSize.
        val verticalCenterLine = top + (bottom - top) / 2
        // 计算背景矩形坐标
        val rectF = RectF(x,
            (verticalCenterLine - (textHeight + 10) / 2).toFloat(), bound.width() + x + horizontalPadding * 2,
            (verticalCenterLine + (textHeight + 10) / 2).toFloat()
        )
        paint.color = backgroundColor
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rectF, corners, corners, paint)
        paint.color = textColor
        // Text is filled even when the background was stroked. The baseline below puts the middle
        // of the text bounds on the center line: with bounds top -20 and height 24, abs(-20 + 12)
        // = 8, so the ink runs from center-12 to center+12.
        paint.style = Paint.Style.FILL
        // 计算文本垂直的位置。
        val baseline = (abs(bound.top + bound.height() / 2) + verticalCenterLine).toFloat()
        canvas.drawText(
            text ?: "", start, end, x + horizontalPadding, baseline,
            paint
        )
        // 还原画笔状态
        paint.style = preStyle
        paint.textSize = preTextSize
        paint.color = preColor
        paint.isAntiAlias = preIsAntiAlias
    }
}
