package com.dorronor.mall.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.dorronor.waimai.R

class StrikeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle:
    Int = 0
) : TextView(context, attrs, defStyle) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrikeTextView)
        val isUse = typedArray.getBoolean(0, false)
        typedArray.recycle()
        if (isUse) {
            // Assigning rather than OR-ing replaces every paint flag, so only strike-through stays
            // set; the else branch clears all flags.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //设置画中间横线
        } else {
            paint.flags = 0
        }
    }
}
