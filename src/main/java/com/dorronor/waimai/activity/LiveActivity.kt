/*
 * Hosts two live-stream pages in one container and switches between them with two tab views.
 * initView builds the page list, clears old pages from the fragment manager, adds the first page
 * and wires the tabs. selectTab marks the chosen tab and calls switchPage, which hides the current
 * page and then shows or adds the target. currentPage and fragments must be set by initView before
 * any tab click.
 */
package com.dorronor.waimai.activity

import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.LiveAttentionListFragment
import com.dorronor.waimai.fragment.LiveBaseFragment
import com.dorronor.waimai.fragment.LivePageFragment
import kotlinx.android.synthetic.main.activity_live.*

class LiveActivity : BaseActivity() {

    private lateinit var currentPage: LiveBaseFragment
    private var fragments = ArrayList<LiveBaseFragment>()

    override fun initView() {
        setContentView(R.layout.activity_live)
        val liveHomeFragment = LivePageFragment()
        val liveAttentionListFragment = LiveAttentionListFragment()
        fragments.let {
            it.add(liveHomeFragment)
            it.add(liveAttentionListFragment)
        }
        currentPage = liveHomeFragment
        fl_content.removeAllViews()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Removing LiveBaseFragment instances the manager already holds keeps pages from stacking
        // in the container.
        fragmentManager.fragments.filterIsInstance<LiveBaseFragment>().forEach { transaction.remove(it) }
        transaction.add(com.taihaomai.shb.R.id.fl_content, currentPage)
        transaction.commit()
        mTvTabHome.isSelected = true
        mTvTabHome.setOnClickListener { selectTab(0) }
        mTvTabAttention.setOnClickListener { selectTab(1) }
    }

    // Index 0 is the home page and 1 the attention list, in the order they were added to
    // fragments.
    private fun selectTab(index: Int) {
        mTvTabHome.isSelected = index == 0
        mTvTabAttention.isSelected = index == 1
        switchPage(fragments[index])
    }

    override fun initData() {
    }

    fun switchPage(fragment: LiveBaseFragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (currentPage != null) {
            //隐藏当前fragment
            if (currentPage != fragment) {
                if (!currentPage.isHidden) transaction.hide(currentPage)
                currentPage = fragment
                // Pages are hidden rather than removed, so a page that was shown before is shown
                // again instead of being added a second time.
                if (fragment.isAdded) transaction.show(currentPage) else transaction.add(
                    com.taihaomai.shb.R.id.fl_content,
                    currentPage
                )
            }
        }
        transaction.commit()
    }
}
