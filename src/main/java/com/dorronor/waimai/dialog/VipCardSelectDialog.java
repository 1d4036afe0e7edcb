/*
 * Presents delivery VIP cards in a bottom sheet sized to 45% of the screen height, with the card
 * passed in preselected. onCreate builds the adapter from the list given to the constructor, marks
 * the entry whose card id matches and wires cancel to dismiss. The caller reads the chosen card
 * back through getSelectCard, which asks the adapter and so only works once the dialog has been
 * created.
 */
package com.dorronor.waimai.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.adapter.DeliveryVipCardAdapter;
import com.dorronor.waimai.model.BuyDeliveryVipCardBean;
import com.taihaomai.shb.R;

import java.util.List;

public class VipCardSelectDialog extends BottomSheetDialog {
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(com.dorronor.waimai.R.id.rv_card)
    RecyclerView rvCard;
    @BindView(com.dorronor.waimai.R.id.tv_cancel)
    TextView tvCancel;

    private final Context context;
    private final List<BuyDeliveryVipCardBean> data;
    /**
     * Only its card id is used, to find the matching entry in data.
     */
    private BuyDeliveryVipCardBean selected;
    private DeliveryVipCardAdapter adapter;

    public VipCardSelectDialog(Context context, List<BuyDeliveryVipCardBean> data, BuyDeliveryVipCardBean selected) {
        super(context, com.dorronor.waimai.R.style.Dialog);
        this.context = context;
        this.data = data;
        this.selected = selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorronor.waimai.R.layout.dialog_vip_card_layout);
        ButterKnife.bind(this);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
        // The cast truncates the float product: a screen height of 2000 gives 900, and 1999 gives
        // 899.
        layoutParams.height = (int) (Utils.getScreenH(context) * 0.45F);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        llContent.setLayoutParams(layoutParams);
        // The cast and from() expect llContent's parent to be a FrameLayout carrying a
        // BottomSheetBehavior, and they throw otherwise.
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) llContent.getParent());
        // Setting the peek height to the content height shows the whole sheet at once instead of a
        // partial peek.
        bottomSheetBehavior.setPeekHeight(layoutParams.height);
        adapter = new DeliveryVipCardAdapter(context, true);
        adapter.addData(data);
        // Without a list or a preselected card, the adapter keeps its default index. The loop
        // stops at the first matching card id.
        if (data != null && selected != null) {
            for (int i = 0; i < data.size(); i++) {
                if (selected.getCard_id().equals(data.get(i).getCard_id())) {
                    adapter.setCurrentIndex(i);
                    break;
                }
            }
        }
        rvCard.setAdapter(adapter);
        rvCard.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Reads the adapter created in onCreate, so it must only be called after the dialog has been
     * shown.
     */
    public BuyDeliveryVipCardBean getSelectCard() {
        return adapter.getSelect();
    }

    @OnClick(com.dorronor.waimai.R.id.tv_cancel)
    public void onViewClicked(View view) {
        // Cancel only dismisses the dialog and leaves the adapter's selection as it was.
        switch (view.getId()) {
            case com.dorronor.waimai.R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
