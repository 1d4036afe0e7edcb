/*
 * Fills a RecyclerView of shop cards from ShopItems rows: callers append pages with
 * addItemDataList or empty the list with clear, and each bind sets logo, name, score, sales, the
 * local cart badge, delivery fees and labels. The activity area is rebuilt by createActivityItem
 * on every bind, in one of two layouts chosen by mType. When a shop has more than three
 * activities, a toggle row appears, and hideActivity and showActivity switch the rows past the
 * third, with the holder's activityExpanded flag keeping each card's state. Tapping a card opens
 * ShopActivity with that shop's id.
 */
package com.dorronor.waimai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewBusinessAdapter extends RecyclerView.Adapter<NewBusinessAdapter.ViewHolder> {
    private Context mContext;
    private List<ShopItems> mDataList;
    /**
     * Chooses the activity layout: "1" builds one inflated row per activity plus a count label,
     * "2" builds one group of tag views plus pickup and refund tags, and any other value leaves
     * the activity area empty.
     */
    private String mType;

    public NewBusinessAdapter(Context context, String type) {
        mDataList = new ArrayList<>();
        mContext = context;
        mType = type;
        mDataList.clear();
    }

    @NonNull
    @Override
    public NewBusinessAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false so the parent only supplies layout params, because
        // RecyclerView attaches the view itself.
        return new NewBusinessAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_nearby,
                parent, false));
    }


    /**
     * Appends rather than replaces, so successive pages accumulate; call clear first to reload
     * from scratch. notifyDataSetChanged rebinds every visible card.
     */
    public void addItemDataList(List<ShopItems> dataList) {
        if (mDataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull NewBusinessAdapter.ViewHolder holder, int position) {
        ShopItems entity = mDataList.get(position);
        //商家图标
        Glide.with(mContext).load(entity.getLogo()).into(holder.ivLogo);
        //商家名称
        holder.tvTitle.setText(entity.getTitle());
        //商家评分
        holder.tvScore.setText(entity.getAvg_score());
        //已售单量
        holder.tvSellCount.setText(String.format("已售%s单", entity.getOrders()));

        //本地购物车计数
        int count = SaveCommodityUtils.getShopCartCommCount(entity.getShop_id());
        // The badge is shown for a positive count and hidden for a zero count.
        if (count > 0) {
            holder.tvShopCarCount.setVisibility(View.VISIBLE);
            holder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", count));
        } else {
            holder.tvShopCarCount.setVisibility(View.GONE);
        }
        // The proofing tag shows only when yyst is exactly "0"; null or any other value hides it.
        holder.tvHasProfing.setVisibility("0".equals(entity.getYyst()) ? View.VISIBLE : View.GONE);
        //提示标签
        holder.tvTips.setVisibility(!TextUtils.isEmpty(entity.getTips_label()) ? View.VISIBLE : View.GONE);
        // The text is set even when the tag is hidden, so a recycled card never keeps another
        // shop's label.
        holder.tvTips.setText(entity.getTips_label());
        //配送说明
        PeiTypeBean peitype = entity.getPeiType();
        // The background drawable is built by RvNearbyAdapter.buildDrawable from the same
        // PeiTypeBean, which must not be null since it is dereferenced below.
        holder.tvDelivery.setBackground(RvNearbyAdapter.buildDrawable(peitype, mContext));
        // The color arrives as hex without '#', e.g. "ff6600" becomes "#ff6600"; a malformed value
        // makes Color.parseColor throw IllegalArgumentException.
        holder.tvDelivery.setTextColor(Color.parseColor("#" + peitype.getColor()));
        holder.tvDelivery.setText(peitype.getLabel());
        //新店图标
        if ("1".equals(mDataList.get(position).getIs_new())) {
            // Like the cart badge, this is shown here and hidden otherwise.
            holder.ivNewLabel.setVisibility(View.VISIBLE);
        } else {
            // Each visibility branch sets both states because holders are recycled; dropping the
            // else would leave a previous shop's new-shop icon on this card.
            holder.ivNewLabel.setVisibility(View.GONE);
        }
        //起送价
        String minAmount = NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.getMin_amount()));
        // min_amount goes through Utils.parseDouble and then the shared NumberFormatUtils
        // instance, so the label shows the formatted number, not the raw string.
        holder.tvStartDelivery.setText(String.format("起送%s", minAmount));


        //配送费
        if ("1".equals(entity.getIs_reduce_pei())) {
            //满减后配送费
            holder.tvDeliveryMoney.setText(String.format("配送￥%s起", entity.getReduceEd_freight()));

            //划掉配送费
            String midleLineText = String.format("￥%s", entity.getFreight());
            // For a reduced fee, tvDeliveryMoney shows the reduced freight and this tag shows the
            // original freight struck through, e.g. freight "5" renders as a struck "￥5".
            SpannableString spannableString = new SpannableString(midleLineText);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // The span runs from 0 to the full length, so the currency sign is struck through
            // along with the digits.
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDeliveryPriceTag.setText(spannableString);
        } else {
            //普通配送费
            String sFreight;
            //是否免费配送
            if (Utils.parseDouble(entity.getFreight()) <= 0) {
                // A freight that parses to zero or below, e.g. "0", shows the 免费配送 string; a
                // positive one, e.g. "3", shows "配送￥3".
                sFreight = mContext.getString(R.string.免费配送);
            } else {
                sFreight = String.format("配送￥%s", entity.getFreight());
            }
            holder.tvDeliveryMoney.setText(sFreight);
            // Cleared so a recycled card does not keep the struck-through price of a reduced-fee
            // shop.
            holder.tvDeliveryPriceTag.setText("");
        }
        //配送时间
        holder.tvTime.setText(String.format("%s分钟", entity.getPei_time()));
        //店铺距离
        holder.tvDistance.setText(entity.getJuli_label());
        //活动和特色动态布局
        List<ShopItems.HuodongBean> huodong = mDataList.get(position).getHuodong();
        // The list must not be null. With up to three activities the toggle row is hidden and
        // every built row stays visible; with five, the toggle shows and rows four and five start
        // hidden.
        if (huodong.isEmpty() || huodong.size() <= 3) {
            holder.rlActivityCount.setVisibility(View.GONE);
            // Old rows are removed inside createActivityItem, so rebinding a recycled holder does
            // not stack rows.
            createActivityItem(holder, entity, huodong);
        } else {
            holder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(holder, entity, huodong);
            // A bind always starts collapsed.
            hideActivity(holder);
        }

        //自提标签
        if ("1".equals(entity.getIs_ziti())) {
            holder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            holder.tvZiti.setVisibility(View.GONE);
        }
        //退款标签
        if ("1".equals(entity.getIs_refund())) {
            holder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            holder.tvRefund.setVisibility(View.GONE);
        }

        //跳转商户详情页
        holder.clItem.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShopActivity.class);
            // The shop id is read at tap time, using the position captured when this card was
            // bound.
            String shop_id = mDataList.get(position).getShop_id();
            intent.putExtra(ShopActivity.SHOP_ID, shop_id);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });


        //收起和展开活动视图
        holder.rlActivityCount.setOnClickListener(v -> {
            // Flips the tapped card's own state, kept in its holder, and redraws only that card.
            if (holder.activityExpanded) {
                hideActivity(holder);
            } else {
                showActivity(holder);
            }
        });
    }


    /**
     * Empties the list and refreshes, so the next addItemDataList starts from an empty list.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Collapsed or expanded state of this card's activity rows: set false by hideActivity and
         * true by showActivity, and read by the toggle listener. Binds with more than three
         * activities reset it through hideActivity.
         */
        boolean activityExpanded;
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.cl_item)
        ConstraintLayout clItem;
        @BindView(R.id.tv_delivery)
        TextView tvDelivery;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_has_proofing)
        TextView tvHasProfing;
        @BindView(R.id.tv_start_delivery)
        TextView tvStartDelivery;
        @BindView(R.id.tv_delivery_money)
        TextView tvDeliveryMoney;
        @BindView(R.id.tv_delivery_price_tag)
        TextView tvDeliveryPriceTag;
        @BindView(R.id.iv_new_shop)
        ImageView ivNewLabel;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.ll_activity)
        LinearLayout llActivity;
        @BindView(R.id.iv_nearby_arrow)
        ImageView ivNearbyArrow;
        @BindView(R.id.tv_activity_count)
        TextView tvActivityCount;
        @BindView(R.id.rl_activity_count)
        RelativeLayout rlActivityCount;

        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_sell_count)
        TextView tvSellCount;
        @BindView(R.id.tv_shop_car_count)
        TextView tvShopCarCount;

        @BindView(R.id.tv_ziti)
        TextView tvZiti;
        @BindView(R.id.tv_refund)
        TextView tvRefund;

        @BindView(R.id.rl_features)
        RelativeLayout rlFeatures;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife fills every @BindView field from itemView, so each id must exist in
            // item_rv_nearby.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 隐藏活动视图
     *
     * @param holder
     */
    private void hideActivity(ViewHolder holder) {
        int childCount = holder.llActivity.getChildCount();
        // Walks down from childCount to 1 and acts only when i > 2, so children at index 3 and up
        // are hidden. For example, with five children: i=5 gives null and is skipped, i=4 and i=3
        // are hidden, and i=2 and i=1 do nothing. Index 0 to 2 stay visible.
        for (int i = childCount; i > 0; i--) {
            if (i > 2) {
                View childAt = holder.llActivity.getChildAt(i);
                if (childAt != null) {
                    childAt.setVisibility(View.GONE);
                }
            }

        }
        // The down arrow marks the collapsed state.
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
        holder.activityExpanded = false;
    }

    /**
     * 显示活动视图
     *
     * @param holder
     */
    private void showActivity(ViewHolder holder) {
        int childCount = holder.llActivity.getChildCount();
        // Makes every child visible, including the ones hideActivity hid.
        for (int i = 0; i < childCount; i++) {
            View childAt = holder.llActivity.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);

        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
        holder.activityExpanded = true;
    }

    @SuppressLint("ResourceType")
    private void createActivityItem(ViewHolder holder, ShopItems shopItem, List<ShopItems.HuodongBean> huodongs) {
        int huodong_count = huodongs.size();
        // All previous rows are removed first, so each bind builds the area from scratch, whatever
        // the holder showed before.
        holder.llActivity.removeAllViews();
        switch (mType) {
            case "1"://有活动+标签模板
                // For example, five activities give "5个活动".
                holder.tvActivityCount.setText(String.format("%s个活动", huodong_count));

                for (int i = 0; i < huodong_count; i++) {
                    // Inflated against llActivity without attaching, so the row gets that parent's
                    // layout params when addView runs below.
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity,
                            holder.llActivity, false);
                    TextView tvWord = inflate.findViewById(R.id.tv_word);
                    TextView tvDesc = inflate.findViewById(R.id.tv_description);
                    ShopItems.HuodongBean huodongBean = huodongs.get(i);
                    tvWord.setText(huodongBean.getWord());
                    // Same hex-without-'#' rule as the delivery color; a malformed value throws.
                    tvWord.setBackgroundColor(Color.parseColor("#" + huodongBean.getColor()));
                    tvDesc.setText(huodongBean.getTitle());

                    holder.llActivity.addView(inflate);
                }

                break;
            case "2": //只有标签
                holder.rlFeatures.setVisibility(View.GONE);
                // All tags go into a single inflated group that is added to llActivity once at the
                // end, so llActivity holds one child in this mode.
                ViewGroup llActivity = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_nearby_activity2,
                        holder.llActivity, false);

                for (int i = 0; i < huodong_count; i++) {
                    ShopItems.HuodongBean huodongBean = huodongs.get(i);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // These int margins and the padding below are raw pixels, while
                    // setTextSize(10) is in sp.
                    params.setMarginStart(8);
                    params.setMarginEnd(8);
                    params.topMargin = 4;
                    TextView textView = new TextView(mContext);
                    textView.setText(huodongBean.getTitle());
                    textView.setPadding(8, 4, 8, 4);
                    textView.setTextSize(10);
                    textView.setBackgroundResource(R.drawable.bg_stroke_nearby);
                    textView.setTextColor(Color.parseColor("#" + huodongBean.getColor()));
                    llActivity.addView(textView, params);

                }
                //自提标签+退款标签
                TextView textView1 = new TextView(mContext);
                ViewGroup.MarginLayoutParams params1 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMarginStart(8);
                params1.setMarginEnd(8);
                params1.topMargin = 4;
                TextView textView2 = new TextView(mContext);
                ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMarginStart(8);
                params2.setMarginEnd(8);
                params2.topMargin = 4;
                // The pickup and refund tags are always added, but they are GONE when their flag
                // is not "1", so they take no space.
                if ("1".equals(shopItem.getIs_ziti())) {
                    textView1.setVisibility(View.VISIBLE);
                    textView1.setText(R.string.支持自提);
                    textView1.setPadding(8, 4, 8, 4);
                    textView1.setTextSize(10);
                    textView1.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);

                } else {
                    textView1.setVisibility(View.GONE);
                }
                if ("1".equals(shopItem.getIs_refund())) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(R.string.极速退款);
                    textView2.setPadding(8, 4, 8, 4);
                    textView2.setTextSize(10);
                    textView2.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);

                } else {
                    textView2.setVisibility(View.GONE);
                }
                llActivity.addView(textView1, params1);
                llActivity.addView(textView2, params2);

                holder.llActivity.addView(llActivity);

                break;

            // Any other type leaves llActivity empty after removeAllViews.
            default:

                break;
        }
    }

}
