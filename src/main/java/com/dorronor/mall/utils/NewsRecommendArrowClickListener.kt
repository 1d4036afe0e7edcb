/*
 * Handles a tap on the news recommendation arrow by routing the section's advlink through JHRoute;
 * the link is read when tapped rather than when the listener is built.
 */
package com.dorronor.mall.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.utils.JHRoute

class NewsRecommendArrowClickListener(
    private val parent: ViewGroup,
    private val newsRecommend: HpNewsRecommend
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // TextUtils.isEmpty also covers null, so a missing link makes the click do nothing.
        if (!TextUtils.isEmpty(newsRecommend.advlink)) {
            JHRoute.route(newsRecommend.advlink)
        }
    }
}
