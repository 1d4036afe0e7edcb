/*
 * Click handler that opens the given url in WebActivity; buildIntent adds FLAG_ACTIVITY_NEW_TASK
 * to that intent.
 */
package com.dorronor.mall.activity

import android.view.View

class QiangGouEvaluationLinkClickListener(private val url: String, private val activity: QiangGouGoodsDetailActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        activity.startActivity(WebActivity.buildIntent(activity, url))
    }
}
