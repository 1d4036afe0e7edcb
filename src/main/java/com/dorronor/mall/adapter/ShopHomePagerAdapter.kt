/*
 * The page count comes from fragments alone, and titles are matched to it by index. titles must
 * have at least as many entries, or getPageTitle throws for the extra pages.
 */
package com.dorronor.mall.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The shop home page's category pages: fragment i under tab title i.
 */
class ShopHomePagerAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
