/*
 * Feeds a RecyclerView with nearby-shop rows built from a growing list of ShopItems, and shows a
 * single placeholder row whenever that list is empty. getItemCount and getItemViewType together
 * make position 0 the placeholder when there is no data. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills a row with logo, score, fees, badges and an activity list.
 * The type string given at construction decides how createActivityItem builds that list and how
 * hideActivity and showActivity collapse and expand it. Each holder keeps its own expanded flag,
 * which the toggle row flips.
 */
package com.dorronor.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.LabelView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;
import com.dorronor.waimai.widget.MaxLineFlowLayout;
import com.dorronor.waimai.widget.MyLiveStreamingTagView;
import com.liaoinstan.springview.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RvNearbyAdapter extends RecyclerView.Adapter<RvNearbyAdapter.ViewHolder> {

    public static final String TAG = RvNearbyAdapter.class.getSimpleName();

    /**
     * Distinct tags for the two row layouts. onCreateViewHolder treats every value other than
     * VIEW_TYPE_NORMAL as the placeholder.
     */
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_EMPTY = 19;

    private Context mContext;
    /**
     * Selects the row style. "detail" gives one row per activity plus feature tags, and "short"
     * gives one group of activity chips.
     */
    private String mType;

    public RvNearbyAdapter(Context context, String type) {
        // The list is created here, ahead of its declaration further down, so it is non-null for
        // any adapter built through this constructor.
        mDataList = new ArrayList<>();
        this.mContext = context;
        this.mType = type;
        mDataList.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount still reports 1, so position 0 is the placeholder. Once
        // any item exists, every position, including 0, is a normal row.
        if (position == 0) {
            return mDataList == null || mDataList.isEmpty() ? VIEW_TYPE_EMPTY : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    /**
     * Shop rows in display order. The list is only appended to or cleared, never replaced.
     */
    private List<ShopItems> mDataList;

    /**
     * Appends rather than replaces, so paged loads accumulate. datalist must not be null, because
     * ArrayList.addAll throws on null. The full refresh also swaps the placeholder for real rows
     * the first time data arrives.
     */
    public void addItemDataList(List<ShopItems> datalist) {
        if (mDataList != null) {
            mDataList.addAll(datalist);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The placeholder holder skips view binding, so all its view fields stay null and
        // onBindViewHolder must not touch them.
        if (viewType == VIEW_TYPE_NORMAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_nearby, parent, false);
            return new ViewHolder(view, true);
        } else {
            //空数据布局
            view = LayoutInflater.from(mContext).inflate(R.layout.item_no_shop_layout, parent, false);
            return new ViewHolder(view, false);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //如果为空数据布局，则直接返回
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return;
        }


        // The placeholder case has already returned, so position lies within mDataList here.
        final ShopItems item = mDataList.get(position);

        holder.mLiveStreamTagView.setVisibility("1".equals(item.getIs_live())?View.VISIBLE : View.GONE);

        Glide.with(mContext).load(item.getLogo()).into(holder.ivLogo);
        holder.tvTitle.setText(item.getTitle());
        holder.tvScore.setText(item.getAvg_score());
        holder.tvSellCount.setText(item.sales_label);

        // The cart count is looked up by shop id from stored cart data, not read from the item, so
        // the badge shows the cart as it is at bind time. Zero or less hides the badge.
        int count = SaveCommodityUtils.getShopCartCommCount(item.getShop_id());
        if (count > 0) {
            holder.tvShopCarCount.setVisibility(View.VISIBLE);
            holder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", count));
        } else {
            holder.tvShopCarCount.setVisibility(View.GONE);
        }
        // rank is optional. With it the row shows a label, an icon and a tap that routes to its
        // link; without it the whole block is hidden.
        if (item.rank != null) {
            holder.llBang.setVisibility(View.VISIBLE);
            holder.tvBang.setText(item.rank.label);
            Utils.LoadUrlImage(mContext, item.rank.icon, holder.ivBang);
            holder.llBang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: 进入榜单页面...");
                    JHRoute.route(item.rank.link);
                }
            });
        } else {
            holder.llBang.setVisibility(View.GONE);
        }
        // The proofing tag shows only when yyst is exactly "0". Any other value, including null,
        // hides it.
        holder.tvHasProfing.setVisibility("0".equals(item.getYyst()) ? View.VISIBLE : View.GONE);
        holder.tvTips.setVisibility(TextUtils.isEmpty(item.getTips_label()) ? View.GONE : View.VISIBLE);
        holder.tvTips.setText(item.getTips_label());
        PeiTypeBean peiType = item.getPeiType();
        holder.tvDelivery.setBackground(buildDrawable(peiType, mContext));
        // Pads the label 4dp on both sides and 2dp at the bottom, with no top padding, inside the
        // outline from buildDrawable.
        holder.tvDelivery.setPadding(DensityUtil.dip2px(mContext, 4), 0, DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 2));
        holder.tvDelivery.setTextColor(Utils.parseColor(peiType.getColor()));
        holder.tvDelivery.setText(peiType.getLabel());
        // A new shop shows the new-shop image instead of the tag label, so at most one of the two
        // is visible.
        if ("1".equals(mDataList.get(position).getIs_new())) {
            holder.ivNewLabel.setVisibility(View.VISIBLE);
            holder.lvLabel.setVisibility(View.GONE);
        } else {
            holder.ivNewLabel.setVisibility(View.GONE);
            if (item.getTag_info() != null) {
                holder.lvLabel.setVisibility(View.VISIBLE);
                holder.lvLabel.setBgColor(Utils.parseColor(item.getTag_info().getColor()));
                holder.lvLabel.setText(item.getTag_info().getTitle());
            } else {
                holder.lvLabel.setVisibility(View.GONE);
            }
        }
        // The minimum amount arrives as a string. It is parsed with Utils.parseDouble and then
        // formatted by NumberFormatUtils for the 起送 text.
        double minAmount = Utils.parseDouble(item.getMin_amount());
        String format = NumberFormatUtils.getInstance().format(minAmount);
        holder.tvStartDelivery.setText(String.format("起送%s", format));
        // With reduced delivery, the row shows the reduced fee followed by the normal freight
        // struck through. Otherwise it shows the free-delivery string when freight parses to 0 or
        // less, or else the freight itself, and it clears the strike-through text so a recycled
        // row keeps none. For example, freight "0" gives the free string and freight "3" gives
        // 配送￥3.
        if ("1".equals(item.getIs_reduce_pei())) {
            holder.tvDeliveryMoney.setText(String.format("配送￥%s起", item.getReduceEd_freight()));
            SpannableString spannableString = new SpannableString(String.format("￥%s", item.getFreight()));
            StrikethroughSpan span = new StrikethroughSpan();
            spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDeliveryPriceTag.setText(spannableString);
        } else {
            double freight = Utils.parseDouble(item.getFreight());
            String money = freight <= 0 ? mContext.getString(R.string.免费配送) : String.format("配送￥%s", item.getFreight());
            holder.tvDeliveryMoney.setText(money);
            holder.tvDeliveryPriceTag.setText("");
        }
        holder.tvTime.setText(String.format("%s分钟", item.getPei_time()));
        holder.tvDistance.setText(item.getJuli_label());
        // A null activity list is treated as empty, so the size checks and createActivityItem
        // below need no null handling.
        List<ShopItems.HuodongBean> huodongList = mDataList.get(position).getHuodong();
        if (huodongList == null) {
            huodongList = new ArrayList<>();
        }
        //超过3个条件加收起展开按钮，
        if (!huodongList.isEmpty() && huodongList.size() > 3) {
            holder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(holder, item, huodongList);
            hideActivity(holder);
        } else {
            holder.rlActivityCount.setVisibility(View.GONE);
            createActivityItem(holder, item, huodongList);
        }
        if ("1".equals(item.getIs_ziti())) {
            holder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            holder.tvZiti.setVisibility(View.GONE);
        }
        if ("1".equals(item.getIs_refund())) {
            holder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            holder.tvRefund.setVisibility(View.GONE);
        }
        // This visibility is decided after createActivityItem has run, so it overrides the GONE
        // set in that method's "short" branch.
        if ("detail".equals(mType) && ("1".equals(item.getIs_ziti()) || "1".equals(item.getIs_refund()))) {
            holder.rlFeatures.setVisibility(View.VISIBLE);
        } else {
            holder.rlFeatures.setVisibility(View.GONE);
        }
        // The listener captures the bound position and reads that position's shop id from the list
        // at tap time.
        holder.clItem.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShopActivity.class);
            String shopId = mDataList.get(position).getShop_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            mContext.startActivity(intent);
        });
        // Flips this row's own state, kept in its holder, and applies it to this row only.
        holder.rlActivityCount.setOnClickListener(v -> {
            if (holder.activityExpanded) {
                hideActivity(holder);
            } else {
                showActivity(holder);
            }
        });
    }

    /**
     * Builds the outline behind the delivery label: a 1dp stroke in the type's line colour,
     * rounded by 3dp at the top-left and bottom-right. The top-right and bottom-left corners stay
     * square, because corner radii come as x,y pairs in top-left, top-right, bottom-right,
     * bottom-left order.
     */
    public static Drawable buildDrawable(PeiTypeBean peiTypeBean, Context context) {
        GradientDrawable g = new GradientDrawable();
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        String lineColor = peiTypeBean.getLine_color();
        // Adds the leading # that Color.parseColor needs, so "FF6600" becomes "#FF6600". A null
        // colour throws at startsWith, and an unparseable one makes parseColor throw
        // IllegalArgumentException.
        if (!lineColor.startsWith("#")) {
            lineColor = "#" + lineColor;
        }
        g.setStroke(strokeWidth, Color.parseColor(lineColor));
        g.setCornerRadii(new float[]{padding, padding, 0, 0, padding, padding, 0, 0});
        return g;
    }

    /**
     * After clearing, getItemCount drops back to 1 and the placeholder row is shown.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Collapses a row's activities and marks it collapsed. In "detail" mode it hides children past
     * the first three; otherwise it limits the first child's flow layout to one line.
     */
    private void hideActivity(ViewHolder holder) {
        if ("detail".equals(mType)) {
            final int childCount = holder.llActivity.getChildCount();
            // Index childCount holds no child and yields null, which the check below skips. i
            // stops at 1 and only indices above 2 are hidden, so with 5 children indices 3 and 4
            // are hidden while 0, 1 and 2 stay.
            for (int i = childCount; i > 0; i--) {
                if (i > 2) {
                    View view = holder.llActivity.getChildAt(i);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (holder.llActivity.getChildCount() > 0) {
                // Only a first child that is a MaxLineFlowLayout is limited. In "short" mode, the
                // group inflated by createActivityItem is that first child.
                if (holder.llActivity.getChildAt(0) instanceof MaxLineFlowLayout) {
                    ((MaxLineFlowLayout) holder.llActivity.getChildAt(0)).setMaxLine(1);
                }
            }
        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
        holder.activityExpanded = false;
    }

    /**
     * Undoes hideActivity: every "detail" row becomes visible, or the flow layout gets -1 where
     * hideActivity passes 1, and the arrow points up.
     */
    private void showActivity(ViewHolder holder) {
        if ("detail".equals(mType)) {
            final int childCount = holder.llActivity.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = holder.llActivity.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.llActivity.getChildCount() > 0) {
                if (holder.llActivity.getChildAt(0) instanceof MaxLineFlowLayout) {
                    ((MaxLineFlowLayout) holder.llActivity.getChildAt(0)).setMaxLine(-1);
                }
            }
        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
        holder.activityExpanded = true;
    }

    /**
     * Rebuilds llActivity for one shop from scratch. Removing the old views first keeps a recycled
     * holder from stacking another shop's activities onto its own.
     */
    private void createActivityItem(ViewHolder holder, ShopItems shopItem, List<ShopItems.HuodongBean> huodongList) {
        //活动数目
        final int actSize = huodongList.size();
        holder.llActivity.removeAllViews();
        if (TextUtils.isEmpty(mType)) {
            return;
        }
        // Any other type leaves llActivity empty.
        switch (mType) {
            // Adds one inflated row per activity. The word badge is coloured by prefixing the
            // activity's colour with #, so colours must arrive without a leading #.
            case "detail":
                holder.tvActivityCount.setText(String.format("%s个活动", actSize));
                for (int i = 0; i < actSize; i++) {
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity, holder.llActivity, false);
                    TextView tvWord = itemView.findViewById(R.id.tv_word);
                    TextView tvDescription = itemView.findViewById(R.id.tv_description);
                    ShopItems.HuodongBean bean = huodongList.get(i);
                    tvWord.setText(bean.getWord());
                    tvWord.setBackgroundColor(Color.parseColor("#" + bean.getColor()));
                    tvDescription.setText(bean.getTitle());
                    holder.llActivity.addView(itemView);
                }
                break;
            case "short":
                holder.rlFeatures.setVisibility(View.GONE);
                // All chips go into one inflated group, which becomes llActivity's only child, so
                // hideActivity and showActivity reach it at index 0.
                final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity2, holder.llActivity, false);
                for (int i = 0; i < actSize; i++) {
                    ShopItems.HuodongBean bean = huodongList.get(i);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // These margins and paddings are raw pixels, not dp, while setTextSize(10) is
                    // in sp.
                    layoutParams.setMarginStart(8);
                    layoutParams.setMarginEnd(8);
                    layoutParams.topMargin = 4;
                    TextView tv = new TextView(mContext);
                    tv.setText(bean.getTitle());
                    tv.setPadding(8, 4, 8, 4);
                    tv.setTextSize(10);
                    tv.setBackgroundResource(R.drawable.bg_stroke_nearby);
                    tv.setTextColor(Color.parseColor("#" + bean.getColor()));
                    viewGroup.addView(tv, layoutParams);
                }
                TextView tvZiTi = new TextView(mContext);
                ViewGroup.MarginLayoutParams layoutParamsZiTi = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsZiTi.setMarginStart(8);
                layoutParamsZiTi.setMarginEnd(8);
                layoutParamsZiTi.topMargin = 4;
                TextView tvRefund = new TextView(mContext);
                ViewGroup.MarginLayoutParams layoutParamsRefund = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsRefund.setMarginStart(8);
                layoutParamsRefund.setMarginEnd(8);
                layoutParamsRefund.topMargin = 4;
                // The self-pickup and refund chips are always added after the activities, but each
                // stays GONE and takes no space unless its flag is "1".
                if ("1".equals(shopItem.getIs_ziti())) {
                    tvZiTi.setVisibility(View.VISIBLE);
                    tvZiTi.setText(R.string.支持自提);
                    tvZiTi.setPadding(8, 4, 8, 4);
                    tvZiTi.setTextSize(10);
                    tvZiTi.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    tvZiTi.setVisibility(View.GONE);
                }
                if ("1".equals(shopItem.getIs_refund())) {
                    tvRefund.setVisibility(View.VISIBLE);
                    tvRefund.setText(R.string.极速退款);
                    tvRefund.setPadding(8, 4, 8, 4);
                    tvRefund.setTextSize(10);
                    tvRefund.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                } else {
                    tvRefund.setVisibility(View.GONE);
                }
                viewGroup.addView(tvZiTi, layoutParamsZiTi);
                viewGroup.addView(tvRefund, layoutParamsRefund);
                holder.llActivity.addView(viewGroup);
                break;
        }
    }

    /**
     * activityExpanded is written only by hideActivity and showActivity and read by the toggle
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_item)
        ConstraintLayout clItem;
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.iv_new_shop)
        ImageView ivNewLabel;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_sell_count)
        TextView tvSellCount;
        @BindView(R.id.tv_delivery)
        TextView tvDelivery;
        @BindView(R.id.tv_start_delivery)
        TextView tvStartDelivery;
        @BindView(R.id.tv_delivery_money)
        TextView tvDeliveryMoney;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_ziti)
        TextView tvZiti;
        @BindView(R.id.tv_refund)
        TextView tvRefund;
        @BindView(R.id.tv_activity_count)
        TextView tvActivityCount;
        @BindView(R.id.rl_activity_count)
        RelativeLayout rlActivityCount;
        @BindView(R.id.iv_nearby_arrow)
        ImageView ivNearbyArrow;
        @BindView(R.id.ll_activity)
        LinearLayout llActivity;
        @BindView(R.id.tv_shop_car_count)
        TextView tvShopCarCount;
        @BindView(R.id.tv_has_proofing)
        TextView tvHasProfing;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.rl_features)
        RelativeLayout rlFeatures;
        @BindView(R.id.tv_delivery_price_tag)
        TextView tvDeliveryPriceTag;
        @BindView(R.id.lv_label)
        LabelView lvLabel;
        @BindView(R.id.iv_bang)
        ImageView ivBang;
        @BindView(R.id.tv_bang)
        TextView tvBang;
        @BindView(R.id.ll_bang)
        LinearLayout llBang;
        @BindView(R.id.mLiveStreamTagView)
        MyLiveStreamingTagView mLiveStreamTagView;
        boolean activityExpanded;

        ViewHolder(View itemView, boolean isNormal) {
            super(itemView);
            // Binding is skipped for the placeholder, which leaves every view field of that holder
            // null.
            if (isNormal) {
                ButterKnife.bind(this, itemView);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Never returns 0: an empty or null list still yields one placeholder row.
        return mDataList == null || mDataList.isEmpty() ? 1 : mDataList.size();
    }

}
