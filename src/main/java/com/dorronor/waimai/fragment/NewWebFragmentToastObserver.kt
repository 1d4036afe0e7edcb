/*
 * One shared, stateless instance that passes every observed string straight to ToastUtil.show.
 */
package com.dorronor.waimai.fragment

import androidx.lifecycle.Observer

import com.dorronor.mall.ToastUtil

/**
 * Shows each message as a toast; a null message throws at !!.
 */
internal object NewWebFragmentToastObserver : Observer<String> {
    override fun onChanged(message: String?) {
        ToastUtil.show(message!!)
    }
}
