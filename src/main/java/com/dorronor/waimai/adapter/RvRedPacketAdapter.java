/*
 * Binds the platform offer's red packets with HongBaoAdapter's shared row binder. It keeps the
 * offer's title to fill in for packets that lack one.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.waimai.R;

import java.util.List;

/**
 * The red packets of the platform red packet dialog, as HongBaoAdapter shows them; a packet
 * without a title of its own shows the offer's title.
 */
public class RvRedPacketAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final String title;
    private final List<ShopHongBao.ItemsEntity> items;

    public RvRedPacketAdapter(Context context, String title, List<ShopHongBao.ItemsEntity> items) {
        this.context = context;
        this.title = title;
        this.items = items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the same layout as HongBaoAdapter because the shared binder looks up that
        // layout's view ids.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_red_packet_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ShopHongBao.ItemsEntity item = items.get(position);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the offer title.
        HongBaoAdapter.bindRedPacket(context, holder, item, TextUtils.isEmpty(item.title) ? title : item.title);
    }

    @Override
    public int getItemCount() {
        // Unlike HongBaoAdapter, the list is counted directly, so the constructor must be given a
        // non-null list.
        return items.size();
    }
}
