package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

class ActivityClickListener28(private val data: HpActivityBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the link configured on this activity block's title.
        JHRoute.route(data.title.advlink)
    }
}
