/*
 * Turns each ShopOrderModel into an order row, setting its text fields and rebuilding its button
 * row on every bind. Clicks go through onAction to the single OnClickListener as an action key
 * plus the bound position. The owner fills dataList with setDataList, sets search mode with
 * setIsSearchOrder and then refreshes; clear empties the list and refreshes by itself. The
 * countdown buttons for paying and refunding are created on each bind from the order's timestamps.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.ShopOrderModel;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the takeaway order list and of the order search (item_waimai_order): shop, time,
 * products, price, status and the action buttons of the order's show_btn map. Taps report an
 * action key and the row's position to the OnClickListener: "all" (the row, "detail"), "goShop"
 * (shop name or logo), "topay" (the pay countdown; "CancleOrder2" when it runs out), "kefu",
 * "lookevaluate", "confirm", "toevaluate", "refundorder", "reminder", "again", "CancleOrder",
 * "refund_detail". The delete view beside the row (slid into sight by
 * MySlideRecyclerViewWithStatus) reports the order id to the OnOrderOptListener. In search mode
 * the searched text is highlighted in the shop name and the products.
 */
public class WaiMaiOrderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * setDataList and clear replace this list rather than change it; the adapter holds the
     * caller's list as it is.
     */
    private ArrayList<ShopOrderModel> dataList = new ArrayList<>();
    private boolean isSearchOrder;
    private String searchText;
    private OnClickListener onClickListener;
    private OnOrderOptListener onOrderOptListener;

    public WaiMaiOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify, so the caller must refresh the list after setting it.
     */
    public void setDataList(ArrayList<ShopOrderModel> dataList) {
        this.dataList = dataList;
    }

    public void clear() {
        dataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Read on each bind, so rows bound earlier keep their old highlighting until they are bound
     * again.
     */
    public void setIsSearchOrder(boolean isSearchOrder, String searchText) {
        this.isSearchOrder = isSearchOrder;
        this.searchText = searchText;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnOrderOptListener(OnOrderOptListener onOrderOptListener) {
        this.onOrderOptListener = onOrderOptListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_waimai_order, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ShopOrderModel item = dataList.get(position);
        // A recycled row may still be slid open.
        holder.itemView.scrollTo(0, 0);

        ImageView ivShopHead = holder.getView(R.id.iv_shop_head);
        Glide.with(context).load("" + item.shop_logo).into(ivShopHead);
        holder.setText(highlight(item.shop_title), R.id.tv_shop_name);
        // dateline is parsed to a long; passing a null pattern leaves the format to
        // Utils.convertDate.
        holder.setText(Utils.convertDate(Utils.parseLong(item.dateline), null), R.id.tv_order_time);
        holder.setText(highlight(productNames(item.products)), R.id.order_commodity);
        // The shown price is amount plus money; for example, "20.5" and "3" give 23.5 before
        // formatting.
        holder.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(item.amount) + Utils.parseDouble(item.money)), R.id.tv_order_price);
        holder.setText(item.msg, R.id.tv_order_status);
        // The plain delete text and the time block are hidden in every row; deletion goes through
        // the slide view instead.
        holder.setVisibility(View.GONE, R.id.tv_del);
        holder.setVisibility(View.GONE, R.id.laytime);

        initBtn(holder.getView(R.id.bottom_lay), item, position);

        holder.setOnClickListener(R.id.all_rlay, v -> onAction("all", position));
        holder.setOnClickListener(R.id.tv_shop_name, v -> onAction("goShop", position));
        holder.setOnClickListener(R.id.iv_shop_head, v -> onAction("goShop", position));
        // The delete view reports the bound order's id, not its position, and only to the
        // OnOrderOptListener.
        holder.setOnClickListener(R.id.tv_slide_del, v -> {
            if (onOrderOptListener != null) {
                onOrderOptListener.onOrderDel(item.order_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void onAction(String action, int position) {
        // With no listener set, taps are ignored.
        if (onClickListener != null) {
            onClickListener.OnClick(action, position);
        }
    }

    /**
     * Flattens each basket's products into one list of names, skipping a null basket list or a
     * null product list.
     */
    private String productNames(ArrayList<OrderdetailModel.ProductBean> baskets) {
        ArrayList<String> names = new ArrayList<>();
        if (baskets != null) {
            for (OrderdetailModel.ProductBean basket : baskets) {
                if (basket.getProduct() != null) {
                    for (ProductModle product : basket.getProduct()) {
                        names.add(product.getProduct_name());
                    }
                }
            }
        }
        // Names are joined with "、", for example "Rice、Tea"; with no products the result is an
        // empty string.
        return TextUtils.join("、", names);
    }

    private CharSequence highlight(String text) {
        // Returns the text unchanged outside search mode, when there is no search text, when the
        // text is null, or when the text has no match.
        if (!isSearchOrder || TextUtils.isEmpty(searchText) || text == null || !text.contains(searchText)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Only the first match is coloured, in themColor.
        int start = text.indexOf(searchText);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.themColor)),
                start, start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** Rebuilds the button row from show_btn: a key with "1" adds its button. */
    private void initBtn(LinearLayout layBottom, ShopOrderModel item, int position) {
        HashMap<String, String> showBtn = item.show_btn;
        // The buttons are rebuilt from scratch because a recycled row still holds the previous
        // order's buttons.
        layBottom.removeAllViews();
        // A null or empty show_btn hides the whole button row.
        boolean isEmpty = showBtn == null || showBtn.isEmpty();
        layBottom.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            return;
        }
        // Buttons are added in this fixed order, whatever order the map holds them in.
        if ("1".equals(showBtn.get("endtime"))) {
            generateTimeButton(layBottom, item, position);
        }
        if ("1".equals(showBtn.get("admin"))) {
            generateButton(layBottom, R.string.申请客服介入, "kefu", position);
        }
        if ("1".equals(showBtn.get("see"))) {
            generateButton(layBottom, R.string.查看评价, "lookevaluate", position);
        }
        if ("1".equals(showBtn.get("confirm"))) {
            // A pei_type of "3" labels the confirm button as self pick-up; any other value labels
            // it as delivered.
            generateButton(layBottom, "3".equals(item.pei_type) ? R.string.确认自提 : R.string.确认送达, "confirm", position);
        }
        if ("1".equals(showBtn.get("comment"))) {
            generateButton(layBottom, R.string.去评论, "toevaluate", position);
        }
        if ("1".equals(showBtn.get("payback"))) {
            // Refunds are open until refund_ltime minutes after shop_jiedan_time (seconds).
            long refundTime = Utils.parseLong(item.refund_ltime) * 60 + Utils.parseLong(item.shop_jiedan_time);
            long now = System.currentTimeMillis() / 1000;
            // For example, a refund_ltime of "30" and a shop_jiedan_time of T give T + 1800. At
            // now = T + 600 the countdown runs 1,200,000 ms, and when it ends the button hides.
            // Past the deadline, no button is added.
            if (refundTime > now) {
                View button = generateButton(layBottom, R.string.申请退款, "refundorder", position);
                CountdownView refundCountdown = button.findViewById(R.id.refund_countdown);
                refundCountdown.start((refundTime - now) * 1000);
                refundCountdown.setOnCountdownEndListener(cv -> button.setVisibility(View.GONE));
            }
        }
        if ("1".equals(showBtn.get("cui"))) {
            generateButton(layBottom, R.string.催单, "reminder", position);
        }
        if ("1".equals(showBtn.get("again"))) {
            generateButton(layBottom, R.string.再来一单, "again", position);
        }
        if ("1".equals(showBtn.get("canel"))) {
            generateButton(layBottom, R.string.取消订单, "CancleOrder", position);
        }
        if ("1".equals(showBtn.get("refund_detail"))) {
            generateButton(layBottom, R.string.退款进度, "refund_detail", position);
        }
        // Unlike the other keys, detail adds its button whenever the key is present, whatever its
        // value, and the button reports "all", the same action as tapping the row.
        if (showBtn.containsKey("detail")) {
            generateButton(layBottom, R.string.查看详情, "all", position);
        }
    }

    /**
     * The pay button: counts down the pay_ltime minutes from the order's dateline; a tap reports
     * "topay", the end of the countdown hides it and reports "CancleOrder2".
     */
    private void generateTimeButton(LinearLayout layBottom, ShopOrderModel item, int position) {
        int minutes = Utils.parseInt(item.pay_ltime);
        // A pay_ltime that parses to zero or less adds no pay button.
        if (minutes <= 0) {
            return;
        }
        // Gives the milliseconds left. For example, a pay_ltime of 15 and a dateline of D seconds
        // give 900,000 + D×1000 minus the current time in ms.
        long countdownMillis = minutes * 60 * 1000L + Utils.parseLong(item.dateline) * 1000 - System.currentTimeMillis();
        View button = inflater.inflate(R.layout.item_btn_time_layout, layBottom, false);
        CountdownView countdownView = button.findViewById(R.id.countdown);
        countdownView.start(countdownMillis);
        countdownView.setOnCountdownEndListener(cv -> {
            button.setVisibility(View.GONE);
            onAction("CancleOrder2", position);
        });
        button.setOnClickListener(v -> {
            // Taps that Utils.isFastDoubleClick flags are dropped before topay is reported.
            if (!Utils.isFastDoubleClick()) {
                onAction("topay", position);
            }
        });
        layBottom.addView(button);
    }

    private View generateButton(LinearLayout layBottom, int btnText, String action, int position) {
        View button;
        // Only the refund button uses the layout that holds a refund_countdown, with its text in
        // the tv_btn child. The root of the bordered layout is itself the TextView.
        if ("refundorder".equals(action)) {
            button = inflater.inflate(R.layout.item_btn_layout_withtime, layBottom, false);
            ((TextView) button.findViewById(R.id.tv_btn)).setText(btnText);
        } else {
            button = inflater.inflate(R.layout.item_btn_layout_withborder, layBottom, false);
            ((TextView) button).setText(btnText);
        }
        button.setOnClickListener(v -> onAction(action, position));
        layBottom.addView(button);
        // Returned so the caller can reach views inside the button, such as the refund countdown.
        return button;
    }

    /**
     * Receives the action key and the adapter position captured when the row was bound.
     */
    public interface OnClickListener {
        void OnClick(String action, int position);
    }

    /**
     * Receives the order id of a row whose slide delete view was tapped.
     */
    public interface OnOrderOptListener {
        void onOrderDel(String orderId);
    }
}
