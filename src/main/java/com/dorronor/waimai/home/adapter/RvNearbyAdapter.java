/*
 * Deprecated RecyclerView adapter that fills each nearby-shop row from a ShopItems entry. A row
 * shows the logo, score, sales, the cart count read from SaveCommodityUtils, a delivery-mode
 * badge, the minimum order, the freight, the delivery time, the distance and a block of
 * promotions. Shops are appended with addItemDataList and dropped with clear, and each call
 * refreshes the whole list. mType chooses card style ("1") or list style ("2") for the promotion
 * block. With more than three promotions the block starts collapsed, and its count row toggles it
 * through the holder's activityExpanded flag. Tapping a row opens ShopActivity for that shop.
 */
package com.dorronor.waimai.home.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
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
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.home.fragment.HomeFragment;
import com.dorronor.waimai.model.ShopItems;
import com.dorronor.waimai.overlay.PeiTypeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 首页的附近商家列表
 */
@Deprecated
public class RvNearbyAdapter extends RecyclerView.Adapter<RvNearbyAdapter.ViewHolder> {

    /**
     * Supplies the context for inflation, the lifecycle Glide loads are tied to, string resources,
     * and the starting point for ShopActivity.
     */
    private  HomeFragment mFragment;
    /**
     * Created empty and never reassigned, so the null check in addItemDataList always passes.
     */
    private List<ShopItems> mDataList = new ArrayList<>();
    private String mType;//店铺显示样式：1为卡片式，2为列表式
    public RvNearbyAdapter(HomeFragment mFragment,String mType) {
        this.mFragment=mFragment;
        this.mType=mType;
        mDataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.item_rv_nearby, parent, false);
        return new ViewHolder(convertView);
    }

    /**
     * The parameter shadows the field; the given shops are appended to this.mDataList. A null list
     * throws from ArrayList.addAll.
     */
    public void addItemDataList(List<ShopItems> mDataList){
        if (null!=this.mDataList){
            this.mDataList.addAll(mDataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopItems shopItem=mDataList.get(position);
        Glide.with(mFragment).load(shopItem.getLogo()).into(holder.ivLogo);
        holder.tvTitle.setText(shopItem.getTitle());
        holder.tvScore.setText(shopItem.getAvg_score());
        String orderNum=shopItem.getOrders();
        holder.tvSellCount.setText(String.format("已售%s单", orderNum));
        //购物车的数量
        int count = SaveCommodityUtils.getShopCartCommCount(shopItem.getShop_id());
        if (count>0) {
            holder.tvShopCarCount.setVisibility(View.VISIBLE);
            holder.tvShopCarCount.setText(String.format(Locale.CHINESE, "%d", count));
        } else {
            holder.tvShopCarCount.setVisibility(View.GONE);
        }
        // Only the exact string "0" shows this label; any other value, including null, hides it.
        holder.tvHasProfing.setVisibility("0".equals(shopItem.getYyst())?View.VISIBLE:View.GONE);
        holder.tvTips.setVisibility(!TextUtils.isEmpty(shopItem.getTips_label())?View.VISIBLE:View.GONE);
        holder.tvTips.setText(shopItem.getTips_label());

        //配送方式
        PeiTypeBean bean =shopItem.getPeiType();
        // The delivery-mode bean must be non-null, and its color must be hex digits without a
        // leading '#', since one is prefixed here and Color.parseColor throws
        // IllegalArgumentException on anything it cannot parse.
        Drawable drawable =com.dorronor.mall.adapter.RvNearbyAdapter.buildDrawable(bean,mFragment.getContext());
        holder.tvDelivery.setTextColor(Color.parseColor( "#" +bean.getColor()));
        holder.tvDelivery.setText(bean.getLabel());
        holder.tvDelivery.setBackground(drawable);

        if ("1".equals(mDataList.get(position).getIs_new())) {
            holder.ivNewLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewLabel.setVisibility(View.GONE);
        }

        String m =shopItem.getMin_amount();
        // The minimum amount is parsed to a double by Utils.parseDouble and then reformatted by
        // NumberFormatUtils before it goes into "起送%s".
        m= NumberFormatUtils.getInstance().format(Utils.parseDouble(m));
        holder.tvStartDelivery.setText(String.format("起送%s",m));//起送价
        // With reduced delivery, the reduced fee is shown as the price and the normal freight is
        // struck through beside it. For example, freight "5" and reduced "3" give "配送￥3起" plus a
        // struck "￥5".
        if ("1".equals(shopItem.getIs_reduce_pei())){
            //减配送费为是
            String text=String.format("配送￥%s起",shopItem.getReduceEd_freight());
            holder.tvDeliveryMoney.setText(text);

            String s =String.format("￥%s",shopItem.getFreight());
            SpannableString spannableString=new SpannableString(s);
            StrikethroughSpan strikethroughSpan=new StrikethroughSpan();
            // The span covers the whole string, so both the ￥ sign and the number are struck
            // through.
            spannableString.setSpan(strikethroughSpan,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDeliveryPriceTag.setText(spannableString);

        }else {
            // Freight that parses to zero or less shows the free-delivery text instead of a price.
            if (Utils.parseDouble(shopItem.getFreight())<=0){
                holder.tvDeliveryMoney.setText(mFragment.getString(R.string.免费配送));
            }else {
                String pei=String.format("配送￥%s",shopItem.getFreight());
                holder.tvDeliveryMoney.setText(pei);//商家配送费
            }

            // Rows are recycled, so the price tag is emptied here; otherwise a struck price from a
            // shop bound earlier would stay visible.
            holder.tvDeliveryPriceTag.setText("");
        }

        holder.tvTime.setText(String.format("%s分钟", shopItem.getPei_time()));//配送时间
        holder.tvDistance.setText(shopItem.getJuli_label());

        // getHuodong must not return null, because isEmpty and size are called on it directly.
        List<ShopItems.HuodongBean> huodongBeans = mDataList.get(position).getHuodong();

        // The isEmpty test adds nothing, so this is simply size > 3. In that case the count row
        // appears and the block is built and then collapsed to its first three children. Three or
        // fewer promotions are all shown and the count row stays hidden.
        if (!huodongBeans.isEmpty() && huodongBeans.size() > 3) {
            holder.rlActivityCount.setVisibility(View.VISIBLE);
            createActivityItem(holder, shopItem, huodongBeans);
            hideActivity(holder);
        } else {
            holder.rlActivityCount.setVisibility(View.GONE);
            createActivityItem(holder, shopItem, huodongBeans);
        }

        // These switch the tags in the row layout; list style also builds separate self-pickup and
        // refund tags inside the promotion block.
        if ("1".equals(shopItem.getIs_ziti())) {
            holder.tvZiti.setVisibility(View.VISIBLE);
        } else {
            holder.tvZiti.setVisibility(View.GONE);
        }
        if ("1".equals(shopItem.getIs_refund())) {
            holder.tvRefund.setVisibility(View.VISIBLE);
        } else {
            holder.tvRefund.setVisibility(View.GONE);
        }



        // The lambda captures the bind-time position and reads the shop id from the list when the
        // click happens.
        holder.clItem.setOnClickListener(v -> {
            Intent intent = new Intent(mFragment.getContext(), ShopActivity.class);
            String shopId=mDataList.get(position).getShop_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            mFragment.startActivity(intent);
        });
        // The holder's flag decides the direction, so the first tap after binding always expands,
        // because hideActivity has just cleared it.
        holder.rlActivityCount.setOnClickListener(v -> {
            if (holder.activityExpanded) {//收起来
                hideActivity(holder);
            } else {//展开
                showActivity(holder);
            }
        });
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Walks from count down to 1 and hides only children at index 3 and above. getChildAt(count)
     * is past the end and returns null, which the check skips. With 5 children, indexes 4 and 3
     * are hidden and 0 to 2 stay visible. The arrow and the flag are then set to collapsed.
     */
    private void hideActivity(ViewHolder holder) {
        int count = holder.llActivity.getChildCount();
        for (int i = count; i > 0; i--) {
            if (i > 2) {
                View view = holder.llActivity.getChildAt(i);
                if (view != null) view.setVisibility(View.GONE);
            }
        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_down);
        holder.activityExpanded = false;
    }

    /**
     * Makes every child visible again, then sets the arrow and the flag to expanded.
     */
    private void showActivity(ViewHolder holder) {
        int count = holder.llActivity.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = holder.llActivity.getChildAt(i);
            view.setVisibility(View.VISIBLE);
        }
        holder.ivNearbyArrow.setImageResource(R.mipmap.ic_nearby_arrow_up);
        holder.activityExpanded = true;
    }

    /**
     * Removes the old child views first, because the holder may still hold views from another
     * shop. Card style adds one inflated view per promotion. List style adds a single container
     * holding one tag per promotion, then the self-pickup and refund tags. An empty or unknown
     * mType leaves the block empty.
     */
    private void createActivityItem(ViewHolder holder, ShopItems shopItem,
                                    List<ShopItems.HuodongBean> list) {
        int size = list.size();
        holder.llActivity.removeAllViews();
        //首页展示样式 1为卡片式 2为列表式
        if (!TextUtils.isEmpty(mType)) {
            switch (mType) {
                case "1":
                    // The count shown is the full list size, including promotions that are hidden
                    // while collapsed.
                    holder.tvActivityCount.setText(String.format("%s个活动",size));
                    for (int i = 0; i < size; i++) {
                        View view = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.item_nearby_activity,
                                holder.llActivity, false);
                        TextView tvWord = view.findViewById(R.id.tv_word);
                        TextView tvDescription = view.findViewById(R.id.tv_description);
                        ShopItems.HuodongBean huodongBean = list.get(i);
                        tvWord.setText(huodongBean.getWord());
                        // As with the delivery badge, color must be hex digits without '#', or
                        // parseColor throws.
                        tvWord.setBackgroundColor(Color.parseColor("#" + huodongBean.getColor()));
                        tvDescription.setText(huodongBean.getTitle());
                        holder.llActivity.addView(view);
                    }
                    break;
                case "2":
                    holder.rlFeatures.setVisibility(View.GONE);
                    ViewGroup ll = (ViewGroup) LayoutInflater.from(mFragment.getContext()).inflate
                            (R.layout.item_nearby_activity2,
                                    holder.llActivity, false);
                    for (int i = 0; i < size; i++) {
                        ShopItems.HuodongBean huodongBean = list.get(i);
                        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins and padding are raw pixels, while setTextSize(10) is in scaled
                        // pixels, so the tags render differently on different screen densities.
                        mlp.setMarginStart(8);
                        mlp.setMarginEnd(8);
                        mlp.topMargin = 4;
                        TextView textView = new TextView(mFragment.getContext());
                        textView.setText(huodongBean.getTitle());
                        textView.setPadding(8, 4, 8, 4);
                        textView.setTextSize(10);
                        textView.setBackgroundResource(R.drawable.bg_stroke_nearby);
                        textView.setTextColor(Color.parseColor("#" + huodongBean.getColor()));
                        ll.addView(textView, mlp);
                    }
                    TextView tvZiti = new TextView(mFragment.getContext());
                    ViewGroup.MarginLayoutParams mlp_ziti = new ViewGroup.MarginLayoutParams(ViewGroup
                            .LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mlp_ziti.setMarginStart(8);
                    mlp_ziti.setMarginEnd(8);
                    mlp_ziti.topMargin = 4;

                    TextView tvRefund = new TextView(mFragment.getContext());
                    ViewGroup.MarginLayoutParams mlp_refund = new ViewGroup.MarginLayoutParams(ViewGroup
                            .LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mlp_refund.setMarginStart(8);
                    mlp_refund.setMarginEnd(8);
                    mlp_refund.topMargin = 4;
                    //"1"表示支持,"0"表示不支持
                    if ("1".equals(shopItem.getIs_ziti())) {
                        tvZiti.setVisibility(View.VISIBLE);
                        tvZiti.setText(R.string.支持自提);
                        tvZiti.setPadding(8, 4, 8, 4);
                        tvZiti.setTextSize(10);
                        tvZiti.setBackgroundResource(R.drawable.bg_stroke_nearby_gray);
                    } else {
                        tvZiti.setVisibility(View.GONE);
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

                    // Both tags are added even when GONE, so they always sit after the promotion
                    // tags in the container.
                    ll.addView(tvZiti, mlp_ziti);
                    ll.addView(tvRefund, mlp_refund);
                    holder.llActivity.addView(ll);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holds the views ButterKnife binds from the row layout, plus the row's expanded state.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Changed only by hideActivity and showActivity, and read by the count row's click
         * listener to choose the direction.
         */
        boolean activityExpanded;
        @BindView(R.id.cl_item)
        ConstraintLayout clItem;
        @BindView(R.id.iv_new_shop)
        ImageView ivNewLabel;
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.tv_sell_count)
        TextView tvSellCount;
        @BindView(R.id.iv_nearby_arrow)
        ImageView ivNearbyArrow;
        @BindView(R.id.tv_start_delivery)
        TextView tvStartDelivery;
        @BindView(R.id.tv_delivery_money)
        TextView tvDeliveryMoney;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_has_proofing)
        TextView tvHasProfing;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.ll_activity)
        LinearLayout llActivity;
        @BindView(R.id.tv_ziti)
        TextView tvZiti;
        @BindView(R.id.tv_refund)
        TextView tvRefund;
        @BindView(R.id.rl_activity_count)
        RelativeLayout rlActivityCount;
        @BindView(R.id.tv_activity_count)
        TextView tvActivityCount;
        @BindView(R.id.rl_features)
        RelativeLayout rlFeatures;

        @BindView(R.id.tv_shop_car_count)
        TextView tvShopCarCount;

        @BindView(R.id.tv_delivery)
        TextView tvDelivery;

        @BindView(R.id.tv_delivery_price_tag)
        TextView tvDeliveryPriceTag;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
