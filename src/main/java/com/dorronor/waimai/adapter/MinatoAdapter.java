/*
 * Shows selected goods with name, price and a count read from SaveCommodityUtils, with add and
 * minus buttons on each row. A tap changes the stored quantity through SaveCommodityUtils. On
 * success it posts a refresh MessageEvent on EventBus, with a constant chosen by the host
 * activity's type. Each bind also resizes the given RecyclerView so its height is one row's height
 * times the item count plus 100dp.
 */
package com.dorronor.waimai.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.liaoinstan.springview.utils.DensityUtil;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MinatoAdapter extends RecyclerView.Adapter<MinatoAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<Goods> dataList;
    /**
     * Formatter used for the price text in bindData.
     */
    private NumberFormat nf;
    private LayoutInflater mInflater;
    /**
     * Optional. When null, binding skips the height adjustment.
     */
    private RecyclerView mRv;

    public MinatoAdapter(Activity activity, ArrayList<Goods> dataList, RecyclerView rv) {
        this.activity = activity;
        this.dataList = dataList;
        nf = NumberFormatUtils.getInstance();
        this.mInflater = LayoutInflater.from(activity);
        mRv = rv;
    }


    @Override
    public MinatoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.adapter_selected_goods_item, parent, false);
        return new MinatoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MinatoAdapter.ViewHolder holder, int position) {
        Goods item = null;

        item = dataList.get(position);

        holder.bindData(item);

        if (mRv != null) {
            // The cast requires the RecyclerView's parent to give it LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRv.getLayoutParams();
            int size = getItemCount();
            // A holder that has not been laid out yet reports height 0, so it is measured here
            // to get its height.
            int itemHeight = holder.itemView.getHeight();
            if (itemHeight == 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                holder.itemView.measure(spec, spec);
                itemHeight = holder.itemView.getMeasuredHeight();
            }
            // Uses the height of the row being bound for every row. Example: a 120px row and 4
            // items give 480px, plus 100dp converted to pixels.
            int sumHeight = itemHeight * size;
            // 列表总高度再加 100dp
            layoutParams.height = sumHeight + DensityUtil.dip2px(activity, 100);
            mRv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvCost;
        private TextView tvCount;
        private TextView tvMinus;
        private TextView tvAdd;
        private TextView tvOriginalPrice;//原价
        private Goods item;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(com.taihaomai.shb.R.id.tvName);
            tvCost = itemView.findViewById(R.id.tvCost);
            tvCount = itemView.findViewById(R.id.count);
            tvMinus = itemView.findViewById(com.taihaomai.shb.R.id.tvMinus);
            tvAdd = itemView.findViewById(com.taihaomai.shb.R.id.tvAdd);
            tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            // Adds the strikethrough flag to the existing paint flags rather than replacing them.
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            boolean isSuccess = true;

            switch (v.getId()) {
                case com.taihaomai.shb.R.id.tvAdd:
                    // Adds only while sale_sku is at least the stored count plus one. Example:
                    // sale_sku 3 with 3 already stored gives 3 >= 4, which is false, so the
                    // out-of-stock toast is shown instead.
                    if (item.sale_sku >= SaveCommodityUtils.getGoodsNum(item.shop_id,item.getProduct_id()) + 1) {
                        isSuccess = SaveCommodityUtils.addCommodity(item, "", item.name, "-1");
                        if (isSuccess) {
                            LogUtil.i("tvAdd--akfnk->"+ SaveCommodityUtils.getGoodsNum(item.shop_id,item.getProduct_id()));
                            LogUtil.i("tvAdd--akfnkitem.getProduct_id()->"+ item.getProduct_id());
                        }
                    } else {
                        isSuccess = false;
                        ToastUtil.show("库存不足");
                        LogUtil.i("tvAdd1");
                    }
                    break;
                case com.taihaomai.shb.R.id.tvMinus:
                    // The result from SaveCommodityUtils decides whether a refresh event is
                    // posted.
                    isSuccess = SaveCommodityUtils.minusCommodity(item, item.name, "-1");

                    break;
            }

            // Only a successful change posts an event. The adapter does not update tvCount here,
            // so the shown count changes only when a later bind reads the stored value. Hosts
            // other than the three checked activities get no event.
            if (isSuccess) {
                // 内部刷新
                if (activity instanceof ShopActivity) {
                    EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
                } else if (activity instanceof ShopDetailActivity) {
                    EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
                }  else if (activity instanceof InStoreSearchActivity) {
                    EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
                }
            }

        }

        public void bindData(Goods item) {

            // Kept so onClick acts on the goods currently bound to this holder.
            this.item = item;
            tvName.setText( item.name);
            LogUtil.i("tvAdd--->bindData--->"+ SaveCommodityUtils.getGoodsNum(item.shop_id,item.getProduct_id()) );
            LogUtil.i("tvAdd--->bindData-getProduct_id-->"+item.getProduct_id());
            // The count comes from SaveCommodityUtils storage, keyed by shop_id and product id,
            // not from the Goods object.
            int countById = SaveCommodityUtils.getGoodsNum(item.shop_id,item.getProduct_id());
            tvCount.setText(String.valueOf(countById));
            // Double.parseDouble throws on a null or non-numeric price, so price must hold a
            // number.
            tvCost.setText(nf.format(Double.parseDouble(item.price)));
        }
    }
}
