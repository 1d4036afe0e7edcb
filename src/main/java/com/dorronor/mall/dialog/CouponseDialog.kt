/*
 * Lists a shop's coupons in a full-height bottom sheet. The given data is copied into a
 * ShopCouponsAdapter; tapping an item runs updateDataAction, so the owner can refresh, and then
 * closes the dialog. The bottom button is shown only when some coupon has receive_status "0", and
 * tapping it opens login when there is no token or otherwise just closes the dialog.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.mall.adapter.ShopCouponsAdapter
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.waimai.R

class CouponseDialog(
    context: Context,
    val data: List<ShopCouponsBean.ItemsBean>
) :
    BottomSheetDialog(context, R.style.mall_bottom_dialog) {


    private var mBehavior: BottomSheetBehavior<View>? = null
    /**
     * Set by the owner before an item is tapped; while null, an item tap only dismisses.
     */
    var updateDataAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_coupons_layout)
        val window = this.window
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.attributes?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Writes the modified attributes back so the window picks up the full-screen size.
        window?.attributes = window?.attributes

        val bottomSheet =
            this.findViewById<View>(com.lxj.xpopup.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            mBehavior = BottomSheetBehavior.from(bottomSheet)
        }
        findViewById<RecyclerView>(R.id.rvCoupons).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCoupons).layoutManager =
            LinearLayoutManager(context)
        val adapter = ShopCouponsAdapter()
        adapter.data.addAll(data)
        adapter.onItemClick = {
            updateDataAction?.invoke()
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvCoupons).adapter =
            adapter

        // Null statuses are excluded; for statuses "1", "0" and null exactly one coupon matches
        // and the button is visible, while all "1" hides it.
        val listCoupons = data.filter { it.receive_status != null && "0" == it.receive_status }
        findViewById<Button>(R.id.bt_cancel).visibility =
            if (listCoupons.isEmpty()) View.GONE else View.VISIBLE

        findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            // A null or empty Api.TOKEN counts as logged out; the dialog is not dismissed, so it
            // stays behind the login screen.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
            } else {
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
