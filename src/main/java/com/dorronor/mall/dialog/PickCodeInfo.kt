package com.dorronor.mall.dialog

/**
 * What PickCodeDialog shows for a pickup order: the goods title, count and spec (type), when the
 * code runs out, the pickup code, and whether it has been used.
 */
class PickCodeInfo(
    val title: String?,
    val count: Int,
    val type: String?,
    val endTime: Long,
    val code: String?,
    val isUsed: Boolean
)
