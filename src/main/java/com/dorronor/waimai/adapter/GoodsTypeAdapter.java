/*
 * Lists goods categories in a side menu, showing each category's title, a hot or must icon, and a
 * badge with how many of its goods are saved. setData supplies the categories and, optionally, an
 * ordering person whose saved goods are counted instead of the overall total. The row whose typeId
 * equals selectTypeId is drawn as selected. A tap reports the row's typeId to the registered
 * listener, and the caller can then call setSelectTypeId to redraw the list.
 */
package com.dorronor.waimai.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.dorronor.waimai.model.Type;

import java.util.List;

public class GoodsTypeAdapter extends RecyclerView.Adapter<GoodsTypeAdapter.ViewHolder> {
    /**
     * typeId of the highlighted category. Rows compare against it on each bind.
     */
    public int selectTypeId;
    public ShopActivity activity;
    private List<Type> data;
    private onClickListener listener;
    /**
     * When null, badge counts cover all saved goods; otherwise only those of this person.
     */
    private OrderingPersonBean orderingPersonBean;

    public void setData(List<Type> data, OrderingPersonBean orderingPersonBean) {
        this.data = data;
        this.orderingPersonBean = orderingPersonBean;
        notifyDataSetChanged();
    }

    public GoodsTypeAdapter(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_type_item, parent, false);
        GoodsTypeAdapter.ViewHolder holder = new GoodsTypeAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Type item = data.get(position);
        holder.bindData(item);
    }

    @Override
    public int getItemCount() {
        // Treats a list that has not been set yet as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    public void setSelectTypeId(int selectTypeId) {
        this.selectTypeId = selectTypeId;
        notifyDataSetChanged();
    }

    public int getSelectTypeId() {
        return selectTypeId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView type;
        private TextView tvCount;
        private Type item;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            // This id comes from a different resource class than the other two lookups.
            tvCount = itemView.findViewById(com.taihaomai.shb.R.id.tvCount);
            type = itemView.findViewById(R.id.type);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        public void bindData(Type item) {
            this.item = item;
            type.setText(item.itemsEntity.title);
            String cate_id = item.itemsEntity.cate_id;

            Drawable drawable = null;
            // Only the cate_id values "hot" and "must" get an icon; any other leaves drawable
            // null.
            if ("hot".equals(cate_id)) {
                drawable = activity.getResources().getDrawable(R.mipmap.icon_hot);
            } else {
                if ("must".equals(cate_id)) {
                    drawable = activity.getResources().getDrawable(R.mipmap.icon_need);
                }
            }

            if (drawable != null) {
                //设置图片大小
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
                Rect bound = new Rect(0, 0, size, size);
                drawable.setBounds(bound);
            }

            // setCompoundDrawables needs the bounds set above. Passing null also removes an icon
            // left from an earlier bind of a recycled row.
            type.setCompoundDrawables(drawable, null, null, null);


            int typeCount = 0;
            if (orderingPersonBean == null) {
                typeCount = SaveCommodityUtils.getTypeCommodityCount(item);
            } else {
                typeCount = SaveCommodityUtils.getTypeCommodityCount(item, orderingPersonBean.getOrderingPersonId());
            }

            // A count of zero or less hides the badge instead of showing "0".
            if (typeCount < 1) {
                tvCount.setVisibility(View.GONE);
            } else {
                tvCount.setText(String.valueOf(typeCount));
                tvCount.setVisibility(View.VISIBLE);
            }


            // The selected row gets a white background and a selected marker view; the others get
            // a light grey background.
            if (item.typeId == selectTypeId) {
                view.setSelected(true);
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                view.setSelected(false);
                itemView.setBackgroundColor(Color.parseColor("#F8F8F8"));
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the typeId of the category last bound to this holder.
            if (listener != null) {
                listener.onClick(item.typeId);
            }
        }
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onClick(int typeId);
    }

}
