package com.dorronor.mall.widget

import android.content.Context
import com.dorronor.common.utils.dp2px as commonDp2px

// The mall's dp2px, as the common one (com.dorronor.common.utils, CommonUtils.kt).
@JvmName("dp2pxOf")
fun dp2px(dp: Int, context: Context): Float = commonDp2px(dp, context)

fun Int.dp2px(context: Context): Float = this.commonDp2px(context)
