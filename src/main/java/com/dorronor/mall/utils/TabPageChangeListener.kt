/*
 * Page change listener that copies the ViewPager's selected index into the shared tab adapter, so
 * the tab strip marks the same page; scroll progress and state changes are ignored.
 */
package com.dorronor.mall.utils

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.dorronor.waimai.home.adapter.HpTabAdapter
import kotlin.jvm.internal.Ref

class TabPageChangeListener(
    private val configList: List<*>,
    private val fragmentManager: FragmentManager,
    private val tabAdapter: Ref.ObjectRef<HpTabAdapter>
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Because tabAdapter is a Ref, the adapter assigned later is used; while element is null,
        // the selection is skipped.
        tabAdapter.element?.selectedIndex = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
