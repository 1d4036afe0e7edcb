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

        // All fragments in fragmentList go in one transaction. commitNow applies it before
        // returning and throws if the manager has already saved its state.
        val transaction = fragmentManager.beginTransaction()
        for (id in fragmentList) {
            transaction.remove(id)
        }
        transaction.commitNow()
        // Unregistered after cleanup, so a later attach and detach does not remove the fragments
        // again.
        viewPager.removeOnAttachStateChangeListener(this)
    }

}
