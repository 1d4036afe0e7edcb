/*
 * Routes a tap on an activity block's sixth entry through JHRoute; the tap needs data.content to
 * hold at least six entries, since the index is not checked.
 */
package com.dorronor.mall.utils

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean

class ActivitySixthContentClickListener(private val data: HpActivityBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Routes the sixth content entry's link; a null entry passes null on.
        JHRoute.route(data.content[5]?.advlink)
    }
}
