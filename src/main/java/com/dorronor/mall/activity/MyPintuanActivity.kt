/*
 * Shows the user's group-buy lists as six tabs of PintuanListFragment, each built with a status
 * code. It reuses the bargain screen's layout and takes its tab titles from its own string array.
 * The page limit keeps all six fragments alive once they have been created.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.mall.fragment.PintuanListFragment
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_my_bargain.*

class MyPintuanActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bargain)
        val adapter = FragmentAdapter(supportFragmentManager, getFragments())
        // The limit equals the page count of 6, so switching tabs never destroys a page.
        vpPages.offscreenPageLimit = adapter.count
        vpPages.adapter = adapter
        stlTabs.setViewPager(vpPages, resources.getStringArray(R.array.mall_my_pintuan))
        tvTitle.setText(R.string.mall_我的拼团)
        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun getFragments(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            add(PintuanListFragment.newInstance(0))
            add(PintuanListFragment.newInstance(1))
            add(PintuanListFragment.newInstance(2))
            // Codes run 0, 1, 2, 5, 3, 4. Titles from R.array.mall_my_pintuan are paired with
            // pages by index, so both lists must be kept in the same order.
            add(PintuanListFragment.newInstance(5))
            add(PintuanListFragment.newInstance(3))
            add(PintuanListFragment.newInstance(4))
        }
    }
}
