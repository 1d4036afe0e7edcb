/*
 * Shows a list of ordering people, each with a coloured number tag, a name and the commodities
 * picked for them, and lets the user rename, delete or modify each one. onBindViewHolder fills
 * each row and wires its buttons to editorName, showConfirmDialog and the modify listener. The
 * dialogs change the shared data list or a bean in place, then redraw the whole list with
 * notifyDataSetChanged. Callers add people with addItemData and refresh a person's commodities
 * with updateItemCommodities. They take the highest number in use from getMaxIndex, which reorders
 * data as a side effect.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.EditDialog;
import com.dorronor.waimai.dialog.TipDialog2;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * desc：点餐列表adapter
 * </pre>
 */
public class MultiPersonAdapter extends BaseRvAdapter<OrderingPersonBean> {

    /**
     * Colour strings from a resource array, picked by a person's index in getBackgound; each must
     * be in a form Color.parseColor accepts.
     */
    private final String[] colorArray;
    private BaseListener<OrderingPersonBean> itemRemoveListener;
    private BaseListener<OrderingPersonBean> itemModifyListener;


    public MultiPersonAdapter(Context context) {
        super(context);
        colorArray = context.getResources().getStringArray(R.array.orderingPersonListColor);

    }


    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_multi_person_ordering_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The position is captured at bind time and passed to the modify listener; after a change
        // the whole list is redrawn, so rows are rebound with fresh positions.
        final OrderingPersonBean orderingPersonBean = data.get(position);
        TextView tvNumberTag = holder.getView(R.id.tv_number_tag);
        tvNumberTag.setText(orderingPersonBean.getIndex() + "");
        tvNumberTag.setBackground(getBackgound(orderingPersonBean.getIndex()));
        holder.setText(orderingPersonBean.getOrderingPersonName(), R.id.tv_name);
        holder.setOnClickListener(R.id.tv_modify, v -> {
            if (itemModifyListener != null) {
                itemModifyListener.onItemClick(position, orderingPersonBean);
            }
        });
        holder.setOnClickListener(R.id.tv_delete, v -> showConfirmDialog(orderingPersonBean));
        holder.setOnClickListener(R.id.iv_editor, v -> editorName(orderingPersonBean));
        List<Commodity> commodities = orderingPersonBean.getCommodities();

