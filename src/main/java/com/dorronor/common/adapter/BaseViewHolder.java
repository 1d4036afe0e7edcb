/*
 * BaseRvAdapter uses this one holder for every row. Binders call its setters with a view id, and
 * each setter resolves the view through getView.
 */
package com.dorronor.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView holder: finds the item's child views by id (and keeps them, so each id
 * is looked up once) and sets text, visibility and clicks on them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id stores null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (T) view;
    }

    public void setText(CharSequence text, int id) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    /**
     * Overload taking a string resource id; in both setText forms the view id comes last.
     */
    public void setText(int textRes, int id) {
        TextView textView = getView(id);
        textView.setText(textRes);
    }

    public void setVisibility(int visibility, int id) {
        getView(id).setVisibility(visibility);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
