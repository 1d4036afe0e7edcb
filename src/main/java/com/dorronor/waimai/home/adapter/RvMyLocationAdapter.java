/*
 * Binds each saved address into the shared select-address row layout with its selection mark
 * hidden. A tap hands the position and address to the listener.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.AddressBean;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses on the pick-an-address screen: contact, phone and address; a tap
 * reports the address to the listener.
 */
public class RvMyLocationAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<AddressBean> addresses = new ArrayList<>();
    private OnItemClickListener listener;

    public RvMyLocationAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, so it must not be null, since getItemCount calls size on it.
     * Later changes to the list show only after another notify.
     */
    public void setAddresses(List<AddressBean> addresses) {
        this.addresses = addresses;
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
        AddressBean address = addresses.get(position);
        holder.setText(address.contact, R.id.tv_name);
        holder.setText(address.mobile, R.id.tv_phone_num);
        // The address line and the house detail are joined with no separator.
        holder.setText(address.addr + address.house, R.id.tv_address);
        holder.setVisibility(View.GONE, R.id.iv_select);
        // The lambda keeps the position and bean from this bind. A listener set later is still
        // used, because the field is read at tap time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, address);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AddressBean addressBean);
    }
}
