package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

class ActivityClickListener22(private val data: HpActivityBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Routes the link of content entry 2; a null entry passes null on.
        JHRoute.route(data.content[2]?.advlink)
    }
}
