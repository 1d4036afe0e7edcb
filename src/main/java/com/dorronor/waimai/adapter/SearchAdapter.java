/*
 * Shows search results as a list of shops, and each shop row carries its own nested list of
 * matching products. When the result list is empty, a single placeholder row is shown instead, so
 * the outer count never drops below one. Each shop row gets its own SearchProductAdapter when the
 * row is created, stored in the row view's tag. On every bind, that nested adapter is refilled
 * with the shop's products, the current keyword and the shop's expand flag. Expand changes inside
 * the nested list are written back into the shop item, so a recycled row shows the same state
 * again.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.utils.RichTextUtils;

import java.util.List;

public class SearchAdapter extends BaseRvAdapter<SearchDataBean.ItemsBean> {

    /**
     * The two view type values only need to differ from each other. getLayoutResourceId maps every
     * value other than VIEW_TYPE_NORMAL to the empty layout.
     */
    private static final int VIEW_TYPE_EMPTY = 18;
    private static final int VIEW_TYPE_NORMAL = 19;
    /**
     * Handed to every nested product adapter on bind, so taps on products from any shop reach this
     * one handler.
     */
    private BaseListener<SearchDataBean.ItemsBean.ProductsBean> subListener;
    /**
     * Search keyword highlighted in shop titles; it is also pushed into each nested adapter on
     * every bind.
     */
    private String keyWodrds;
    /**
     * Highlight color as a "#"-prefixed hex string, white by default.
     */
    private String color;
    /**
     * Right margin in pixels after each activity tag: 10dp times the screen density, e.g. 30 px at
     * density 3.
     */
    private int marginEnd;

    /**
     * 设置子列表监听器
     *
     * @param baseListener
     */
    public void setSubListener(BaseListener<SearchDataBean.ItemsBean.ProductsBean> baseListener) {
        subListener = baseListener;
    }

    /**
     * 设置关键字
     *
     * @param keyWodrds
     */
    public void setKeyWodrds(String keyWodrds) {
        this.keyWodrds = keyWodrds;
    }

    /**
     * Prepends "#", so callers pass only the hex digits; e.g. "ff6600" becomes "#ff6600".
     */
    public void setColor(String color) {
        this.color = "#" + color;
    }

    public SearchAdapter(Context context) {
        super(context);
        marginEnd = 0;
        color = "#ffffff";
        marginEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemViewType(int position) {
        // Any position after the first is a real item. Position 0 is the placeholder only when
        // data is empty, which matches the count of one reported by getItemCount.
        if (position > 0) {
            return VIEW_TYPE_NORMAL;
        } else if (position == 0 && data.size() > 0) {
            return VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so that the empty view can be drawn at position 0.
        return super.getItemCount() == 0 ? 1 : super.getItemCount();
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_NORMAL ? R.layout.list_item_search_layout : R.layout.custom_empty_view;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflateView = inflater.inflate(getLayoutResourceId(viewType), parent, false);
        BaseViewHolder holder = new BaseViewHolder(inflateView);
        // Placeholder rows have no nested list, so setup stops here.
        if (viewType == VIEW_TYPE_EMPTY) return holder;
        RecyclerView productRv = holder.getView(R.id.rv_products);
        productRv.setLayoutManager(new LinearLayoutManager(context));
        // The color is passed only here, so a later setColor reaches only nested adapters created
        // after it. The keyword, by contrast, is refreshed on every bind.
        SearchProductAdapter productAdapter = new SearchProductAdapter(context, color, keyWodrds);
        productRv.setAdapter(productAdapter);
        // Keeping the nested adapter in the tag lets each bind reuse it instead of building a new
        // one.
        holder.itemView.setTag(productAdapter);
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The placeholder row has no data item, so nothing is bound for it.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) return;
        SearchDataBean.ItemsBean itemsBean = data.get(position);
        // String concatenation turns a null logo into the text "null" rather than passing null on.
        Utils.LoadStrPicture(context, itemsBean.getLogo() + "", holder.getView(R.id.iv_photo));
        holder.setText(RichTextUtils.getLightText(keyWodrds, itemsBean.getTitle(), color), R.id.tv_shop_name);
        // "waimai" and "mall" each get their own label; every other search type falls through to
        // the third label.
        holder.setText(itemsBean.getSearch_type().equals("waimai") ? "外卖" : itemsBean.getSearch_type().equals("mall")?"商城":"优选", R.id.tv_search_type);
        LinearLayout activityTagLayout = holder.getView(com.taihaomai.shb.R.id.ll_activity_tag_container);
        generateActivityTag(activityTagLayout, itemsBean.getHuodong());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, itemsBean);
        });
        // TextUtils.isEmpty treats null as empty, so a missing tip label hides the view as well.
        holder.setVisibility(TextUtils.isEmpty(itemsBean.getTips_label()) ? View.GONE : View.VISIBLE, R.id.tv_tip_label);
        holder.setText(itemsBean.getTips_label(), R.id.tv_tip_label);

        // The closing marker is shown only when yyst is exactly "0". Putting the constant first
        // means a null value just hides the marker.
        if ("0".equals(itemsBean.getYyst())) {
            holder.setVisibility(View.VISIBLE, R.id.tv_closing);
        } else {
            holder.setVisibility(View.GONE, R.id.tv_closing);
        }
        // The tag is set only for normal rows, so the check matters only for holders built without
        // a nested adapter.
        SearchProductAdapter productAdapter = (SearchProductAdapter) holder.itemView.getTag();
        if (productAdapter != null) {
            // Clearing before adding replaces the products left over from the previously bound
            // shop instead of appending to them.
            productAdapter.clearData();
            productAdapter.addData(itemsBean.getProducts());
            // The expand state comes from the shop item, so each shop keeps its own expanded or
            // collapsed list across recycling.
            productAdapter.setExpand(itemsBean.isExpand());
            productAdapter.setKeyWords(keyWodrds);
            productAdapter.setSearchType(itemsBean.getSearch_type());
            productAdapter.notifyDataSetChanged();
            // Writes toggles back into the item; this is what the setExpand call above reads on
            // the next bind.
            productAdapter.setChangeListener(isExpand -> itemsBean.setExpand(isExpand));
            productAdapter.setOnItemClickListener(subListener);
        }
    }

    /**
     * Rebuilds the tag row from scratch on each bind. Removing all views first stops a recycled
     * row from keeping the previous shop's tags. At most five tags are added: seven entries give
     * five tags, two entries give two.
     */
    private void generateActivityTag(LinearLayout view, List<SearchDataBean.ItemsBean.HuodongBean> huodong) {
        view.removeAllViews();
        if (huodong == null || huodong.size() == 0) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        int sum = Math.min(5, huodong.size());
        for (int i = 0; i < sum; i++) {
            SearchDataBean.ItemsBean.HuodongBean bean = huodong.get(i);
            TextView tagView = (TextView) inflater.inflate(R.layout.item_acitivity_tag_layout, view, false);
            // Inflating with the parent but without attaching gives LinearLayout params, which is
            // why this cast holds.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.rightMargin = marginEnd;
            tagView.setLayoutParams(layoutParams);
            tagView.setText(bean.getTitle());
            view.addView(tagView);
        }
    }
}
