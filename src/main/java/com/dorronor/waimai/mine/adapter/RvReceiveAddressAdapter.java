/*
 * setDataList is the only way in: it swaps the list, rebinds every row, then reports emptiness to
 * the host. Each bind fills contact, phone and address from the list and wires a tap that hands
 * back the bound position and AddressBean.
 */
package com.dorronor.waimai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.AddressBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.mine.CheckDataIsEmpty;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses: contact, phone and address; a tap reports the address to the
 * result callback. A context that is a CheckDataIsEmpty is told whether each new list is empty.
 */
public class RvReceiveAddressAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private List<AddressBean> dataList = new ArrayList<>();
    private ResultCallback resultCallback;

    public RvReceiveAddressAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<AddressBean> dataList) {
        // A null list becomes empty, so getItemCount returns 0 and the host hears true.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
        // Runs after the rebind, and only when the Context itself implements the interface; any
        // other Context gets no empty-state call.
        if (context instanceof CheckDataIsEmpty) {
            ((CheckDataIsEmpty) context).isEmpty(this.dataList.isEmpty());
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_list_item_select_address_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        AddressBean address = dataList.get(position);
        holder.setText(address.contact, R.id.tv_name);
        holder.setText(address.mobile, R.id.tv_phone_num);
        // Joined with no separator: addr "12 Park Rd" and house "Flat 3" show as "12 Park RdFlat
        // 3".
        holder.setText(address.addr + address.house, R.id.tv_address);
        // The selection mark of the shared row layout is always hidden here.
        holder.setVisibility(View.GONE, R.id.iv_select);
        holder.itemView.setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult(position, address);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface ResultCallback {
        void onResult(int position, AddressBean address);
    }
}
