/* Stand-in for FlowLayout (com.zhy.view.flowlayout), which no registry serves: the data behind a
   TagFlowLayout. getView builds the view of one item; setSelectedList sets the positions shown as
   selected when the layout (re)builds; notifyDataChanged makes the layout rebuild its tags. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<? extends T> data;
    private final Set<Integer> preChecked = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<? extends T> datas) {
        data = datas;
    }

    public TagAdapter(T[] datas) {
        data = datas == null ? null : new ArrayList<>(Arrays.asList(datas));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setSelectedList(int... poses) {
        preChecked.clear();
        for (int pos : poses) {
            preChecked.add(pos);
        }
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    Set<Integer> getPreCheckedList() {
        return preChecked;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
