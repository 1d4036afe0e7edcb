/*
 * Draws an hours:minutes:seconds countdown as a row of rounded boxes with a label string between
 * them, plus an optional fourth box holding tenths of a second. The init block reads sizes, colors
 * and flags from attributes. The lazily built paints and box rectangles capture those values the
 * first time they are used, so later changes to the fields do not reach them. setDeadline stores
 * the remaining milliseconds and starts a Timer that subtracts 100 every 100 ms on a background
 * thread and requests redraws; onDraw turns the count into text through getDrawText. Completion is
 * reported to listener, and detaching the view cancels the timer.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.dorronor.waimai.R
import java.text.DecimalFormat
import java.util.Timer
import kotlin.concurrent.timer

public class CountdownView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {

    private val TAG = CountdownView::class.java.simpleName
    private var textSize: Float = 0f
    private var textColor = Color.BLACK
    private var millisecondTextColor = Color.BLACK
    private var rectBackground = Color.WHITE
    private var rectCorner: Float
    private var millisecondRectBgColor = Color.WHITE
    private var labelPadding: Float = 0f
    private var verticalPadding: Float = 0f
    private var horizontalPadding: Float = 0f
    private var label = ":"
    private var labelColor = Color.BLACK

    /**
     * textPaint draws the digits and is also used to measure "00" and the label for layout, so its
     * text size drives the size of the boxes and of the view.
     */
    private val textPaint: Paint by lazy {
        Paint().apply {
            textSize = this@CountdownView.textSize
            color = textColor
            textAlign = Paint.Align.CENTER
        }
    }

    private val millisecondPaint: Paint by lazy {
        Paint().apply {
            textSize = this@CountdownView.textSize
            color = millisecondTextColor
            textAlign = Paint.Align.CENTER
        }
    }

    private val backgroundPaint: Paint by lazy {
        Paint().apply {
            color = rectBackground
            isAntiAlias = true
        }
    }
    private val millisecondRectBgPaint: Paint by lazy {
        Paint().apply {
            color = millisecondRectBgColor
            isAntiAlias = true
        }
    }
    private val labelPaint: Paint by lazy {
        Paint().apply {
            textSize = this@CountdownView.textSize
            color = labelColor
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Builds four equal boxes, each sized to the bounds of "00" plus twice the horizontal and
     * vertical padding. Box n is offset right by n times (box width + label width + 2 *
     * labelPadding). With a box width of 30, a label width of 4 and labelPadding 3, the left edges
     * fall at paddingStart + 0, 40, 80 and 120. Four boxes are built even when the milliseconds
     * box is hidden.
     */
    private val rects: ArrayList<RectF> by lazy {
        val rectList = arrayListOf<RectF>()
        val textBound = Rect()
        val labelBound = Rect()
        textPaint.getTextBounds("00", 0, 2, textBound)
        textPaint.getTextBounds(label, 0, label.length, labelBound)
        val rectStart = RectF(paddingStart.toFloat(), paddingTop.toFloat(),
                paddingStart + horizontalPadding * 2 + textBound.width(),
                paddingTop + verticalPadding * 2 + textBound.height())
        (0..3).forEach {
            Log.e("For", it.toString())
            val rect = RectF(rectStart)
            rect.offset(it * (rectStart.width() + labelBound.width() + labelPadding * 2), 0f)
            rectList.add(rect)
        }
        return@lazy rectList
    }

    private var millisecondCount: Long = 0
    private var timer: Timer? = null
    var listener: OnCountdownCompleteListener? = null

    private var drawBackground = true
    private var isShowMillisecond = true

    /**
     * The sp2px and dp2px results set here also serve as the fallbacks for the dimension
     * attributes read below.
     */
    init {
        textSize = sp2px(12, context)
        rectCorner = dp2px(2, context)
        labelPadding = dp2px(2, context)
        verticalPadding = dp2px(5, context)
        horizontalPadding = dp2px(2, context)

        attributeSet?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.CountdownView)

            textColor = array.getColor(R.styleable.CountdownView_textColor, Color.BLACK)
            millisecondTextColor = array.getColor(R.styleable.CountdownView_millisecondTextColor, Color.BLACK)
            rectBackground = array.getColor(R.styleable.CountdownView_rectBackground, Color.WHITE)
            textSize = array.getDimension(R.styleable.CountdownView_textSize, textSize)
            rectCorner = array.getDimension(R.styleable.CountdownView_corner, rectCorner)
            millisecondRectBgColor = array.getColor(R.styleable.CountdownView_millisecondRectBgColor,
                    Color.WHITE)
            labelPadding = array.getDimension(R.styleable.CountdownView_labelPadding, labelPadding)
            verticalPadding = array.getDimension(R.styleable.CountdownView_verticalPadding,
                    verticalPadding)
            horizontalPadding = array.getDimension(R.styleable.CountdownView_horizontalPadding,
                    horizontalPadding)
            label = array.getString(R.styleable.CountdownView_label) ?: label
            // The label color falls back to the textColor just read rather than to black, so the
            // label matches the digits unless labelColor is set.
            labelColor = array.getColor(R.styleable.CountdownView_labelColor, textColor)
            drawBackground = array.getBoolean(R.styleable.CountdownView_drawBackground, true)
            isShowMillisecond = array.getBoolean(R.styleable.CountdownView_isShowMillisecond, true)

            // The TypedArray is recycled only after the last attribute has been read from it.
            array.recycle()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the background ticks once the view leaves the window; a later setDeadline creates
        // a new timer.
        timer?.cancel()
    }

    /**
     * 设置截止时间 时间戳（毫秒）
     *
     * @param dateline 截止时间 时间戳（毫秒）
     */
    fun setDeadline(dateline: Long) {
        // The earlier timer is cancelled first so that two timers never decrement the same count.
        timer?.cancel()
        val now = System.currentTimeMillis()
        // A deadline at or before the current time shows zeros and notifies the listener at once,
        // on the calling thread, without starting a timer.
        if (dateline <= now) {
            millisecondCount = 0
            invalidate()
            listener?.onCountdownComplete()
            return
        } else {
            millisecondCount = dateline - now
        }

        Log.e(TAG, millisecondCount.toString())

        // kotlin.concurrent.timer runs the block on its own thread with no initial delay, then
        // every 100 ms. With 250 ms left, the count goes 150, 50, then -50, which is clamped to 0.
        // cancel() here refers to the TimerTask. The listener is posted to the view's thread, and
        // postInvalidate is used because the block runs off the UI thread.
        timer = timer(name = "倒计时", period = 100) {
            millisecondCount -= 100
            if (millisecondCount <= 0) {
                millisecondCount = 0
                cancel()
                post {
                    listener?.onCountdownComplete()
                }
            }
            postInvalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var width = measureWidth(widthMode, widthSize)
        Log.e("width", width.toString())
        var height = measureHeight(heightMode, heightSize)
        Log.e("height", height.toString())

        setMeasuredDimension(width, height)
    }

    /**
     * Picks the natural width when the mode is UNSPECIFIED, the smaller of the natural and offered
     * widths for AT_MOST, and the offered width otherwise; measureHeight applies the same rule.
     */
    private fun measureWidth(widthMode: Int, widthSize: Int): Int {
        val width: Int
        when (widthMode) {
            MeasureSpec.UNSPECIFIED -> width = computeWidth()
            MeasureSpec.AT_MOST -> width = Math.min(widthSize, computeWidth())
            else -> width = widthSize
        }
        return width
    }

    private fun measureHeight(heightMode: Int, heightSize: Int): Int {
        val height: Int
        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> height = computeHeight()
            MeasureSpec.AT_MOST -> height = Math.min(heightSize, computeHeight())
            else -> height = heightSize
        }
        return height
    }

    /**
     * A box is the width of "00" plus two horizontal paddings, and a label slot is the label width
     * plus two label paddings. With milliseconds shown there are 4 boxes and 3 labels, otherwise 3
     * and 2. A box of 30 and a slot of 10 give 4 * 30 + 3 * 10 = 150, plus start and end padding.
     */
    private fun computeWidth(): Int {
        val textBound = Rect()
        val labelBound = Rect()
        textPaint.getTextBounds("00", 0, 2, textBound)
        textPaint.getTextBounds(label, 0, label.length, labelBound)

        val rectWidth = textBound.width() + 2 * horizontalPadding
        val labelWidth = labelBound.width() + 2 * labelPadding

        val rectCount = if (isShowMillisecond) 4 else 3
        val labelCount = if (isShowMillisecond) 3 else 2

        val contentWidth = rectWidth * rectCount + labelWidth * labelCount
        val computeWidth = paddingStart + contentWidth + paddingEnd
        return computeWidth.toInt()
    }

    /**
     * The height is a single box: the height of "00" plus two vertical paddings, plus top and
     * bottom padding.
     */
    private fun computeHeight(): Int {
        val textBound = Rect()
        textPaint.getTextBounds("00", 0, 2, textBound)

        val rectHeght = textBound.height() + 2 * verticalPadding
        val contentHeight = rectHeght
        val computeHeight = paddingTop + contentHeight + paddingBottom
        return computeHeight.toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            if (drawBackground) {
                drawRectBackground(canvas)
            }
            drawText(canvas)
            drawLabel(canvas)
        }
    }

    /**
     * Every box except the last uses backgroundPaint. The last box holds the tenths digit, uses
     * its own paint and is skipped when milliseconds are hidden.
     */
    private fun drawRectBackground(canvas: Canvas) {
        rects.indices.forEach {
            if (it < rects.size - 1) {
                canvas.drawRoundRect(rects[it], rectCorner, rectCorner, backgroundPaint)
            } else {
                if (isShowMillisecond) {
                    canvas.drawRoundRect(rects[it], rectCorner, rectCorner, millisecondRectBgPaint)
                }
            }
        }
    }

    private fun drawText(canvas: Canvas) {
        val drawText: Map<String, String> = getDrawText()
        val firstRect = rects[0]
        val fontMetrics = textPaint.fontMetrics
        // The baseline centres the font's top-to-bottom span on the box. With top -20, bottom 5
        // and centerY 20, it is 20 + 12.5 - 5 = 27.5. All cells share this baseline because the
        // boxes sit in one row.
        val baseLine = firstRect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        canvas.drawText(drawText["hour"]!!, firstRect.centerX(), baseLine, textPaint)
        canvas.drawText(drawText["minute"]!!, rects[1].centerX(), baseLine, textPaint)
        canvas.drawText(drawText["second"]!!, rects[2].centerX(), baseLine, textPaint)
        if (isShowMillisecond) {
            canvas.drawText(drawText["millisecond"]!!, rects[3].centerX(), baseLine,
                    millisecondPaint)
        }
    }

    private fun drawLabel(canvas: Canvas) {
        val firstRect = rects[0]
        val fontMetrics = textPaint.fontMetrics
        val baseline = firstRect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        // A label goes in each gap between consecutive boxes: three gaps with milliseconds, two
        // without. x is the midpoint between a box's right edge and the next box's left edge.
        val startCount = if (isShowMillisecond) 0..2 else 0..1

        for (index in startCount) {
            var x = rects[index].right + (rects[index + 1].left - rects[index].right) / 2
            canvas.drawText(label, x, baseline, labelPaint)
        }
    }

    /**
     * Pads to two digits, so 7 prints as "07".
     */
    private val numberFormat = DecimalFormat("00")

    private fun getDrawText(): Map<String, String> {
        // The fields are taken off in turn. For example, 3,723,450 ms gives hour 1, minute 2,
        // second 3, and the tenths digit (450 % 1000) / 100 = 4. The millisecond entry is a single
        // digit from 0 to 9.
        var hour: Long = millisecondCount / (60 * 60 * 1000)
        var minute = (millisecondCount - hour * (60 * 60 * 1000)) / (60 * 1000)
        var second = (millisecondCount - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / (1000)
        var millisecond = (millisecondCount % 1000) / 100

        val map = hashMapOf<String, String>()
        // Counts of 100 hours or more show as 99 so the text stays two digits; minutes and seconds
        // are left unchanged.
        if (hour > 99) {
            hour = 99
        }

        map["hour"] = numberFormat.format(hour)
        map["minute"] = numberFormat.format(minute)
        map["second"] = numberFormat.format(second)
        map["millisecond"] = millisecond.toString()

        return map
    }

    /**
     * Called when the count reaches zero, or at once when setDeadline receives a deadline that has
     * already passed.
     */
    interface OnCountdownCompleteListener {
        fun onCountdownComplete()
    }
}
