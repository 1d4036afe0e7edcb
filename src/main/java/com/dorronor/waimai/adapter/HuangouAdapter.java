/*
 * Lists HuangouBean offers with an image, title, price and struck-through old price, plus a
 * per-item selection counter held in commodityCount. An unselected row shows only the tv_huangou
 * button. Tapping it sets the count to 1 and swaps in the minus/count/add controls. Add and minus
 * then move the count within the quota and sale_sku limits. Every count change made by a tap calls
 * the optional OnInfoChangeListener. getFormatHuangouStr turns the selections into comma-separated
 * "product_id:count" pairs in list order.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HuangouBean;

import java.util.HashMap;

public class HuangouAdapter extends BaseRvAdapter<HuangouBean> {
    /**
     * Selected count per item, looked up by the bean object itself. Beans with no entry read as 0
     * through getSelecteCount. Because the map is public, outside code can read or change
     * selections.
     */
    public HashMap<HuangouBean, Integer> commodityCount = new HashMap<>();
    private OnInfoChangeListener infoChangeListener;
    private double totalPrice;

    public HuangouAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_huangou_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        HuangouBean huangouBean = data.get(position);
        Utils.LoadStrPicture(context, huangouBean.getPhoto()+"", (android.widget.ImageView) holder.getView(R.id.iv_image));
        holder.setText(huangouBean.getTitle(), R.id.tv_name);
        SpannableString priceStr = getFormatPriceStr(huangouBean.getPrice());
        holder.setText(priceStr, R.id.tv_price);
        SpannableString oldPriceStr = getFormatOldPriceStr(huangouBean.getOldprice());
        holder.setText(oldPriceStr, R.id.tv_old_price);

        // Binding clamps a stored count that exceeds the limits. Example: stored 5, quota 3,
        // sale_sku 10 gives min(3, 10) = 3, which is written back. This clamp does not notify the
        // listener.
        int count = getSelecteCount(huangouBean);
        int maxCount = Utils.parseInt(huangouBean.getQuota());
        int skuCount = Utils.parseInt(huangouBean.getSale_sku());

        if (count > maxCount || count > skuCount) {
            count = Math.min(maxCount, skuCount);
            commodityCount.put(huangouBean, count);
        }

        holder.setText(String.valueOf(count), R.id.tv_count);
        updateButtonVisibility(holder, count);
        // Add stays enabled only while the count is below both limits. Example: count 2, quota 3,
        // sale_sku 2 leaves it disabled.
        holder.getView(R.id.tv_add).setEnabled(count < maxCount && count < skuCount);

        holder.setOnClickListener(R.id.tv_minus, view -> {
            onMinusEvent(holder, huangouBean);
        });

        holder.setOnClickListener(R.id.tv_add, view -> {
            onAddEvent(holder, huangouBean, view);
        });

        holder.setOnClickListener(R.id.tv_huangou, view -> {
            onHuangouEvent(holder, huangouBean);
        });
    }

    /**
     * A bean without an entry counts as 0 selected.
     */
    private int getSelecteCount(HuangouBean huangouBean) {
        Integer i = commodityCount.get(huangouBean);
        return i == null ? 0 : i;
    }

    private void onHuangouEvent(BaseViewHolder holder, HuangouBean huangouBean) {
        int oldCount = getSelecteCount(huangouBean);
        int maxCount = Utils.parseInt(huangouBean.getQuota());
        int skuCount = Utils.parseInt(huangouBean.getSale_sku());
        // The button only starts a selection. If the item already has a count, a toast is shown
        // and nothing changes.
        if (oldCount > 0) {
            Toast.makeText(context, R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
            return;
        }
        // When quota or sale_sku is 0, the first tap does nothing.
        if (oldCount >= maxCount || oldCount >= skuCount) return;
        int newCount = oldCount + 1;
        // newCount is always 1 here, so the row switches from the button to the counter controls.
        updateButtonVisibility(holder, newCount);
        holder.getView(R.id.tv_add).setEnabled(newCount < maxCount && newCount < skuCount);
        commodityCount.put(huangouBean, newCount);
        holder.setText(String.valueOf(newCount), R.id.tv_count);
        notifyTotalPriceChange();
    }

    private void onMinusEvent(BaseViewHolder holder, HuangouBean huangouBean) {
        int oldCount = getSelecteCount(huangouBean);
        int maxCount = Utils.parseInt(huangouBean.getQuota());
        int skuCount = Utils.parseInt(huangouBean.getSale_sku());
        // A tap at count 0 is ignored, so the count never goes negative.
        if (oldCount <= 0) return;
        int newCount = oldCount - 1;
        // The controls switch back to the tv_huangou button only when the count reaches 0. Above 0
        // they stay as they are.
        if (newCount == 0) {
            updateButtonVisibility(holder, newCount);
        }
        // Decrementing can bring the count back under a limit, so add is re-enabled here.
        holder.getView(R.id.tv_add).setEnabled(newCount < maxCount && newCount < skuCount);
        commodityCount.put(huangouBean, newCount);
        holder.setText(String.valueOf(newCount), R.id.tv_count);
        notifyTotalPriceChange();
    }

    private void onAddEvent(BaseViewHolder holder, HuangouBean huangouBean, View view) {
        int oldCount = getSelecteCount(huangouBean);
        int maxCount = Utils.parseInt(huangouBean.getQuota());
        int skuCount = Utils.parseInt(huangouBean.getSale_sku());
        // This guard checks quota only. The sale_sku limit is kept by disabling the add button
        // once either limit is reached.
        if (oldCount >= maxCount) return;
        int newCount = oldCount + 1;
        // view is the add button that was tapped.
        view.setEnabled(newCount < maxCount && newCount < skuCount);
        commodityCount.put(huangouBean, newCount);
        holder.setText(String.valueOf(newCount), R.id.tv_count);
        notifyTotalPriceChange();
    }


    /**
     * A count of 0 or less shows only tv_huangou. Any higher count shows minus, count and add
     * instead.
     */
    private void updateButtonVisibility(BaseViewHolder holder, int count) {
        boolean isInit = count <= 0;
        holder.setVisibility(isInit ? View.VISIBLE : View.GONE, R.id.tv_huangou);
        holder.setVisibility(isInit ? View.GONE : View.VISIBLE, R.id.tv_minus);
        holder.setVisibility(isInit ? View.GONE : View.VISIBLE, R.id.tv_count);
        holder.setVisibility(isInit ? View.GONE : View.VISIBLE, R.id.tv_add);
    }

    private void notifyTotalPriceChange() {
        if (infoChangeListener != null) {
            infoChangeListener.onInfoChange();
        }
    }

    /**
     * Formats the old price and sets the first character to 14dp (the second AbsoluteSizeSpan
     * argument marks the size as dp). A strikethrough spans the whole text. Both spans assume a
     * non-empty formatted string.
     */
    private SpannableString getFormatOldPriceStr(String oldpriceStr) {
        double price = Utils.parseDouble(oldpriceStr);
        String priceStr = NumberFormatUtils.getInstance().format(price);
        SpannableString spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan tagSizeSpan = new AbsoluteSizeSpan(14, true);
        StrikethroughSpan strSpan = new StrikethroughSpan();
        spannableString.setSpan(tagSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(strSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same formatting as the old price, with the 14dp first character but no strikethrough.
     */
    private SpannableString getFormatPriceStr(String priceStr) {
        double price = Utils.parseDouble(priceStr);
        String priceFormat = NumberFormatUtils.getInstance().format(price);
        SpannableString spannableString = new SpannableString(priceFormat);
        AbsoluteSizeSpan tagSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(tagSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setInfoChangeListener(OnInfoChangeListener infoChangeListener) {
        this.infoChangeListener = infoChangeListener;
    }

    public interface OnInfoChangeListener {
        void onInfoChange();
    }

    /**
     * Example: items A (id 7, count 2), B (id 9, count 0) and C (id 12, count 1) give "7:2,12:1".
     * With no data or no selections the result is an empty string.
     */
    public String getFormatHuangouStr() {
        StringBuilder orderBuilder = new StringBuilder("");
        if (data == null
                || data.size() == 0
                || commodityCount.size() == 0) {
            return orderBuilder.toString();
        }
        for (HuangouBean huangouBean : data) {
            int count = getSelecteCount(huangouBean);
            if (count > 0) orderBuilder.append(huangouBean.getProduct_id() + ":" + count + ",");
        }
        String build = orderBuilder.toString();
        // Drops the trailing comma left by the last appended pair.
        if (build.length() > 0) build = build.substring(0, build.length() - 1);
        return build;
    }
}
