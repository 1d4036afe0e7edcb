/*
 * Lists the cart's Commodity rows and adds one footer row with the total package price after them,
 * and only when the list is non-empty. Add and minus buttons update the cart through
 * SaveCommodityUtils and then post refresh MessageEvents on the default EventBus for the shop,
 * in-store search and shop detail screens. The adapter never changes its own list or calls notify,
 * so rows change only after a caller passes fresh data through setData or addData and notifies.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCarListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View-type ids, compared only with each other.
     */
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_FOOTER = 19;
    private final LayoutInflater layoutInflater;
    /**
     * Owned list. Callers' lists are copied in with addAll, never kept.
     */
    private ArrayList<Commodity> data;
    private OrderingPersonBean orderingPersonBean;
    /**
     * Shown in the footer. Setting it does not redraw the footer.
     */
    private double totalPackagePrice;

    public ShopCarListAdapter(Context context, OrderingPersonBean orderingPersonBean) {
        layoutInflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        this.orderingPersonBean = orderingPersonBean;

    }

    public void setTotalPackagePrice(double totalPackagePrice) {
        this.totalPackagePrice = totalPackagePrice;
    }

    /**
     * Appends; null or empty input is ignored.
     */
    public void addData(List<Commodity> data) {
        if (null != data && data.size() > 0) {
            this.data.addAll(data);
        }
    }

    /**
     * Clears first, so null or empty input leaves the cart list empty.
     */
    public void setData(List<Commodity> data) {
        this.data.clear();
        if (null != data && data.size() > 0) {
            this.data.addAll(data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount adds exactly one extra index, data.size(), and that index is the footer.
        if (position < data.size()) {
            return VIEW_TYPE_NORMAL;
        }
        return VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Any type other than normal gets the footer layout.
        if (viewType == VIEW_TYPE_NORMAL) {
            itemView = layoutInflater.inflate(R.layout.list_item_shop_car_layout, parent, false);
        } else {
            itemView = layoutInflater.inflate(R.layout.list_item_shop_car_footer_layout, parent, false);
        }
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            final Commodity commodity = data.get(position);
            holder.setText(commodity.getSpec_name(), R.id.tv_name);
            holder.setText(NumberFormatUtils.getInstance().format(commodity.getTotalPrice()), R.id.tv_product_price);
            holder.setText(commodity.getCount() + "", R.id.tv_count);
            holder.setText(commodity.getAttr_name() + "", R.id.tv_speciafication);

            holder.setOnClickListener(R.id.tv_add, v -> {
                // Same stock guard as the shop list: sale_sku 2 with 2 already stored gives 2 < 3,
                // so a toast shows and nothing is added.
                if (commodity.getSale_sku() < SaveCommodityUtils.getGoodsNum(commodity.getShop_id(), commodity.getProduct_id()) + 1) {
                    Toast.makeText(holder.itemView.getContext(), R.string.库存不足, Toast.LENGTH_SHORT).show();
                    return;
                }

                SaveCommodityUtils.addExistedCommodity(commodity, orderingPersonBean.getOrderingPersonId());
                doNotification();
            });

            // Discounted items show the original total struck through. Otherwise the view is
            // hidden so a recycled row does not keep an old price.
            if ("1".equals(commodity.getIs_discount())) {
                holder.setVisibility(View.VISIBLE, R.id.tv_old_price);
                String oldPrice = NumberFormatUtils.getInstance().format(commodity.getOriginTotalPrice());
                SpannableString spannableString = new SpannableString(oldPrice);
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(spannableString, R.id.tv_old_price);
            } else {
                holder.setVisibility(View.GONE, R.id.tv_old_price);
            }

            // The decrement goes straight to SaveCommodityUtils; no count check happens here.
            holder.setOnClickListener(R.id.tv_minus, v -> {
                SaveCommodityUtils.minusExistedCommodity(commodity, orderingPersonBean.getOrderingPersonId());
                doNotification();
            });
        } else {
            holder.setText(NumberFormatUtils.getInstance().format(totalPackagePrice), R.id.tv_total_package_price);
        }
    }

    /**
     * Posts three refresh codes in turn, so each screen subscribed to one of them can reload
     * counts, including the one that rebuilds this adapter's data.
     */
    private void doNotification() {
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
    }

    @Override
    public int getItemCount() {
        // one extra row for the package price footer
        return null == data || data.size() == 0 ? 0 : data.size() + 1;
    }
}
