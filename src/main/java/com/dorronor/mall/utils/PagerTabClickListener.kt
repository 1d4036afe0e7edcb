/*
 * Switches the pager to the clicked tab's position without animation; the clicked item is ignored.
 */
package com.dorronor.mall.utils

import androidx.viewpager.widget.ViewPager

import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.model.HpTabConfigBean

class PagerTabClickListener<T>(private val pager: ViewPager) : BaseListener<HpTabConfigBean.ConfigBean> {
    override fun onItemClick(position: Int, item: HpTabConfigBean.ConfigBean) {
        pager.setCurrentItem(position, false)
    }
}
