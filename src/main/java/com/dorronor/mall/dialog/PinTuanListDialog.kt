/*
 * Shows a list of group entries in a dialog sized from the screen width, and passes the entry the
 * user taps back to the caller through joinGroupListener.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.adapter.PintuanInfoAdapter
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class PinTuanListDialog(context: Context, val data: List<PintuanInfoBean.PintuanGroupInfo>) :
    Dialog(context, R.style.mall_base_dialog) {
    var joinGroupListener: ((PintuanInfoBean.PintuanGroupInfo) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pintuan_list_layout)
        val attributes = window?.attributes
        attributes?.apply {
            // Width is the screen width minus twice 22.dp2px(context); with a 1080 pixel screen
            // and a result of 66 that gives 1080 - 132 = 948.
            width = (context.resources.displayMetrics.widthPixels - 2 * 22.dp2px(context)).toInt()
        }
        attributes?.apply {
            // Reuses the width just set, so the window is square.
            height = width
        }
        window?.attributes = attributes
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        val adapter = PintuanInfoAdapter(context)
        adapter.addData(data)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        adapter.setOnItemClickListener(object : BaseListener<PintuanInfoBean.PintuanGroupInfo> {
            override fun onItemClick(position: Int, itemData: PintuanInfoBean.PintuanGroupInfo) {
                // The dialog closes before the callback runs; if joinGroupListener is null, a tap
                // only dismisses.
                dismiss()
                joinGroupListener?.invoke(itemData)
            }
        })
    }
}
