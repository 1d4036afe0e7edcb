/*
 * Shows a list of items in a full-width dialog pinned to the bottom of the screen, with a bottom
 * button that only closes it. The caller sets the items and an optional selection listener before
 * the first show, because onCreate builds the adapter from the list once. Tapping an item reports
 * its position and data to the listener, then dismisses the dialog.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.mall.adapter.UniversalItemAdapter;
import com.dorronor.waimai.R;

import java.util.List;

public class UniversalItemDialog<T> extends Dialog {

    @BindView(R.id.rv_item)
    RecyclerView rvItem;
    @BindView(R.id.tv_bottom_btn)
    TextView tvBottomBtn;
    /**
     * Read only in initView, so replacing the list after the dialog has been created does not
     * change what is shown.
     */
    private List<T> items;
    private UniversalItemDialog.OnItemSelectListener onItemSelectListener;


    public void setItems(List<T> items) {
        this.items = items;
    }

    public UniversalItemDialog(Context context) {
        this(context, 0);
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public UniversalItemDialog(Context context, int themeResId) {
        super(context, R.style.custom_dialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_item_layout);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width combined with bottom gravity makes the window span the screen along its lower
        // edge.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        // Bound after setContentView so that the RecyclerView and the button exist when initView
        // runs.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        rvItem.setLayoutManager(new LinearLayoutManager(getContext()));
        UniversalItemAdapter adapter = new UniversalItemAdapter<>(getContext());
        adapter.addData(items);
        // The listener may be unset, in which case a tap only closes the dialog.
        adapter.setOnItemClickListener((position, itemData) -> {
            if (onItemSelectListener != null) onItemSelectListener.onItemSelect(position, itemData);
            dismiss();
        });
        tvBottomBtn.setOnClickListener(v -> {
            dismiss();
        });
        rvItem.setAdapter(adapter);
    }

    public interface OnItemSelectListener<T> {
        void onItemSelect(int position, T item);
    }
}
