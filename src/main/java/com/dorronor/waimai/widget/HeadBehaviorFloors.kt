package com.dorronor.waimai.widget

/** Where the shop screen's header stops when closed: below the 44dp toolbar of activity_shop. */
fun computeFirsFloor(behavior: HeadBehavior): Int = behavior.dp2px(44, behavior.mContext).toInt()

/** The height of the shop screen's bottom bar, 50dp. */
fun computeBottomMargin(behavior: HeadBehavior): Int = behavior.dp2px(50, behavior.mContext).toInt()
