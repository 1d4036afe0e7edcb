/*
 * Gathers every registered subscription in one CompositeDisposable, so a view model's pending
 * requests all end together when the framework clears it.
 */
package com.dorronor.common.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps the view model's requests (`disposable.register(viewModel)`) and disposes of them when
 * the view model is cleared.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()

    fun register(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear rather than dispose: current subscriptions are disposed, but the container can
        // still accept new ones.
        disposables.clear()
    }
}
