/*
 * Shows a bottom sheet of coupons that reports the chosen coupon's unique id to selectListener and
 * opens fully expanded. onCreate fills in the title, button text and list and captures the sheet's
 * behavior; onStart, which runs after it, then expands that sheet and skips the collapsed state.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.adapter.CouponsInterface
import com.dorronor.mall.adapter.CouponsListAdapter
import com.dorronor.waimai.R

class SelectCouponsDialog(
    context: Context,
    val data: List<CouponsInterface>,
    val title: String,
    val btnText: String
) : BottomSheetDialog(context, R.style.mall_bottom_dialog) {
    var selectListener: ((uniqueId: String) -> Unit)? = null
    /**
     * Copied into the adapter during onCreate, so it must be set before the dialog is first shown
     * to mark a coupon as selected.
     */
    var selectUniqueId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_coupons_dialog)
        findViewById<TextView>(R.id.tvTitle).text = title
        val attributes = window?.attributes
        attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        attributes?.apply {
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.attributes = attributes
        // If the sheet container is not found, mBehavior stays null and onStart leaves the sheet
        // as it is.
        val sheet = findViewById<View>(com.lxj.xpopup.R.id.design_bottom_sheet)
        if (sheet != null) {
            mBehavior = BottomSheetBehavior.from(sheet)
        }
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        val adaptet = CouponsListAdapter(context)
        adaptet.addData(data)
        adaptet.selectedUniqueId = selectUniqueId
        adaptet.setOnItemClickListener(object : BaseListener<CouponsInterface> {
            override fun onItemClick(position: Int, itemData: CouponsInterface) {
                // The id is reported before the dialog closes.
                selectListener?.invoke(itemData.getUniqueId())
                dismiss()
            }
        })
        findViewById<RecyclerView>(R.id.rvList).adapter = adaptet
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            // The close button also reports through selectListener, so a listener receives "-1"
            // rather than a coupon id when this button is used.
            selectListener?.invoke("-1")
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setText(btnText)
    }

    private var mBehavior: BottomSheetBehavior<View>? = null

    override fun onStart() {
        super.onStart()
        mBehavior?.skipCollapsed = true
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
