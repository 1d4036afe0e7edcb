/*
 * Shows a list of Goods as cards in one of two layouts. Items with specifications (is_spec equal
 * to "1" or a non-empty specification list) get a spec button and a count badge; the others get
 * add/minus counters. getItemViewType picks the layout in getLayoutResourceId and the bind path in
 * onBindViewHolder, and both paths share bindCommonData for picture, title, price and card click.
 * Cart counts are read from and written to SaveCommodityUtils, keyed by shop, product and the
 * ordering person given to the constructor. After a successful add or remove the adapter only
 * reports a RecommendEvent through eventListener and does not rebind itself, so new counts appear
 * only once rows are bound again.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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

public class ShopAdAdapter extends BaseRvAdapter<Goods> {
    /**
     * View-type ids. They are compared only with each other and stored as the item view's tag, so
     * all that matters is that they differ.
     */
    private static final int VIEW_TYPE_NORMAL = 18;
    private static final int VIEW_TYPE_SPECIFICATION = 19;

    /**
     * Its id scopes every per-person count lookup and every cart add or remove made from this
     * adapter.
     */
    private final OrderingPersonBean orderingPersonBean;

    //手机屏幕的宽
    private int screenWidth;

    public ShopAdAdapter(Context context, OrderingPersonBean orderingPersonBean) {
        super(context);
        this.orderingPersonBean = orderingPersonBean;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }


    @Override
    public int getItemViewType(int position) {
        final Goods goods = data.get(position);
        // The type is derived from the data on every call, so a Goods whose spec fields change
        // moves to the other layout on its next bind.
        if (isSpecification(goods)) {
            return VIEW_TYPE_SPECIFICATION;
        }

        return VIEW_TYPE_NORMAL;
    }

    /**
     * "1".equals treats a null is_spec as false, and the null check lets a missing specification
     * list count as empty; productsEntity itself must be non-null.
     */
    private boolean isSpecification(Goods goods) {
        Data_WaiMai_ShopDetail.DetailEntity productsEntity = goods.productsEntity;
        return "1".equals(productsEntity.is_spec) || (productsEntity.specification != null && productsEntity.specification.size() > 0);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Records the view type (18 or 19) as the item view's tag.
        baseViewHolder.itemView.setTag(viewType);
        return baseViewHolder;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        if (viewType == VIEW_TYPE_SPECIFICATION) {
            return R.layout.list_item_shop_ad_specification_layout;
        }

        return R.layout.list_item_shop_ad_normal_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SPECIFICATION) {
            bindSpecificationData(position, holder);
        } else {
            bindNormalData(position, holder);
        }

        // Converts 8dp and 4dp to pixels using the screen density, truncating; at density 2.0 they
        // become 16 and 8 px.
        int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, context.getResources()
                        .getDisplayMetrics());

        int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, context.getResources()
                        .getDisplayMetrics());

        // Even positions get 8dp left and 4dp right, odd positions the reverse, so an even item
        // followed by an odd one meets with 4 + 4 = 8dp between them and 8dp on their outer sides.
        int leftMargin = position % 2 == 0 ? horizontalMargin : verticalMargin;
        int rightMargin = position % 2 == 1 ? horizontalMargin : verticalMargin;

        // The cast relies on the item being attached to a RecyclerView, whose children carry
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(layoutParams);

    }

    private void bindNormalData(int position, BaseViewHolder baseViewHolder) {
        final Goods goods = data.get(position);
        bindCommonData(goods, baseViewHolder);
        // Visibility here follows productsEntity.sale_sku, while addCommodity's stock check reads
        // goods.sale_sku.
        final boolean haveReserve = goods.productsEntity.sale_sku > 0;
        baseViewHolder.setVisibility(haveReserve ? View.VISIBLE : View.GONE, R.id.tv_minus);
        baseViewHolder.setVisibility(haveReserve ? View.VISIBLE : View.GONE, R.id.tv_add);
        baseViewHolder.setVisibility(haveReserve ? View.VISIBLE : View.GONE, R.id.tv_count);
        baseViewHolder.setVisibility(haveReserve ? View.GONE : View.VISIBLE, R.id.tv_sold_out);

        final TextView tvMinus = baseViewHolder.getView(R.id.tv_minus);
        // Drops any animation left on this recycled minus button by an earlier binding.
        baseViewHolder.getView(R.id.tv_minus).clearAnimation();
        // Listeners are set again on every bind so that they capture the Goods now shown rather
        // than the one this recycled holder carried before.
        baseViewHolder.setOnClickListener(R.id.tv_add, v -> {
            addCommodity(goods, tvMinus);

        });

        baseViewHolder.setOnClickListener(R.id.tv_minus, v -> {
            minusCommodity(goods);

        });

        baseViewHolder.setText(context.getString(R.string.月售format, goods.sales), R.id.tv_sale_num);
        baseViewHolder.setText(context.getString(R.string.赞, goods.good), R.id.tv_good);

        TextView tvCount = baseViewHolder.getView(R.id.tv_count);
        // This runs after the stock-based visibility above, so a count of zero hides minus and
        // count even when stock is available.
        setCommodityCount(tvCount, tvMinus, goods);

    }

    private void setCommodityCount(TextView tvCount, TextView tvMinus, Goods goods) {
        // The count is scoped to this shop, productId and ordering person. Below 1, both the minus
        // button and the number are hidden, and the number text is still set.
        int count = SaveCommodityUtils.getTotalGoodNum(goods.shop_id, goods.productId, orderingPersonBean.getOrderingPersonId());
        LogUtil.i("----->" + count);
        tvCount.setText(String.valueOf(count));
        if (count < 1) {
            tvMinus.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        } else {
            tvMinus.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a successful decrement is reported, with position -1 and EVENT_COUNT_MODIFY.
     */
    private void minusCommodity(Goods goods) {
        final boolean success = SaveCommodityUtils.minusCommodity(goods, goods.name, orderingPersonBean.getOrderingPersonId());
        if (success) {
            if (null != eventListener) {
                eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
            }
        }
    }

    private void addCommodity(Goods goods, View tvMinus) {
        // Refuses when one more would exceed stock. For example, sale_sku 3 with 3 already stored
        // gives 3 < 4, so a toast shows and nothing is added. This check uses the two-argument
        // count, which is not scoped to the ordering person.
        if (goods.sale_sku < SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id) + 1) {
            ToastUtil.show(context.getString(R.string.库存不足));
            LogUtil.i("tvAdd1");
            return;
        }

        final int guigeNum = SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id,orderingPersonBean.getOrderingPersonId());
        // When this person has none of the item yet, the minus button is about to appear, so it is
        // given the show animation.
        if (guigeNum < 1) {
            tvMinus.setAnimation(getShowAnimation());
        }
        final boolean success = SaveCommodityUtils
                .addCommodity(goods, "", goods.name,orderingPersonBean.getOrderingPersonId());
        // Reports success with position -1 and EVENT_COUNT_MODIFY. The adapter does not update the
        // count itself.
        if (success) {
            final int num = SaveCommodityUtils.getGoodsNum(goods.shop_id, goods.product_id);
            LogUtil.i("tvAdd--->" + num);
            if (null != eventListener) {
                eventListener.onItemEvent(-1, goods, new RecommendEvent(RecommendEvent.EVENT_COUNT_MODIFY));
            }
        }
    }

    private void bindSpecificationData(int position, BaseViewHolder baseViewHolder) {
        // Any exception during this bind is caught and logged, leaving the row only partly bound.
        try {
            final Goods goods = data.get(position);
            bindCommonData(goods, baseViewHolder);

            final boolean haveReserve = goods.productsEntity.sale_sku > 0;
            baseViewHolder.setVisibility(haveReserve ? View.VISIBLE : View.GONE, R.id.fl_guige);
            baseViewHolder.setVisibility(haveReserve ? View.GONE : View.VISIBLE, R.id.tv_sold_out);

            // The badge shows the same per-person total that setCommodityCount uses, and it is
            // hidden at zero.
            int guigeNum = SaveCommodityUtils
                    .getTotalGoodNum(goods.shop_id, goods.productId, orderingPersonBean.getOrderingPersonId());
            baseViewHolder.setText(String.valueOf(guigeNum), R.id.tv_guige_num);
            baseViewHolder.setVisibility(guigeNum > 0 ? View.VISIBLE : View.GONE, R.id.tv_guige_num);
            // Unlike the count events, this one carries the real adapter position, so the listener
            // can tell which row's spec button was tapped.
            baseViewHolder.setOnClickListener(R.id.tv_guige, v -> {
                if (null != eventListener) {
                    eventListener.onItemEvent(position, goods, new RecommendEvent(RecommendEvent.EVENT_SPECIFICATION));
                }
            });

            baseViewHolder.setText(context.getString(R.string.月售format, goods.sales), R.id.tv_sale_num);
            baseViewHolder.setText(context.getString(R.string.赞, goods.good), R.id.tv_good);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("jyw", "bindSpecificationData: 出问题了...");
        }
    }

    private void bindCommonData(Goods item, BaseViewHolder baseViewHolder) {
        // String concatenation turns a null photo into the text "null" before it is passed to the
        // loader.
        Utils.LoadRoundPicture(context, item.productsEntity.photo + "", (ImageView) baseViewHolder.getView(R.id.iv_picture));
        baseViewHolder.setText(item.productsEntity.title, R.id.tv_name);
        baseViewHolder.setText(getFormatPriceStr(item.productsEntity.price), R.id.tv_price);
        // A tap on the card reaches the item-click listener with position -1 and the Goods.
        baseViewHolder.itemView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onItemClick(-1, item);
            }
        });
    }

    /**
     * A 300ms set with a shared interpolator: two full turns about the view's centre, a slide from
     * two of its own widths to the right back to its place, and a fade from transparent to opaque.
     */
    private Animation getShowAnimation() {
        final AnimationSet animationSet = new AnimationSet(true);
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        return animationSet;
    }

    /**
     * The reverse of getShowAnimation: it spins, slides out two widths to the right and fades to
     * transparent over 300ms.
     */
    private Animation getHiddenAnimation() {
        final AnimationSet animationSet = new AnimationSet(true);
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2f
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        return animationSet;
    }

    /**
     * Formats the price through NumberFormatUtils and sizes only the first character at 14dp. The
     * formatted string must have at least one character, or setSpan throws.
     */
    private SpannableString getFormatPriceStr(String price) {
        String priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(price));
        SpannableString spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Event codes sent to eventListener: 18 means the spec button was tapped, and 19 means an
     * item's count changed.
     */
    public static class RecommendEvent extends ItemEvent {
        /**
         * 点击产品规格
         */
        public static final int EVENT_SPECIFICATION = 18;

        /**
         * 增减产品数量
         */
        public static final int EVENT_COUNT_MODIFY = 19;

        public RecommendEvent(int newEvent) {
            super(newEvent);
        }
    }
}
