/*
 * Subclasses name a layout and wire its views in initDialog. It runs inside onCreateView before
 * the view is returned, so all setup is done before the dialog shows. The dialog passes itself so
 * that setup code can dismiss it.
 */
package com.dorronor.common.dialog;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment showing the layout provideLauoutId names; initDialog sets up its views.
 */
public abstract class BaseDialog extends DialogFragment {

    public abstract int provideLauoutId();

    public abstract void initDialog(ViewHolder viewHolder, BaseDialog baseDialog);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment framework places the returned view
        // itself.
        View view = inflater.inflate(provideLauoutId(), container, false);
        initDialog(new ViewHolder(view), this);
        return view;
    }

    /** Finds the dialog's views by id. */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            // Same lookup cache as BaseViewHolder: a missing id is searched again on every call.
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
