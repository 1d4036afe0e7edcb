/*
 * Shows a bottom-anchored, full-width dialog listing saved addresses, whose single button either
 * confirms the chosen address or asks to add one. Whether the list is null or empty decides both
 * the button text and what its click does, so the two checks must stay in step.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.AddressBean
import com.dorronor.mall.adapter.SelectAddressAdapter
import com.dorronor.waimai.R

/**
 * Description :地址选择弹框
 */
class SelectAddressDialog(
    context: Context,
    private val addressData: List<AddressBean>?,
) : Dialog(context, R.style.mall_base_dialog) {
    /**
     * Called with the adapter's selected address when the list has entries.
     */
    var onSelectedListener: ((address: AddressBean) -> Unit)? = null
    /**
     * Called instead when the list is null or empty.
     */
    var onAddAddressClickListener: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_address_layout)
        val attributes = window?.attributes
        attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.attributes = attributes
        window?.setGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        val adapter = SelectAddressAdapter(context)
        // The list may be null and is handed to the adapter as is.
        adapter.addData(addressData)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // With at least one address the button takes the confirm text, otherwise the add-address
        // text.
        findViewById<Button>(R.id.btBtn).setText(
            if (!addressData.isNullOrEmpty()) R.string.立即免费拿 else R.string.添加地址
        )

        findViewById<Button>(R.id.btBtn).setOnClickListener {
            if (!addressData.isNullOrEmpty()) {
                onSelectedListener?.invoke(adapter.selectAddress!!)
            } else {
                onAddAddressClickListener?.invoke()
            }
            // Dismissal follows the callback, whichever branch ran.
            dismiss()
        }
    }
}
