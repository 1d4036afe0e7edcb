/*
 * Defers a page's data loading until the page is both resumed and the visible pager page. Two
 * paths lead to loadIfVisible: onResume covers a page that is already visible, and
 * setUserVisibleHint covers a pager switch made after the page was resumed. The loaded flag makes
 * lazyLoads run once per view, and onDestroyView clears it.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A pager page that loads its data only when it is first shown: getLayoutRes is its layout,
 * initViews sets the views up, lazyLoads runs once, the first time the page's view is visible.
 */
abstract class LazyFragment : Fragment() {
    private var loaded = false

    abstract fun getLayoutRes(): Int

    abstract fun initViews()

    abstract fun lazyLoads()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view is filled again the next time it is shown.
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        loadIfVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the fragment is resumed or has a view; only a resumed
        // fragment loads here, and the rest wait for onResume.
        if (isResumed) {
            loadIfVisible()
        }
    }

    @Suppress("DEPRECATION")
    private fun loadIfVisible() {
        if (!loaded && userVisibleHint) {
            // Set before lazyLoads runs, so a second call made during loading finds the flag
            // already set and returns.
            loaded = true
            lazyLoads()
        }
    }
}