        // A null or empty commodity list shows the empty tag, hides the product container and
        // labels the button for adding. Otherwise the container is rebuilt from scratch, because a
        // recycled row may still hold product views from another person.
        if (commodities != null && commodities.size() > 0) {
            LinearLayout llProductContainer = holder.getView(R.id.ll_product_container);
            llProductContainer.setVisibility(View.VISIBLE);
            llProductContainer.removeAllViews();
            generateProductView(llProductContainer, commodities);
            holder.setVisibility(View.GONE, R.id.tv_empty_tag);
            holder.setText(R.string.修改商品, R.id.tv_modify);
        } else {
            holder.setVisibility(View.VISIBLE, R.id.tv_empty_tag);
            holder.setVisibility(View.GONE, R.id.ll_product_container);
            holder.setText(R.string.添加商品, R.id.tv_modify);
        }
    }

    /**
     * Removes the person only after the user confirms. The remove listener is called with -1 as
     * the position. The list is redrawn only when a listener is set and the bean was actually in
     * data; with no listener, the item leaves data but the screen is not refreshed by this method.
     */
    private void showConfirmDialog(final OrderingPersonBean orderingPersonBean) {
        TipDialog2 tipDialog2 = new TipDialog2(context);
        tipDialog2.setButtonText(R.string.取消, R.string.确认删除);
        tipDialog2.setMessage(R.string.篮子删除后不可恢复哟);
        tipDialog2.setPositiveListener(v -> {
            boolean remove = data.remove(orderingPersonBean);
            if (itemRemoveListener != null && remove) {
                itemRemoveListener.onItemClick(-1, orderingPersonBean);
                notifyDataSetChanged();
            }
        });
        tipDialog2.show();
    }

    /**
     * 编辑名称
     *
     * @param orderingPersonBean
     */
    private void editorName(OrderingPersonBean orderingPersonBean) {
        // The current name prefills the dialog. Whatever text the dialog returns replaces the name
        // on the bean itself, and the whole list is redrawn.
        EditDialog dialog = new EditDialog(context);
        dialog.setButtonText(R.string.取消, R.string.确定);
        dialog.setTipTitle(R.string.修改名称);
        dialog.setMessage(orderingPersonBean.getOrderingPersonName());
        dialog.setPositiveListener(text -> {
            orderingPersonBean.setOrderingPersonName(text);
            notifyDataSetChanged();
        });
        dialog.show();
    }

    private void generateProductView(LinearLayout parent, List<Commodity> products) {
        parent.removeAllViews();
        for (Commodity product : products) {
            // Each commodity gets its own inflated row, which is attached to parent in list order
            // only after its data is bound.
            View productItem = inflater.inflate(R.layout.item_multi_person_ordering_product_layout, parent, false);
            bindProductItemData(productItem, product);
            parent.addView(productItem);

        }
    }

    private void bindProductItemData(View productItem, Commodity product) {

        TextView tvProductName = productItem.findViewById(R.id.tv_product_name);
        TextView tvProductAmount = productItem.findViewById(R.id.tv_product_amount);
        TextView tvProductSpecification = productItem.findViewById(R.id.tv_product_specification);
        TextView tvProductPrice = productItem.findViewById(R.id.tv_product_price);

        // Shows the line total at the old price rather than a unit price: count 3 at old price
        // 12.5 gives 37.5, formatted by NumberFormatUtils.
        double totalOriginPrice = product.getCount() * product.getOldprice();
        tvProductPrice.setText(NumberFormatUtils.getInstance().format(totalOriginPrice));
        tvProductName.setText(product.getSpec_name());
        // The amount reads like x3.
        tvProductAmount.setText(String.format("x%s", product.getCount()));
    }


    private GradientDrawable getBackgound(int index) {
        // The index is offset by one and wrapped by the array length: with five colours, index 2
        // picks entry 3 and index 4 picks entry 0. An empty array makes the modulo throw.
        int codeIndex = (index + 1) % colorArray.length;
        String color = colorArray[codeIndex];
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 18dp halved gives a 9dp corner radius, converted to pixels for the current screen
        // density.
        float cornersRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                context.getResources().getDisplayMetrics()) / 2;
        gradientDrawable.setCornerRadius(cornersRadius);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(color));
        return gradientDrawable;
    }


    /**
     * New people go to the top of the list. This method does not notify the view, so the caller
     * must refresh it.
     */
    public void addItemData(OrderingPersonBean orderingPersonBean) {
        data.add(0, orderingPersonBean);
    }

    /**
     * Returns null when index is at or past the end of data.
     */
    public OrderingPersonBean getItemData(int index) {
        if (data.size() > index) {
            return data.get(index);
        }
        return null;
    }

    public List<OrderingPersonBean> getAllData() {
        return data;
    }

    /**
     * Matches by person id, not by object identity, so an edited copy can update the stored bean.
     * Only the first match is changed, and its last modify time is set to now. Returns false when
     * no stored person has that id.
     */
    public boolean updateItemCommodities(OrderingPersonBean orderingPersonBean) {
        for (OrderingPersonBean datum : data) {
            if (datum.getOrderingPersonId().equals(orderingPersonBean.getOrderingPersonId())) {
                datum.setCommodities(orderingPersonBean.getCommodities());
                datum.setLastModifyTime(System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for an empty list. Otherwise it sorts data in place by index, highest first, and
     * reads the head: indexes 1, 3, 2 become 3, 2, 1 and 3 is returned. The sort also changes the
     * order in which rows are shown.
     */
    public int getMaxIndex() {
        if (data == null || data.size() == 0) {
            return 0;
        }
        Collections.sort(data, (o1, o2) -> {
            if (o1.getIndex() < o2.getIndex()) {
                return 1;
            }
            if (o1.getIndex() > o2.getIndex()) {
                return -1;
            }
            return 0;
        });
        int max = data.get(0).getIndex();
        return max;
    }


    public void setOnItemRemoveListener(BaseListener<OrderingPersonBean> listener) {
        this.itemRemoveListener = listener;
    }

    /**
     * Called when the modify or add button is tapped, with the row position and the bean.
     */
    public void setOnItemModifyListener(BaseListener<OrderingPersonBean> listener) {
        this.itemModifyListener = listener;
    }
}
