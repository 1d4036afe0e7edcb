/*
 * Dialog pinned to the bottom of the screen that lists red packets through VipRedPacketAdapter.
 * The list passed to the constructor is loaded in onCreate, and updateData replaces it later. Taps
 * on an entry's claim button go through the adapter listener to onItemClickListener with that
 * entry, and the dialog stays open.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.VipRedPacketAdapter
import com.dorronor.waimai.model.VipRedPacketBean

class VipRedPacketDialog(context: Context,private val packetList:List<VipRedPacketBean.RedPacketBean>) :
    Dialog(context, R.style.Dialog) {
    var onItemClickListener: ((VipRedPacketBean.RedPacketBean) -> Unit)? = null

    /**
     * Assigned only in onCreate, so calling updateData before the dialog has been created throws
     * an uninitialized-property error.
     */
    private lateinit var mAdapter:VipRedPacketAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_vip_red_packet_layout)
        window?.apply {
            attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }.also {
                // Writing the params back applies the full-width, wrap-content size.
                window?.attributes = it
            }
            setGravity(Gravity.BOTTOM)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        // also stores the adapter before apply fills it, and updateData needs that stored
        // reference.
        findViewById<RecyclerView>(R.id.rvList).adapter = VipRedPacketAdapter(context).also {
            mAdapter = it
        }.apply {
            addData(packetList)
            setOnItemClickListener(object : BaseListener<VipRedPacketBean.RedPacketBean> {
                override fun onItemClick(position: Int, itemData: VipRedPacketBean.RedPacketBean?) {
                    // Items that arrive as null are ignored instead of being passed on.
                    itemData?.let { onItemClickListener?.invoke(it) }
                }
            })
        }
    }

    fun updateData(packetList:List<VipRedPacketBean.RedPacketBean>){
        // Clearing before adding replaces the contents rather than appending. An empty list makes
        // the adapter show its placeholder row.
        mAdapter.clearData()
        mAdapter.addData(packetList)
        mAdapter.notifyDataSetChanged()
    }
}
