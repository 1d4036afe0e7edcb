/*
 * Each tap starts a new WebActivity for the same url, launched from the activity given at
 * construction.
 */
package com.dorronor.mall.activity

import android.view.View

/**
 * Opens the page of all the goods' evaluations in WebActivity.
 */
class AllEvaluationClickListener(private val url: String, private val activity: QiangGouGoodsDetailActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        activity.startActivity(WebActivity.buildIntent(activity, url))
    }
}
