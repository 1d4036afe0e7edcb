/*
 * Shows a shop's coupons, each with a title, amount, description and claim button, and posts a
 * claim request when the button is tapped. A single isGetFinish flag, set when a claim succeeds,
 * marks every coupon in the list as claimed on the next redraw. The outside listener is told of
 * the new status. A user with no token is sent to the login screen instead of making a request.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopCardRvQuanAdapter extends BaseRvAdapter<ShopDetail.ShopCouponEntity.ItemsBean> {

    private static final String TAG = "jyw";
    /**
     * Only its shop_id is read, as the body of the claim request.
     */
    ShopDetail mShop;
    /**
     * Shared by all rows rather than kept per coupon: once true, every row's button shows as
     * claimed and is disabled.
     */
    private boolean isGetFinish = false;

    public void setGetStatusChangedListener(GetStatusChangedListener getStatusChangedListener) {
        this.getStatusChangedListener = getStatusChangedListener;
    }

    private GetStatusChangedListener getStatusChangedListener;

    public MyShopCardRvQuanAdapter(Context context, ShopDetail shopCoupon) {
        super(context);
        mShop = shopCoupon;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.shop_card_rvquan_itemview;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ShopDetail.ShopCouponEntity.ItemsBean itemsBean = data.get(position);
        TextView tvTitle = holder.getView(R.id.mTvCouponTitle);
        TextView tvContent = holder.getView(R.id.tv_quan_content);
        TextView tvPrice = holder.getView(R.id.mTvCouponPrice);
        TextView tvget = holder.getView(R.id.mTvCouponGet);
        //1表示已领取
        if ("1".equals(itemsBean.getStatus()) || isGetFinish) {
            //禁用
            tvget.setSelected(true);
            tvget.setText(context.getString(R.string.已领取));
            tvget.setEnabled(false);

        } else {
            // Every field is reset in this branch, because a recycled row may still show a claimed
            // coupon's selected, disabled button.
            tvget.setSelected(false);
            tvget.setText(context.getString(R.string.领取));
            tvget.setEnabled(true);
        }


        tvTitle.setText(itemsBean.getTitle());
        tvPrice.setText(Utils.parseDouble(itemsBean.getAmount()) + "");
        tvContent.setText(itemsBean.getDesc());


        tvget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //未登录,跳转到登录页面
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    context.startActivity(Utils.getLoginIntent(context));
                    return;
                }

                //领取优惠券
                requestGetQuan(mShop.shop_id);
            }
        });
    }

    /**
     * @param shop_id 请求领取优惠券
     */
    private void requestGetQuan(String shop_id) {
        // The body is a JSON object holding shop_id only. A JSONException from put is printed and
        // the request is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(context, "client/waimai/coupon/getcoupon", obj.toString(), true,
                new OnRequestSuccessCallback() {
                    @Override
                    public void onBeforeAnimate() {

                    }

                    @Override
                    public void onSuccess(String url, String Json) {
                        Log.d(TAG, "onSuccess: 领取成功");
                        // Success sets the shared flag, tells the listener, and then redraws so
                        // that all buttons switch to claimed.
                        isGetFinish = true;
                        if (getStatusChangedListener != null) {
                            getStatusChangedListener.onStatusChanged(isGetFinish);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorAnimate() {
                        // Failure shows a toast and clears the flag but does not redraw, so rows
                        // keep the state they last drew.
                        Log.d(TAG, "onErrorAnimate: 领取失败");
                        ToastUtil.show(context.getString(R.string.领取失败));
                        isGetFinish = false;
                    }
                });
    }

    /**
     * Lets the hosting screen react to a claim; only a successful claim calls it, always with
     * true.
     */
    public interface GetStatusChangedListener {
        /**
         * 领取状态改变监听
         *
         * @param isFinish
         */
        void onStatusChanged(boolean isFinish);
    }

}
