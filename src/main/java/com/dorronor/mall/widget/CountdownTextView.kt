/*
 * Turns a count of seconds into a minutes-and-seconds label and keeps it ticking with a
 * java.util.Timer, with second as the counter that the view and its timer task share. Only one
 * timer lives at a time: setPayDeadline replaces it, and cancelTime or detaching drops it.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorronor.waimai.R
import java.util.Timer

/**
 * An order button that counts down the time left to pay: setPayDeadline(seconds) shows
 * R.string.mall_pay_format and a CountdownTimerTask lowers [second] once a second; at zero it calls
 * the end listener of [mCountdownScope]. cancelTime stops the countdown, as does leaving the
 * window.
 */
class CountdownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Seconds left to pay. */
    var second: Long = 0

    var mCountdownScope: CountdownScope? = null

    /**
     * Null whenever no countdown is running.
     */
    private var timer: Timer? = null

    fun setPayDeadline(seconds: Long) {
        // Cancelling first keeps a second call from leaving two timers lowering the same counter.
        cancelTime()
        second = seconds
        // For example, 125 seconds shows as 2 and 5 in the format; the label then waits a full
        // second before the first tick.
        text = context.getString(R.string.mall_pay_format, second / 60, second % 60)
        timer = Timer().apply {
            schedule(CountdownTimerTask(this@CountdownTextView), 1000, 1000)
        }
    }

    fun cancelTime() {
        // Timer.cancel drops every scheduled tick, and nulling the field makes a repeated call do
        // nothing.
        timer?.cancel()
        timer = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTime()
    }

    /** What a countdown reports. */
    class CountdownScope {
        var listener: OnCountdownEndListener? = null
    }

    interface OnCountdownEndListener {
        fun onEnd()
    }
}
