/*
 * A fragment that shows six order-list pages in a swipeable pager with a tab strip. newInstance
 * stores a boolean in the arguments bundle, and onCreate reads it back. Once the activity is
 * created, initView fills the pager with six QianggouListFragment pages, each given an index from
 * 0 to 5 and the negated flag, and binds the pager to tab titles from a string array.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.fragment_all_order.*
import kotlin.jvm.JvmStatic

class AllOrderFragment : Fragment() {

    /**
     * Stays true when no arguments bundle is present, which matches the newInstance default.
     */
    private var isAllTypeOrder = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isAllTypeOrder = it.getBoolean(AllOrderFragment.ARG_ALL_TYPE_ORDER)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_order, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * Has to run after onCreateView, because vpPages and stlTabs are found through synthetic
     * lookups on the inflated view. The adapter uses childFragmentManager, so the pages are nested
     * under this fragment.
     */
    fun initView() {
        val fragmentAdapter = FragmentAdapter(childFragmentManager, getFragments())
        vpPages.adapter = fragmentAdapter
        // 预加载pages
        vpPages.offscreenPageLimit = fragmentAdapter.count
        stlTabs.setViewPager(
            vpPages,
            resources.getStringArray(R.array.mall_order)
        )
    }

    /**
     * Each page receives the inverse of isAllTypeOrder, so a default instance passes false to all
     * six pages.
     */
    private fun getFragments(): ArrayList<Fragment> {
        val fragments = arrayListOf<Fragment>()
        fragments.add(QianggouListFragment.newInstance(0, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(1, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(2, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(3, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(4, !isAllTypeOrder))
        fragments.add(QianggouListFragment.newInstance(5, !isAllTypeOrder))
        return fragments
    }

    companion object {
        private val ARG_ALL_TYPE_ORDER = "allTypeOrder"

        /**
         * @return A new instance of fragment AllOrderFragment.
         */
        @JvmStatic
        fun newInstance(isAllTypeOrder: Boolean = true) = AllOrderFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_ALL_TYPE_ORDER, isAllTypeOrder) }
        }
    }

}
