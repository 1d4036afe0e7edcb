/*
 * Each click opens WebActivity on the url fixed when this listener was built.
 */
package com.dorronor.mall.activity

import android.view.View

internal class EvaluationLinkClickListener(private val url: String, private val activity:
BargainGoodsDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.startActivity(WebActivity.buildIntent(activity, url))
    }
}
