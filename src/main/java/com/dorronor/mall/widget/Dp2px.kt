/*
 * Converts dp and sp to pixels, mostly by delegating to the common utilities.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.dorronor.common.utils.dp2px as commonDp2px
import com.dorronor.common.utils.sp2px as commonSp2px

// The mall's dp2px, as the common one (com.dorronor.common.utils, CommonUtils.kt).
@JvmName("dp2pxOf")
fun dp2px(dp: Int, context: Context): Float = commonDp2px(dp, context)

/**
 * As a JVM static this has the same signature, dp2px(int, Context), as the function above, which
 * is why that one goes by dp2pxOf from Java.
 */
fun Int.dp2px(context: Context): Float = this.commonDp2px(context)

fun sp2px(sp: Int, context: Context): Float = sp.commonSp2px(context)

// dp converted to whole pixels (the px value truncated), for layout sizes.
fun dp(resources: Resources, dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
