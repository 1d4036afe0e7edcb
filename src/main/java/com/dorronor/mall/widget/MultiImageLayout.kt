/*
 * Places image children in one row, each starting 80% of the previous child's layout width to the
 * right, so that neighbouring images overlap. setAdapter replaces all children with CircleImage
 * views sized by dp(resources, 30) and has Glide load each bitmap from its URL; one overload stops
 * before morePos. onMeasure sums the measured child widths into totalWidth and keeps the tallest
 * child in maxHeight, and measureWidth and measureHeight then clamp these against the parent's
 * spec.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dorronor.waimai.mine.widget.CircleImage

class MultiImageLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var totalWidth = 0

    private var maxHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Both totals are reset on each pass because onMeasure can run several times and the loop
        // adds to them.
        totalWidth = 0
        maxHeight = 0

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        measureChildren(widthMeasureSpec, heightMeasureSpec)

        (0 until childCount).forEach {
            val child = getChildAt(it)
            totalWidth += child.measuredWidth
            maxHeight = maxOf(maxHeight, child.measuredHeight)
        }

        setMeasuredDimension(measureWidth(widthMode, widthSize), measureHeight(heightMode, heightSize))
    }


    private fun measureWidth(mode: Int, size: Int) = when (mode) {
        MeasureSpec.AT_MOST -> minOf(size, totalWidth)
        MeasureSpec.UNSPECIFIED -> totalWidth
        MeasureSpec.EXACTLY -> size
        else -> totalWidth
    }

    private fun measureHeight(mode: Int, size: Int) = when (mode) {
        MeasureSpec.AT_MOST -> minOf(size, maxHeight)
        MeasureSpec.UNSPECIFIED -> maxHeight
        MeasureSpec.EXACTLY -> size
        else -> maxHeight
    }


    /**
     * Children are placed from x = 0 using the width and height in their layout params rather than
     * their measured size, and all rows start at the top. With a width of 90, the left edges fall
     * at 0, 72 and 144.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var offset = 0
        (0 until childCount).forEach {
            val child = getChildAt(it) ?: return

            val lp = child.layoutParams

            child.layout(offset, 0, offset + lp.width, lp.height)

            // children overlap by a fifth of their width
            offset += (lp.width - lp.width * 0.2).toInt()
        }
    }

    /**
     * Existing children are removed first so that repeated calls do not stack images. Only items
     * with an index below morePos get a view, so five URLs with morePos 3 give three images.
     */
    fun setAdapter(data: List<String>, morePos: Int) {
        removeAllViews()

        data.forEachIndexed { index, url ->
            if (index >= morePos) return@forEachIndexed

            val lp = ViewGroup.LayoutParams(dp(resources, 30), dp(resources, 30))

            val image = CircleImage(context)

            if (index == morePos) {
                image.setBackgroundColor(Color.parseColor("#FF0000"))
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(image)
            }

            addView(image, lp)
        }
    }

    /**
     * Adds one image per URL, with no limit on the count.
     */
    fun setAdapter(data: List<String>) {
        removeAllViews()

        data.forEach { url ->

            val lp = ViewGroup.LayoutParams(dp(resources, 30), dp(resources, 30))

            val image = CircleImage(context)

            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(image)

            addView(image, lp)
        }
    }
}
