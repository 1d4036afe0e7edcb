/*
 * Fills one order row from a CommonOrderItemBean and turns every tap into a call to
 * getOnActionClickListener() with a string action key and the bean. The constructor binds the
 * views, so bindData can only run after construction. bindData first fills the type label, product
 * line, addresses and fee. It then sets which of tvPay and tvOne is visible from
 * RunOrderStatus.dealWith(getBtn()). Each listener checks for a null listener only at tap time, so
 * a tap before a listener is set does nothing.
 */
package com.dorronor.common.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.dorronor.common.model.CommonOrderItemBean;
import com.dorronor.common.utils.RunOrderStatus;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;

public class RunOrderViewHolder extends AbsCommonOrderViewHolder {
    private static final String TAG = "RunOrderViewHolder";

    public RunOrderViewHolder(View itemView) {
        super(itemView);
        // ButterKnife assigns every @BindView field here, once per holder; the same views are then
        // refilled by each bindData call when the row is reused.
        ButterKnife.bind(this, itemView);
    }

    @BindView(R.id.stv_type)
    SuperTextView stvType;
    @BindView(R.id.tv_order_info)
    TextView tvOrderInfo;
    @BindView(R.id.tv_order_msg)
    TextView tvOrderMsg;
    @BindView(R.id.tv_gou_addr)
    TextView tvGouAddr;
    @BindView(R.id.tv_fa_addr)
    TextView tvFaAddr;
    @BindView(R.id.tv_pei_amount)
    TextView tvPeiAmount;
    @BindView(R.id.ll_pei_amount)
    LinearLayout llPeiAmount;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.iv_gou)
    ImageView ivGou;
    @BindView(R.id.v_bg)
    View vBg;
    @BindView(R.id.tv_del)
    TextView tvDel;


    @Override
    public void bindData(final CommonOrderItemBean itemBean) {
        // Each bind replaces the earlier listener, since a view keeps only one, so a tap always
        // reports the bean from the most recent bind.
        vBg.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("run_order_list", itemBean);
            }
        });
        // Only "mai" and "song" set the label and icon; any other value, null included, leaves the
        // label and icon from the previous bind of a reused row.
        if ("mai".equals(itemBean.getFrom())) {
            //帮我买
            stvType.setText(R.string.帮我买);
            ivGou.setImageResource(R.mipmap.icon_gou);
        } else if ("song".equals(itemBean.getFrom())) {
            //帮我送
            stvType.setText(R.string.帮我送);
            ivGou.setImageResource(R.mipmap.icon_fa);
        }


        tvOrderMsg.setText(itemBean.getMsg());

        // Each product is followed by one space, so ["A", "B"] becomes "A B ". A null or empty
        // list sets the text to null, so a reused row does not keep old products.
        if (itemBean.getProduct() != null && itemBean.getProduct().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < itemBean.getProduct().size(); i++) {
                sb.append(itemBean.getProduct().get(i) + " ");
            }
            tvOrderInfo.setText(sb.toString());
        } else {
            tvOrderInfo.setText(null);
        }

        tvGouAddr.setText(itemBean.getM_addr());
        tvFaAddr.setText(itemBean.getS_addr());
        // The fee is appended after the currency sign by plain string concatenation, so it shows
        // exactly as the bean returns it, unformatted.
        tvPeiAmount.setText("￥" + itemBean.getPei_amount());
        llOrder.setOnClickListener(v -> {
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("run_detail", itemBean);
            }
        });
        // Only the RunOrderStatus codes CUI to CONFIRM are handled. Each handled case sets the visibility of both
        // tvPay and tvOne, so a reused row shows only this state's buttons. Any other code leaves
        // both exactly as the previous bind set them.
        switch (RunOrderStatus.dealWith(itemBean.getBtn())) {
            case RunOrderStatus.CUI:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("催单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_cui", itemBean);
                    }
                });
                break;
            // NONE hides both buttons, so a reused row shows no actions.
            case RunOrderStatus.NONE:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.GONE);
                break;
            // Pay plus cancel. PAY is the same pay button without the cancel button.
            case RunOrderStatus.PAY_CANCEL:
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("立即支付");
                tvPay.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_pay", itemBean);
                    }
                });
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("取消订单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_cancel", itemBean);
                    }
                });
                break;
            // PAY hides tvOne explicitly, so a row reused from PAY_CANCEL loses its cancel button.
            case RunOrderStatus.PAY:
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("立即支付");
                tvPay.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_pay", itemBean);
                    }
                });
                tvOne.setVisibility(View.GONE);
                break;
            case RunOrderStatus.CANCEL:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("取消订单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_cancel", itemBean);
                    }
                });
                break;
            // In this state tvPay carries the comment action, not payment, and sends
            // "run_comment".
            case RunOrderStatus.COMMENT_AGAIN:
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("评价");
                tvPay.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_comment", itemBean);
                    }
                });
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("再来一单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_again", itemBean);
                    }
                });
                break;
            case RunOrderStatus.AGAIN:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("再来一单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_again", itemBean);
                    }
                });
                break;
            case RunOrderStatus.CONFIRM:
                tvPay.setVisibility(View.GONE);
                tvOne.setVisibility(View.VISIBLE);
                tvOne.setText("确认订单");
                tvOne.setOnClickListener(v -> {
                    if (getOnActionClickListener() != null) {
                        getOnActionClickListener().invoke("run_confirm", itemBean);
                    }
                });
                break;
            default:
                break;
        }

        // The toast and the log run on every tap, even when no listener is set; only the "del"
        // call depends on the listener.
        tvDel.setOnClickListener(v -> {
            ToastUtil.show("准备删除该订单");
            Log.d(TAG, "bindData: 准备删除该订单 === " + itemBean.getOrder_id());
            if (getOnActionClickListener() != null) {
                getOnActionClickListener().invoke("del", itemBean);
            }
        });

    }
}
