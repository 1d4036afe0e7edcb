/*
 * Holds the dialog it is attached to, because findViewById is called on the AlertDialog rather
 * than on the callback's DialogInterface; the message is recoloured each time the dialog is shown.
 */
package com.dorronor.waimai.home.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

internal class LocationDeniedShowListener(val alertDialog: AlertDialog) :
    DialogInterface.OnShowListener {
    /**
     * Colours the location-denied message once the dialog has built its views; a missing message
     * view is skipped.
     */
    override fun onShow(dialog: DialogInterface?) {
        alertDialog.findViewById<TextView>(android.R.id.message)
            ?.setTextColor(Color.parseColor("#14AAE4"))
    }
}
