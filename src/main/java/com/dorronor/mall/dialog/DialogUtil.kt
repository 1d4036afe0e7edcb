/*
 * Builds a bare progress dialog; getLoadingDialog only creates it, so callers show and dismiss it
 * themselves.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

object DialogUtil {

    /**
     * A spinner shown while a request runs. Back cancels it; a tap outside does not.
     */
    @JvmStatic
    fun getLoadingDialog(context: Context): Dialog {
        return Dialog(context).apply {
            // The title feature must be requested before setContentView, or the Dialog throws an
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            setCanceledOnTouchOutside(false)
        }
    }
}
