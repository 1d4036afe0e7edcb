/*
 * Shows the user's bargain lists as six tabs in a view pager, each a BargainListFragment built
 * with a status code. Tab titles come from a string array resource, and the page limit keeps every
 * fragment alive once it has been created.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.mall.fragment.BargainListFragment
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_my_bargain.*

class MyBargainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bargain)
        val adapter = FragmentAdapter(supportFragmentManager, getFragments())
        vpPages.adapter = adapter
        // The count is 6, so no page is destroyed when the user switches between tabs.
        vpPages.offscreenPageLimit = adapter.count
        stlTabs.setViewPager(vpPages, resources.getStringArray(R.array.mall_my_bargain))
        tvTitle.setText(R.string.mall_我的砍价)
        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun getFragments(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            add(BargainListFragment.newInstance(0))
            add(BargainListFragment.newInstance(1))
            add(BargainListFragment.newInstance(2))
            // Codes run 0, 1, 2, 5, 3, 4. Titles from R.array.mall_my_bargain are paired with
            // pages by index, so reordering this list means reordering that array as well.
            add(BargainListFragment.newInstance(5))
            add(BargainListFragment.newInstance(3))
            add(BargainListFragment.newInstance(4))
        }
    }
}
