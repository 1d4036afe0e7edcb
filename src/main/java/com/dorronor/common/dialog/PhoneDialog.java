/*
 * Shows phones one per row with the platform's simple_list_item_1 layout, in a window styled by
 * R.style.Dialog.
 */
package com.dorronor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.ListViewForScrollView;
import com.dorronor.waimai.R;

import java.util.List;

/**
 * Lists phone numbers; tapping one opens the dialer with it and closes the dialog. Its list view
 * is bound by the checked-in PhoneDialog_ViewBinding.
 */
public class PhoneDialog extends Dialog {
    ListViewForScrollView mlistview;
    private final Context context;
    private final List<String> phones;

    public PhoneDialog(Context context, List<String> phones) {
        super(context, R.style.Dialog);
        this.context = context;
        this.phones = phones;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind, so that the views exist when binding
        // looks them up.
        setContentView(R.layout.dialog_phone);
        ButterKnife.bind(this);
        mlistview.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, phones));
        mlistview.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same phones list the adapter shows, so the tapped row's number
            // is dialed; the dialog then closes.
            Utils.dialPhone(context, phones.get(position));
            dismiss();
        });
    }
}
