package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places found for the text typed on the address search screen: name and address, the typed
 * text (setLightText) highlighted in the name; a tap reports the place to the listener.
 */
public class RvSearchAddressAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<PoiItem> poiItems = new ArrayList<>();
    private String lightText;
    private OnItemClickListener listener;

    public RvSearchAddressAdapter(Context context) {
        this.context = context;
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        // The list is stored as given, so it must not be null; setPoiItems and setLightText each
        // trigger a full rebind.
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    public void setLightText(String lightText) {
        this.lightText = lightText;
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
        SpannableString title = new SpannableString(poiItem.getTitle());
        // Only the first, case-sensitive occurrence is coloured, and a null or empty search text
        // skips the lookup. For example, the title "Central Park East" with "Park" gives start 8
        // and colours characters 8 to 12.
        int start = TextUtils.isEmpty(lightText) ? -1 : poiItem.getTitle().indexOf(lightText);
        if (start >= 0) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge of the match.
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themColor)),
                    start, start + lightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.setText(title, R.id.tv_name);
        holder.setVisibility(View.GONE, R.id.tv_phone_num);
        holder.setText(poiItem.getSnippet(), R.id.tv_address);
        holder.setVisibility(View.GONE, R.id.iv_select);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(poiItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(PoiItem poiItem);
    }
}
