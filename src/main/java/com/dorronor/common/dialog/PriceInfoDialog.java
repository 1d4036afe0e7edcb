/*
 * Shows a price breakdown in a dialog built on BaseDialog. The caller passes a PriceInfoModel and
 * three price strings through setData. initDialog writes the total, then inflateViews appends one
 * row for each fee that formats to a non-empty value. The rows follow a fixed order: the four
 * model fees, then xiaofei, then hongbao. Each row amount goes through getFormatPrice, which
 * returns exactly two decimals or an empty string.
 */
package com.dorronor.common.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.model.PriceInfoModel;
import com.dorronor.waimai.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class PriceInfoDialog extends BaseDialog {

    private PriceInfoModel priceInfoModel;
    private String realPrice,xiaofei,hongbao;

    /**
     * These fields are read only inside initDialog, so they need to be set before it runs.
     */
    public void setData(PriceInfoModel priceInfoModel, String realPrice, String xiaofei, String hongbao) {
        this.priceInfoModel = priceInfoModel;
        this.realPrice = realPrice;
        this.xiaofei=xiaofei;
        this.hongbao=hongbao;
    }

    @Override
    public int provideLauoutId() {
        return R.layout.dialog_priceinfo_layout;
    }

    @Override
    public void initDialog(ViewHolder viewHolder, BaseDialog baseDialog) {
        TextView tvRealPrice = viewHolder.getView(R.id.tv_real_price);
        // realPrice is shown exactly as passed in, without going through getFormatPrice.
        tvRealPrice.setText(realPrice);
        LinearLayout itemContainer = viewHolder.getView(R.id.ll_item_container);
        inflateViews(itemContainer);
        viewHolder.getView(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    private void inflateViews(LinearLayout itemContainer) {
        // A null model skips every row, including xiaofei and hongbao, even though they do not
        // come from the model. Only the total is shown.
        if (priceInfoModel == null) return;
        // A fee becomes a row only if it parses as a number. A fee of "0" formats to "0.00" and
        // still gets a row, while an empty or non-numeric value is left out.
        String qibu = getFormatPrice(priceInfoModel.getQibu_price());
        if (!TextUtils.isEmpty(qibu)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, itemContainer, false);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            tvItemName.setText(R.string.起步费用);
            TextView tvItemPrice = view.findViewById(R.id.tv_item_price);
            tvItemPrice.setText(getString(R.string.元f, qibu));
            itemContainer.addView(view);
        }
        String juli = getFormatPrice(priceInfoModel.getAddjuli_price());
        if (!TextUtils.isEmpty(juli)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, itemContainer, false);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            tvItemName.setText(R.string.超距加价);
            TextView tvItemPrice = view.findViewById(R.id.tv_item_price);
            tvItemPrice.setText(getString(R.string.元f, juli));
            itemContainer.addView(view);
        }
        String time = getFormatPrice(priceInfoModel.getAddtime_price());
        if (!TextUtils.isEmpty(time)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, itemContainer, false);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            tvItemName.setText(R.string.超时加价);
            TextView tvItemPrice = view.findViewById(R.id.tv_item_price);
            tvItemPrice.setText(getString(R.string.元f, time));
            itemContainer.addView(view);
        }
        String weight = getFormatPrice(priceInfoModel.getAddweight_price());
        if (!TextUtils.isEmpty(weight)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, itemContainer, false);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            tvItemName.setText(R.string.超重加价);
            TextView tvItemPrice = view.findViewById(R.id.tv_item_price);
            tvItemPrice.setText(getString(R.string.元f, weight));
            itemContainer.addView(view);
        }
        //小费
        String xiaofe2 = getFormatPrice(xiaofei);
        if (!TextUtils.isEmpty(xiaofe2)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, itemContainer, false);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            tvItemName.setText(R.string.小费);
            TextView tvItemPrice = view.findViewById(R.id.tv_item_price);
            tvItemPrice.setText(getString(R.string.元f, xiaofe2));
            itemContainer.addView(view);
        }
        String hongbao2 = getFormatPrice(hongbao);
        if (!TextUtils.isEmpty(hongbao2)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_priceinfo_layout, itemContainer, false);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            tvItemName.setText(R.string.红包);
            TextView tvItemPrice = view.findViewById(R.id.tv_item_price);
            tvItemPrice.setText(getString(R.string.元f, hongbao2));
            itemContainer.addView(view);
        }
    }

    /**
     * Returns the value with exactly two decimals, rounded half up and without grouping, or an
     * empty string for empty, null or unparseable input. Example: "2.5" gives "2.50", "12.126"
     * gives "12.13", and "1234.5" gives "1234.50".
     */
    private String getFormatPrice(String string) {
        if (TextUtils.isEmpty(string)) return "";
        try {
            double price = Double.parseDouble(string);
            // getNumberInstance follows the default locale, so the decimal separator may be a
            // comma.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.HALF_UP);
            nf.setGroupingUsed(false);
            //格式化以后的字符串
            return "" + nf.format(price);
        } catch (Exception ex) {
            return "";
        }

    }
}
