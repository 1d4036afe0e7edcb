/*
 * Exposes the common base view model's register as addDisposable, so mall view models hand every
 * subscription they start to the base class.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import io.reactivex.disposables.Disposable

/**
 * The mall's view models: their requests are disposed of when the view model is cleared.
 */
open class BaseViewModel(application: Application) :
    com.dorronor.common.viewmodel.BaseViewModel(application) {

    fun addDisposable(disposable: Disposable) {
        register(disposable)
    }
}
