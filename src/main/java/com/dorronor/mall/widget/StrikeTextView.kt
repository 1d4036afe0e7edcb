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
            // OR-ing keeps the existing paint flags and adds strike-through;
            // the else branch clears only the strike-through flag.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置画中间横线
        } else {
            paint.flags = paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }
}
