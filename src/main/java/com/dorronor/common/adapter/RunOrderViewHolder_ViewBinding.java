/*
 * Connects each view field of RunOrderViewHolder to the view with the matching id under source,
 * and clears those fields again in unbind. The constructor must get a source view that contains
 * every id looked up here, or the binding fails.
 */
package com.dorronor.common.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.dorronor.waimai.R;

public class RunOrderViewHolder_ViewBinding implements Unbinder {
    private RunOrderViewHolder target;

    public RunOrderViewHolder_ViewBinding(RunOrderViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view is not of
        // the given class; the quoted field name is used in that error message.
        target.stvType = Utils.findRequiredViewAsType(source, R.id.stv_type, "field 'stvType'", SuperTextView.class);
        target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tvOrderInfo'", TextView.class);
        target.tvOrderMsg = Utils.findRequiredViewAsType(source, R.id.tv_order_msg, "field 'tvOrderMsg'", TextView.class);
        target.tvGouAddr = Utils.findRequiredViewAsType(source, R.id.tv_gou_addr, "field 'tvGouAddr'", TextView.class);
        target.tvFaAddr = Utils.findRequiredViewAsType(source, R.id.tv_fa_addr, "field 'tvFaAddr'", TextView.class);
        target.tvPeiAmount = Utils.findRequiredViewAsType(source, R.id.tv_pei_amount, "field 'tvPeiAmount'", TextView.class);
        target.llPeiAmount = Utils.findRequiredViewAsType(source, R.id.ll_pei_amount, "field 'llPeiAmount'", LinearLayout.class);
        target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
        target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
        target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
        target.ivGou = Utils.findRequiredViewAsType(source, R.id.iv_gou, "field 'ivGou'", ImageView.class);
        // vBg is a plain View field, so it uses findRequiredView, which does no type check.
        target.vBg = Utils.findRequiredView(source, R.id.v_bg, "field 'vBg'");
        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    }

    @Override
    public void unbind() {
        RunOrderViewHolder target = this.target;
        // A second unbind throws instead of passing silently. Clearing target first means this
        // object keeps no reference to the holder afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stvType = null;
        target.tvOrderInfo = null;
        target.tvOrderMsg = null;
        target.tvGouAddr = null;
        target.tvFaAddr = null;
        target.tvPeiAmount = null;
        target.llPeiAmount = null;
        target.tvOne = null;
        target.tvPay = null;
        target.llOrder = null;
        target.ivGou = null;
        target.vBg = null;
        target.tvDel = null;
    }
}
