/*
 * Lists one shop's cart products and shows at most three of them until the user expands the list.
 * Product rows show the picture, name, count and price, and pass row taps and delete taps to
 * listeners. When there are more than three products, a footer row is added as the last position.
 * Tapping the footer flips the expanded flag, reports the new state with this adapter's shop id,
 * and refreshes the whole list. getItemCount recomputes isExpand and canExpand, so the row count
 * and view types both depend on it being called first.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.litepal.Commodity;

public class ShopCarProductAdapter extends BaseRvAdapter<Commodity> {
    private static final int VIEW_TYPE_FOOTER = 19;
    private static final int VIEW_TYPE_NORMAL = 18;

    private boolean isExpand;//标记当前是否展开
    private boolean canExpand;//是否可以展开
    /**
     * An 8dp square, computed once from the display density in the constructor and given to the
     * footer's arrow drawable.
     */
    private final Rect drawableBounds;
    private String shopId;
    private OnExpandStateChangeListener changeListener;
    private OnProductDeleteListener onProductDeleteListener;
    private static final String TAG = "ShopCarProductAdapter";

    /**
     * Only stores the flag and does not redraw anything; getItemCount also forces it back to false
     * whenever there are three products or fewer.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setChangeListener(OnExpandStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public ShopCarProductAdapter(Context context, String shopId) {
        super(context);

        int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, context.getResources().getDisplayMetrics());
        drawableBounds = new Rect(0, 0, dimension, dimension);

        this.shopId = shopId;
    }

    @Override
    public int getItemCount() {
        // Worked example: 5 products collapsed gives 4 rows, three products plus the footer;
        // expanded gives 6 rows; 2 products gives 2 rows and no footer.
        if (data.size() <= 3) {//最多显示3个
            isExpand = false;
            canExpand = false;
        } else {
            canExpand = true;
        }
        if (!canExpand) {
            return data.size();
        } else {
            if (isExpand) {//展开状态显示全部
                return data.size() + 1;
            } else {//否则显示3条
                return 4;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer only when canExpand is true; calling getItemCount here
        // refreshes that flag before the ternary reads it.
        return position < getItemCount() - 1 ? VIEW_TYPE_NORMAL : (canExpand ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL);
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_NORMAL ? R.layout.item_product_layout : R.layout.list_item_shopcar_footer_layout;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindProductData(holder, position);
        } else {
            bindFooter(holder, position);
        }

    }

    private void bindFooter(BaseViewHolder holder, int position) {
        // When collapsed, the label counts the hidden products, so 5 products shows 2.
        if (isExpand)
            holder.setText(R.string.收起, R.id.tv_name);
        else
            holder.setText(context.getString(R.string.展开更多商品个f, data.size() - 3), R.id.tv_name);

        Drawable drawable = context.getResources().getDrawable(isExpand ? R.mipmap.btn_arrow_top_small : R.mipmap.btn_arrow_down_small);
        drawable.setBounds(drawableBounds);
        ((TextView) holder.getView(R.id.tv_name)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // The click flips the shared flag, so the footer's next bind shows the other label and
        // arrow.
        holder.itemView.setOnClickListener(view -> {
            isExpand = !isExpand;

            if (changeListener != null) changeListener.onExpandStateChange(shopId, isExpand);

            // A full refresh makes getItemCount and getItemViewType run again with the new flag,
            // so the row count switches between 4 and data.size() + 1.
            notifyDataSetChanged();
        });

    }

    private void bindProductData(BaseViewHolder holder, final int position) {
        // Indexing data by position is valid because product rows only sit at positions before the
        // footer, and those always fall inside the list.
        final Commodity productsBean = data.get(position);

        holder.setVisibility(View.VISIBLE, R.id.iv_product_phonto);
        Utils.LoadRoundPicture(context, productsBean.getSpec_photo() + "", ((ImageView) holder.getView(R.id.iv_product_phonto)));

        holder.setText(productsBean.getShopcart_name(), R.id.tv_name);
        holder.setText(String.format("x%s", productsBean.getCount()), R.id.tv_count);


        // The price string is parsed to a double and then re-formatted through the shared
        // NumberFormatUtils instance.
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(productsBean.getPrice()));
        holder.setText(priceStr, R.id.tv_price);
        holder.setVisibility(View.GONE, R.id.tv_original_price);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(position, productsBean);
        });
        // The tap only reports the product; removing it from data and refreshing the list are left
        // to the listener.
        holder.itemView.findViewById(R.id.tv_del).setOnClickListener(v -> {
            Log.d(TAG, "bindProductData: 删除购物车中的商品");
            if (onProductDeleteListener != null) onProductDeleteListener.onPdDelete(productsBean);
        });
    }


    /**
     * Called after the flag has flipped and before the list refreshes, with the shop id given to
     * the constructor.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChange(String shopId, boolean isExpand);
    }

    public void setOnProductDeleteListener(OnProductDeleteListener onProductDeleteListener) {
        this.onProductDeleteListener = onProductDeleteListener;
    }

    public interface OnProductDeleteListener {
        void onPdDelete(Commodity product);
    }
}
