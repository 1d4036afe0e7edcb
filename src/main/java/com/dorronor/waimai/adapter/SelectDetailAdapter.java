/*
 * Shows the selected-goods list, one row per stored commodity, with its name, total price, count
 * and minus/add buttons. Counts are read from SaveCommodityUtils, keyed by shop id and product id,
 * rather than from the row item. Each button changes that store and then posts three refresh
 * events on EventBus, tagged with constants from three activities. The adapter does not refresh
 * its own rows. Discounted items show a struck-through original total when it differs from the
 * current total.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.model.MessageEvent;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选货清单
 */

public class SelectDetailAdapter extends RecyclerView.Adapter<SelectDetailAdapter.ViewHolder> {

    /**
     * Null until setData is called; getItemCount returns 0 in that case.
     */
    private List<Commodity> dataList;
    /**
     * Shared formatter used for both the current and the original totals.
     */
    private NumberFormat nf;
    private LayoutInflater mInflater;

    public SelectDetailAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.nf = NumberFormatUtils.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.adapter_selected_goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Commodity commodity = dataList.get(position);
        holder.bindData(commodity);
    }

    @Override
    public int getItemCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }

    /**
     * Keeps the caller's list reference and does not notify, so the caller has to trigger a
     * redraw.
     */
    public void setData(List<Commodity> ll) {
        this.dataList = ll;
    }


    /**
     * Holds one row. item is replaced on every bind, so the click handler acts on the commodity
     * currently shown.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvCost;
        private TextView tvCount;
        private TextView tvMinus, tvAdd;
        private TextView tvOriginalPrice;
        private Commodity item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(com.taihaomai.shb.R.id.tvName);
            this.tvCost = itemView.findViewById(R.id.tvCost);
            this.tvCount = itemView.findViewById(R.id.count);
            this.tvMinus = itemView.findViewById(com.taihaomai.shb.R.id.tvMinus);
            this.tvAdd = itemView.findViewById(com.taihaomai.shb.R.id.tvAdd);
            this.tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            // Adding the strike-through flag with OR keeps the paint flags that are already set.
            // It is done once per holder, not per bind.
            TextPaint paint = tvOriginalPrice.getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.tvMinus.setOnClickListener(this);
            this.tvAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Minus passes the item straight to removeExistedCommodity; there is no stock or
            // lower-bound check on this path.
            if (id == com.taihaomai.shb.R.id.tvMinus) {
                SaveCommodityUtils.removeExistedCommodity(item);
            } else if (id == com.taihaomai.shb.R.id.tvAdd) {
                LogUtil.i("item.getShop_id()--"+item.getShop_id()+"--item.getProduct_id()--"+item.getProduct_id());
                // Add is refused when one more unit would exceed sale_sku. With sale_sku 3 and 3
                // stored, 3 < 4 holds, so a toast shows and no events are posted. With 2 stored, 3
                // < 3 fails and the unit is added.
                if (item.getSale_sku() < (SaveCommodityUtils.getGoodsNum(item.getShop_id(), item.getProduct_id()) + 1)) {
                    ToastUtil.show("库存不足");
                    return;
                }
                SaveCommodityUtils.addExistedCommodity(item);
            }

            // Events are posted after either button; the stock-shortage return above is the only
            // path that skips them.
            EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
            EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
            EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
        }

        public void bindData(Commodity item) {
            this.item = item;
            this.tvName.setText(item.getShopcart_name());
            this.tvCost.setText(nf.format(item.getTotalPrice()));
            // The count shown comes from the store for this shop and product, not from a field on
            // the item.
            this.tvCount.setText(String.valueOf(SaveCommodityUtils.getGoodsNum(item.getShop_id(), item.getProduct_id())));
            // The original price appears only when is_discount is "1" and the old total differs
            // from the current one, compared with exact ==.
            if ("1".equals(item.getIs_discount())) {
                if (item.getOldTotalPrice() == item.getTotalPrice()) {
                    tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvOriginalPrice.setText(nf.format(item.getOldTotalPrice()));
                }
            } else {
                tvOriginalPrice.setVisibility(View.GONE);
            }
        }
    }
}
