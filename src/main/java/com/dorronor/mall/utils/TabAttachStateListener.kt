package com.dorronor.mall.utils

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.dorronor.waimai.home.adapter.HpTabAdapter
import com.dorronor.waimai.home.fragment.HomeListFragment
import kotlin.jvm.internal.Ref

class TabAttachStateListener(
    private val viewPager: ViewPager,
    private val fragmentList: List<HomeListFragment>,
    private val configList: List<*>,
    private val fragmentManager: FragmentManager,
    private val tabAdapter: Ref.ObjectRef<HpTabAdapter>
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View?) {

    }

    override fun onViewDetachedFromWindow(v: View?) {

        // All fragments in fragmentList go in one transaction, applied at once so that a rebuilt
        // pager never finds the old pages by their tags. It is allowed after the manager has saved
        // its state, and dropped once the manager is destroyed.
        val transaction = fragmentManager.beginTransaction()
        for (id in fragmentList) {
            transaction.remove(id)
        }
        transaction.commitNowAllowingStateLoss()
        // Unregistered after cleanup, so a later attach and detach does not remove the fragments
        // again.
        viewPager.removeOnAttachStateChangeListener(this)
    }

}
