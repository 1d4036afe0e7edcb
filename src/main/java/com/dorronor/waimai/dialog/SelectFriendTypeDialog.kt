/*
 * Centred dialog with two options that reports the tapped one as a Boolean and then closes itself.
 * v_friend_wechat reports true and v_friend_normal reports false.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class SelectFriendTypeDialog(context: Context) :
    Dialog(context, R.style.Dialog) {
    var onSelectListener: ((Boolean) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_friend_layout)
        window?.attributes?.apply {
            gravity = Gravity.CENTER
            // Leaves a 50dp margin on each side. For example, a 1080px-wide screen at 3x density
            // gives 1080 - 150 * 2 = 780px.
            width =
                context.resources.displayMetrics.widthPixels - dp2px(50, context).toInt() * 2
        }?.let {
            // Assigning the edited params back is what makes the window apply the new gravity and
            // width.
            window!!.attributes = it
        }
        findViewById<View>(R.id.v_friend_normal).setOnClickListener {
            onSelectListener?.invoke(false)
            dismiss()
        }
        findViewById<View>(R.id.v_friend_wechat).setOnClickListener {
            onSelectListener?.invoke(true)
            dismiss()
        }
    }
}
