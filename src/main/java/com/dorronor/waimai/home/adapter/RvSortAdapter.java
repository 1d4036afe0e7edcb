/*
 * Pairs a list of sort values with an optional list of display titles by index, and the value list
 * alone sets the row count. The highlighted index survives dismissal, so reopening the same popup
 * with this adapter shows the last choice.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a sort popup: setDataListTitle gives the titles shown, setDataList the sort values,
 * paired by position. A tap highlights the row, reports its title and value to the listener and
 * closes the popup given with setPopWin.
 */
public class RvSortAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<String> dataList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * It stays -1 until a row is tapped, and setDataList and setDataListTitle leave it as it is.
     */
    private int position = -1;
    private PopupWindow popWin;
    private OnItemClickListener listener;

    public RvSortAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setDataListTitle(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setPopWin(PopupWindow popWin) {
        this.popWin = popWin;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_universal_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        TextView tvTitle = (TextView) holder.itemView;
        // Rows past the end of titles show the raw value: titles ["Default"] with values ["0",
        // "sales"] shows "Default" and "sales". Extra titles beyond the values are never shown.
        String title = pos < titles.size() ? titles.get(pos) : dataList.get(pos);
        tvTitle.setText(title);
        tvTitle.setTextColor(ContextCompat.getColor(context, pos == position ? R.color.themColor : R.color.title_color));
        tvTitle.setOnClickListener(v -> {
            // Stored before the listener runs and the popup closes, so the highlight is already in
            // place the next time the popup is shown.
            position = pos;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onClick(title, dataList.get(pos));
            }
            // Without a popup set, the list stays open and only the highlight and the listener
            // take effect.
            if (popWin != null) {
                popWin.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onClick(String title, String filter);
    }
}
