/*
 * Lets the user pick a delivery VIP card from a full-width dialog at the bottom of the screen,
 * with the card whose id was passed in marked. A listener receives the tapped card, or null when
 * the user cancels, and the dialog dismisses in both cases. The list and the preselected id are
 * read in onCreate, while the listener is read at click time, so it can be set any time before a
 * tap.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.DeliveryVipCardAdapter;
import com.dorronor.waimai.model.BuyDeliveryVipCardBean;

import java.util.List;

public class VipCardSelectUseDialog extends Dialog {
    @BindView(R.id.rv_card)
    RecyclerView rvCard;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private final Context context;
    private final List<BuyDeliveryVipCardBean> data;
    private final String selectedCardId;
    private DeliveryVipCardAdapter adapter;
    private OnVipCardSelectedListener listener;

    public VipCardSelectUseDialog(Context context, List<BuyDeliveryVipCardBean> data, String selectedCardId) {
        super(context, R.style.Dialog);
        this.context = context;
        this.data = data;
        this.selectedCardId = selectedCardId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_card_use_layout);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrapping the height lets the dialog grow with the number of cards, while the width fills
        // the screen.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        adapter = new DeliveryVipCardAdapter(context, false);
        adapter.addData(data);
        // An index of -1 comes from an empty id or from no match; how the adapter shows it is left
        // to the adapter.
        adapter.setCurrentIndex(getIndex(selectedCardId));
        rvCard.setAdapter(adapter);
        rvCard.setLayoutManager(new LinearLayoutManager(context));
        // The chosen item is reported before dismiss, so the listener runs while the dialog is
        // still showing.
        adapter.setOnItemClickListener((position, itemData) -> {
            if (listener != null) {
                listener.onVipCardSelected(itemData);
            }
            dismiss();
        });
    }

    /**
     * Linear search by card id. For cards with ids "a" and "b", "b" returns 1 and "c" returns -1.
     * An empty or null id returns -1 without scanning.
     */
    private int getIndex(String selectedCardId) {
        if (TextUtils.isEmpty(selectedCardId)) return -1;
        for (int i = 0; i < data.size(); i++) {
            if (selectedCardId.equals(data.get(i).getCard_id())) {
                return i;
            }
        }
        return -1;
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    // Null tells the listener that no card was chosen, whereas a tap passes the
                    // tapped item.
                    listener.onVipCardSelected(null);
                }
                dismiss();
                break;
        }
    }

    public void setOnVipCardSelectedListener(OnVipCardSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnVipCardSelectedListener {
        void onVipCardSelected(BuyDeliveryVipCardBean bean);
    }
}
