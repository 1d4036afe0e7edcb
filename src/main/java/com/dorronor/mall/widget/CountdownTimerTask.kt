/*
 * Each run counts a CountdownTextView down by one second, then either shows the remaining minutes
 * and seconds or, at zero, reports the end and stops.
 */
package com.dorronor.mall.widget

import com.dorronor.waimai.R

import java.util.TimerTask

/**
 * CountdownTextView倒计时task
 */
class CountdownTimerTask(private val countdownView: CountdownTextView) : TimerTask() {

    override fun run() {
        countdownView.second = countdownView.second - 1
        if (countdownView.second <= 0) {
            // Timer runs this on its own thread, so view work is posted to the view.
            countdownView.post{
                countdownView.mCountdownScope?.listener?.onEnd()
            }
            // Cancelling stops further runs, so onEnd fires once.
            cancel()
        } else {
            // For example, 125 seconds gives m = 2 and s = 5.
            val m = countdownView.second / 60
            val s = countdownView.second % 60
            val content = countdownView.context.getString(R.string.mall_pay_format, m, s)
            countdownView.post{
                countdownView.text = content
            }
        }
    }

}
