/*
 * The list is read on every call, so its order is the page order. A position outside it throws
 * IndexOutOfBoundsException.
 */
package com.dorronor.mall.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A ViewPager adapter over a fixed list of fragments, one page each.
 */
class FragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
