/*
 * Lists the products of one search-result shop. When there are more than two products, it shows
 * two of them plus a footer row that expands or collapses the list. getItemViewType calls
 * getItemCount, which recomputes canExpand from the data size, before it reads canExpand to decide
 * whether the last row is a footer. A click on the footer flips isExpand, reports the new state
 * through the change listener and redraws the whole list. Each product row shows a highlighted
 * title, praise and sales text, and a price whose first character is drawn at 14dp.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.utils.RichTextUtils;

public class SearchProductAdapter extends BaseRvAdapter<SearchDataBean.ItemsBean.ProductsBean> {

    /**
     * Fixed 8dp square bounds built once for the footer arrow drawable.
     */
    private final Rect drawableBounds;
    private String color;
    private String keyWords;
    /**
     * The requested expand state. getItemCount forces it back to false when there is nothing to
     * expand.
     */
    private boolean isExpand;
    /**
     * Recomputed on every getItemCount call, and read afterwards by getItemViewType.
     */
    private boolean canExpand;
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_FOOTER = 19;
    private OnExpandStateChangeListener changeListener;
    private String searchType;

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setChangeListener(OnExpandStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public SearchProductAdapter(Context context, String color, String keyWords) {
        super(context);
        this.color = color;
        this.keyWords = keyWords;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        drawableBounds = new Rect(0, 0, dp, dp);
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public int getItemCount() {
        // With two or fewer products everything fits on screen, so expanding is switched off and
        // isExpand is reset as well.
        if (data.size() <= 2) {
            isExpand = false;
            canExpand = false;
        } else {
            canExpand = true;
        }
        // Example: five products give 3 rows when collapsed (two products plus the footer) and 6
        // rows when expanded (five plus the footer). Two products give 2 rows and no footer.
        if (!canExpand) {
            return data.size();
        } else {
            if (isExpand) {
                return data.size() + 1;
            } else {
                return 3;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be a footer, and only when canExpand is set. With five products
        // collapsed, positions 0 and 1 are products and position 2 is the footer.
        if (position < getItemCount() - 1) {
            return VIEW_TYPE_NORMAL;
        } else {
            if (canExpand) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_NORMAL;
            }
        }
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_NORMAL ? R.layout.list_item_search_product_layout : R.layout.list_item_search_footer_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindProductData(holder, position);
        } else {
            bindFooter(holder, position);
        }
    }

    /**
     * The collapsed text reports the hidden count as data.size() - 2; e.g. five products give 3.
     */
    private void bindFooter(BaseViewHolder holder, int position) {
        if (isExpand) {
            ((TextView) holder.itemView).setText(R.string.收起);
        } else {
            ((TextView) holder.itemView).setText(context.getString(R.string.展开更多商品个f, data.size() - 2));
        }
        Drawable drawable = context.getResources().getDrawable(isExpand ? R.mipmap.btn_arrow_top_small : R.mipmap.btn_arrow_down_small);
        drawable.setBounds(drawableBounds);
        ((TextView) holder.itemView).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Flipping this adapter's own flag changes what the next getItemCount returns. The
        // listener lets the owner keep the new state for later binds.
        holder.itemView.setOnClickListener(view -> {
            isExpand = !isExpand;
            boolean newState = isExpand;
            if (changeListener != null) {
                changeListener.onExpandStateChange(newState);
            }
            notifyDataSetChanged();
        });
    }

    private void bindProductData(BaseViewHolder holder, int position) {
        SearchDataBean.ItemsBean.ProductsBean productsBean = data.get(position);
        // Stamps the shop's search type onto each product, so the item click listener receives it
        // along with the product.
        productsBean.setSearch_type(searchType);
        Utils.LoadStrPicture(context, productsBean.getPhoto() + "", holder.getView(R.id.iv_product_phonto));
        holder.setText(RichTextUtils.getLightText(keyWords, productsBean.getTitle(), color), R.id.tv_product_name);
        // The praise and sales lines are blank when their value is empty; otherwise the value is
        // formatted through string resources.
        holder.setText(TextUtils.isEmpty(productsBean.getGood()) ? "" : context.getString(R.string.赞f, productsBean.getGood()), R.id.tv_praise);
        holder.setText(!TextUtils.isEmpty(productsBean.getSales()) ? context.getString(R.string.月售f, productsBean.getSales()) : "", R.id.tv_saled);
        // The price string is parsed to a double and then formatted with the shared number
        // formatter.
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(productsBean.getPrice()));
        SpannableString spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        // Only the first character is resized to 14 (true means dip units); the rest keeps the
        // TextView's own size.
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(spannableString, R.id.tv_product_price);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, productsBean);
        });
    }

    /**
     * Called after each footer toggle; the argument is the new isExpand value.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChange(boolean canExpand);
    }

}
