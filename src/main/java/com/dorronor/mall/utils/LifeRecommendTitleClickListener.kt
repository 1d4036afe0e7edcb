/*
 * On click, routes the advlink of the life-recommend title info passed in.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.utils.JHRoute

class LifeRecommendTitleClickListener(private val titleInfo:HpLifeRecommendBean.TitleInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        JHRoute.route(titleInfo.advlink)
    }
}
