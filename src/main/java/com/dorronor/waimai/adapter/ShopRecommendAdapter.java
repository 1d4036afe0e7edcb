/*
 * Shows a row of recommended goods with extra margins at both ends, using one of two layouts per
 * item. Goods with specifications get a button that reports EVENT_SPECIFICATION through
 * eventListener with the row position. Other goods get add and minus buttons that change the cart
 * directly through SaveCommodityUtils and then report EVENT_COUNT_MODIFY. Cart counts are read and
 * written per shop, product and the ordering person held in orderingPersonBean, so the same
 * product can show different counts for different people. Taps on a whole item go to the item
 * listener with position -1.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.listener.ItemEvent;
import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.OrderingPersonBean;

public class ShopRecommendAdapter extends BaseRvAdapter<Goods> {

    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_SPECIFICATION = 19;

    private final OrderingPersonBean orderingPersonBean;

    public ShopRecommendAdapter(Context context, OrderingPersonBean orderingPersonBean) {
        super(context);
        this.orderingPersonBean = orderingPersonBean;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is worked out from the item's data each time; nothing is cached per
        // position.
        Goods product = data.get(position);
        return isSpecification(product) ? VIEW_TYPE_SPECIFICATION : VIEW_TYPE_NORMAL;
    }

    private boolean isSpecification(Goods product) {
        Data_WaiMai_ShopDetail.DetailEntity productsEntity = product.productsEntity;
        // Because && binds tighter than ||, an item counts as having specifications when is_spec
        // is "1" or its specification list is non-null and non-empty.
        return "1".equals(productsEntity.is_spec) || productsEntity.specification != null && productsEntity.specification.size() > 0;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_SPECIFICATION ? R.layout.list_item_recommend_specification_layout : R.layout.list_item_recommend_normal_layout;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_SPECIFICATION) {
            bindSpecificationData(position, holder);
        } else {
            bindNormalData(position, holder);
        }

        //设置左右间距,同时设置左右两边item的左右间距
        final int leftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        // Each bind sets the margins again because holders are recycled between positions. For
        // example, with 3 items the margins are 15/4, 4/4 and 4/15 dp (left/right); a single item
        // gets 15/15.
        final int middle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        int leftMargin = position == 0 ? leftRight : middle;
        int rightMargin = position == getItemCount() - 1 ? leftRight : middle;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    private void bindNormalData(int position, final BaseViewHolder baseViewHolder) {
        final Goods goods = data.get(position);
        bindCommonData(goods, baseViewHolder);
        // The minimum-purchase label is filled for every item but shown only when start_selling is
        // above 1.
        baseViewHolder.setText(context.getString(R.string.起售fm, goods.getStart_selling(), goods.getUnit()), R.id.tv_start_sale);

        if (goods.productsEntity.start_selling > 1)
            baseViewHolder.setVisibility(View.VISIBLE, R.id.tv_start_sale);
        else
            baseViewHolder.setVisibility(View.GONE, R.id.tv_start_sale);

        // There is stock when sale_sku is positive and at least start_selling. For example,
        // sale_sku 3 with start_selling 5 shows the sold-out label instead of the buttons.
        boolean hasReserve = goods.productsEntity.sale_sku <= 0 ? false : goods.productsEntity.sale_sku < goods.productsEntity.start_selling ? false : true;
        baseViewHolder.setVisibility(hasReserve ? View.VISIBLE : View.GONE, R.id.tv_minus);
        baseViewHolder.setVisibility(hasReserve ? View.VISIBLE : View.GONE, R.id.tv_add);
        baseViewHolder.setVisibility(hasReserve ? View.VISIBLE : View.GONE, R.id.tv_count);
        baseViewHolder.setVisibility(hasReserve ? View.GONE : View.VISIBLE, R.id.tv_sold_out);

        final TextView tvMinus = baseViewHolder.getView(R.id.tv_minus);
        // Clears any show animation left on the minus button by an earlier bind of this recycled
        // holder.
        baseViewHolder.getView(R.id.tv_minus).clearAnimation();//清楚减号按钮的点击动画

        baseViewHolder.setOnClickListener(R.id.tv_add,
                view -> addCommodity(goods, tvMinus));

        baseViewHolder.setOnClickListener(R.id.tv_minus, view -> minusCommodity(goods));

        TextView tvCount = baseViewHolder.getView(R.id.tv_count);

        // Runs last, so its count-based visibility of the minus button and count overrides the
        // stock-based visibility set above.
        setCommodityCount(tvCount, tvMinus, goods);
    }

    /**
     * 设置当前商品的数量
     *
     * @param tvCount
     * @param tvMinus
     * @param goods
     */
    private void setCommodityCount(TextView tvCount, TextView tvMinus, Goods goods) {
        // The total counts only the current ordering person's quantity of this product in this
        // shop.
        int totalGoodNum = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, orderingPersonBean.getOrderingPersonId());
        LogUtil.i("----->" + totalGoodNum);
        tvCount.setText(String.valueOf(totalGoodNum));
        // With nothing in the cart, both the minus button and the count are hidden.
        if (totalGoodNum < 1) {
            tvMinus.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        } else {
            tvMinus.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 减少商品
     *
     * @param goods
     */
    private void minusCommodity(Goods goods) {
        // The event is sent only when the cart update reports success. The adapter does not rebind
        // the row itself, so the displayed count changes only when the row is bound again.
        boolean result = SaveCommodityUtils.minusCommodity(goods, goods.name, orderingPersonBean.getOrderingPersonId());
        if (result && eventListener != null) {
            // The position is always -1.
            eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
        }
    }

    /**
     * 商品增加
     *
     * @param goods
     * @param tvMinus
     */
    private void addCommodity(Goods goods, View tvMinus) {
        // The stock check uses the two-argument lookup, which has no person id. For example, with
        // sale_sku 2 and 2 already in the cart, 2 < 3, so a toast is shown and nothing is added.
        if (goods.sale_sku < SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id) + 1) {
            ToastUtil.show(context.getString(R.string.库存不足));
            LogUtil.i("tvAdd1");
            return;
        }
        //点击添加的时候，如果商品数量等于0，那么给减号按钮添加显示动画
        if (SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id, orderingPersonBean.getOrderingPersonId()) < 1) {
            tvMinus.setAnimation(getShowAnimation());
        }

        //向购物车添加商品

        boolean result = SaveCommodityUtils.addCommodity(goods, "", goods.name, orderingPersonBean.getOrderingPersonId());
        // Nothing is reported when the add fails.
        if (result) {
            LogUtil.i("tvAdd--->" +
                    SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id));
            if (eventListener != null)
                eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
        }
    }

    private void bindSpecificationData(int position, BaseViewHolder baseViewHolder) {
        final Goods goods = data.get(position);
        bindCommonData(goods, baseViewHolder);

        // Uses the same stock rule as normal rows: sale_sku must be positive and at least
        // start_selling.
        boolean hasReserve = goods.productsEntity.sale_sku > 0 && goods.productsEntity.sale_sku >= goods.productsEntity.start_selling;
        baseViewHolder.setVisibility(hasReserve ? View.VISIBLE : View.GONE, R.id.fl_guige);
        baseViewHolder.setVisibility(hasReserve ? View.GONE : View.VISIBLE, R.id.tv_sold_out);

        // The badge shows the person's total for the product and is hidden when it is 0 or less.
        int count = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, orderingPersonBean.getOrderingPersonId());
        baseViewHolder.setText(String.valueOf(count), R.id.tv_guige_num);
        baseViewHolder.setVisibility(count <= 0 ? View.GONE : View.VISIBLE, R.id.tv_guige_num);

        // Unlike count changes, this event carries the real row position.
        baseViewHolder.setOnClickListener(R.id.tv_guige, view -> {
            if (eventListener != null)
                eventListener.onItemEvent(position, goods, new RecommendEvent(RecommendEvent.EVENT_SPECIFICATION));
        });
    }

    private void bindCommonData(final Goods item, BaseViewHolder baseViewHolder) {
        // Fills the picture, title and price shared by both layouts.
        Utils.LoadRoundPicture(context, item.productsEntity.photo + "", (ImageView) baseViewHolder.getView(R.id.iv_picture));
        baseViewHolder.setText(item.productsEntity.title, R.id.tv_name);
        baseViewHolder.setText(getFormatPriceStr(item.productsEntity.price), R.id.tv_price);


        // The whole-item click always reports -1 as the position.
        baseViewHolder.itemView.setOnClickListener((view) -> {
            if (listener != null)
                listener.onItemClick(-1, item);
        });
    }

    /**
     * Turns the view twice around its centre while it slides from two of its own widths to the
     * right into place and fades in, all over 300 ms with a shared interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }

    /**
     * The reverse of getShowAnimation: it spins, slides two widths to the right and fades out over
     * 300 ms.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        set.addAnimation(translate);
        Animation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(300);
        return set;
    }

    //设置价格首字符的大小
    private SpannableString getFormatPriceStr(String price) {
        // Formats the price the same way as the cart adapter, then styles only the first
        // character.
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(price));

        SpannableString spannableString = new SpannableString(priceStr);

        // The true flag makes 14 a dp value, and the span covers only index 0, so the rest of the
        // text keeps the TextView's own size.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Status codes passed to ItemEvent so the listener can tell a count change from a
     * specification tap.
     */
    public static class RecommendEvent extends ItemEvent {
        public static final int EVENT_COUNT_MODIFY = 19;//数量改变的时候
        public static final int EVENT_SPECIFICATION = 18;//点击规格的时候

        public RecommendEvent(int status) {
            super(status);
        }
    }


}
