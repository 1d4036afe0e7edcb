/*
 * Routes a tap on the same-city recommendation header to the link held in its title object; the
 * link is read when tapped, and title itself must be non-null or the tap throws.
 */
package com.dorronor.mall.utils

import android.text.TextUtils
import android.view.View

import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeSameCityInfoRecommend

class SameCityHeadClickListener(private val sameCityTuijianBean: HomeSameCityInfoRecommend) : View.OnClickListener {

    override fun onClick(v: View) {
        // Null or empty links are skipped, so tapping a header without a link does nothing.
        if (!TextUtils.isEmpty(sameCityTuijianBean.title.advlink))
            JHRoute.route(sameCityTuijianBean.title.advlink)
    }
}
