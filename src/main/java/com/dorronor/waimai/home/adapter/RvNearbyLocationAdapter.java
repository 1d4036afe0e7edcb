/*
 * Fills the same select-address row layout as the saved-address list, but with AMap POI titles and
 * snippets; the phone field and selection mark are hidden. A tap passes the bound position and POI
 * to the listener. The listener field is read at tap time, so it may be set after binding.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places near the user's location (an AMap POI search): name and address; a tap reports the
 * place to the listener.
 */
public class RvNearbyLocationAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<PoiItem> poiItems = new ArrayList<>();
    private OnItemClickListener listener;

    public RvNearbyLocationAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, and a null list would make getItemCount throw, so an empty list
     * must be passed when a search finds nothing.
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_item_select_address_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PoiItem poiItem = poiItems.get(position);
        holder.setText(poiItem.getTitle(), R.id.tv_name);
        // A POI has no contact phone, so the phone view is removed from the row rather than left
        // blank.
        holder.setVisibility(View.GONE, R.id.tv_phone_num);
        holder.setText(poiItem.getSnippet(), R.id.tv_address);
        holder.setVisibility(View.GONE, R.id.iv_select);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, poiItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PoiItem poiItem);
    }
}
