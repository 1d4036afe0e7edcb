/*
 * Keeps the chosen chip as an index into data, with -1 for none, and rebinds every chip whenever
 * that index changes. All selection changes go through setPosition, which also syncs FilterBean
 * when a key is set. The click handler then reports the value at the updated index.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.FilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a filter popup: setTitle gives the chips' titles, setData their filter values,
 * paired by position. One chip is chosen at a time; a tap chooses it and reports its value to the
 * listener. With canCancel a tap on the chosen chip unchooses it and reports "". With a key, the
 * chosen value is also kept in FilterBean under that key (the shop list request reads it there).
 */
public class RvFilterAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final boolean canCancel;
    private final String key;
    private List<String> data = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Index into data of the chosen chip; -1 means none, which is also the starting state.
     */
    private int position = -1;
    private OnFilterListener listener;

    public RvFilterAdapter(Context context) {
        this(context, true);
    }

    public RvFilterAdapter(Context context, boolean canCancel) {
        this(context, canCancel, null);
    }

    public RvFilterAdapter(Context context, boolean canCancel, String key) {
        this.context = context;
        this.canCancel = canCancel;
        this.key = key;
    }

    public void setTitle(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    /** Chooses the chip at this position; -1 chooses none. */
    public void setPosition(int position) {
        // With a key, addSelector is called for the old value only while FilterBean reports it
        // selected, and for the new value only while FilterBean reports it not selected. The old
        // value is handled first.
        if (key != null && this.position >= 0 && FilterBean.isSelected(key, data.get(this.position))) {
            FilterBean.addSelector(key, data.get(this.position));
        }
        this.position = position;
        if (key != null && position >= 0 && !FilterBean.isSelected(key, data.get(position))) {
            FilterBean.addSelector(key, data.get(position));
        }
        notifyDataSetChanged();
    }

    /** Chooses the chip whose value is this category id (none if no chip has it). */
    public void setSelectCate(String categoryId) {
        // indexOf gives -1 when no chip has the id, so a missing id clears the choice.
        setPosition(data.indexOf(categoryId));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.threemenu_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        TextView tvFilter = (TextView) holder.itemView;
        // The titles list may be shorter than data: for example, with 2 titles and 3 values, chip
        // 2 shows its raw value.
        tvFilter.setText(pos < titles.size() ? titles.get(pos) : data.get(pos));
        tvFilter.setSelected(pos == position);
        tvFilter.setTextColor(ContextCompat.getColor(context, pos == position ? R.color.themColor : R.color.title_color));
        tvFilter.setOnClickListener(v -> {
            // Tapping another chip chooses it. Tapping the chosen chip clears it only when
            // canCancel is set; otherwise the chip stays chosen.
            if (pos != position) {
                setPosition(pos);
            } else if (canCancel) {
                setPosition(-1);
            }
            if (listener != null) {
                // Reads position after the change. With chips a, b, c and b chosen, tapping b
                // reports "" when canCancel is set and reports "b" again when it is not.
                listener.onFilter(position < 0 ? "" : data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnFilterListener {
        void onFilter(String filter);
    }
}
