/*
 * Binds a shop's red packet list into item_vip_red_packet_layout rows. Creating a row inflates the
 * layout. Binding delegates to the static bindRedPacket, which RvRedPacketAdapter also calls; here
 * it is passed the packet's own title.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import java.util.List;

/**
 * The red packets of a shop's red packet dialog: amount, minimum order, title and expiry date.
 */
public class HongBaoAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final List<ShopHongBao.ItemsEntity> items;

    public HongBaoAdapter(Context context, List<ShopHongBao.ItemsEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_red_packet_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindRedPacket(context, holder, items.get(position), items.get(position).title);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return items == null ? 0 : items.size();
    }

    /** Fills an item_vip_red_packet_layout row (without its take button) with a red packet. */
    static void bindRedPacket(Context context, BaseViewHolder holder, ShopHongBao.ItemsEntity item, String title) {
        holder.setText(item.amount, R.id.tv_price);
        // min_amount fills the placeholder of the 满使用f resource, while amount is shown as the raw
        // string.
        holder.setText(context.getString(R.string.满使用f, item.min_amount), R.id.tv_price_limit);
        holder.setText(title, R.id.tv_title);
        // dateline is parsed to a long and printed as a yyyy-MM-dd date.
        holder.setText(context.getString(R.string.有效期至mf,
                Utils.convertDate(Utils.parseLong(item.dateline), "yyyy-MM-dd")), R.id.tv_time_limit);
        // The take button is hidden in every row bound here, since these rows only display
        // packets.
        holder.setVisibility(View.GONE, R.id.tv_get);
    }
}
