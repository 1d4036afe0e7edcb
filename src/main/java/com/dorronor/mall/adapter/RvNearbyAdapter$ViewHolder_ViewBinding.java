/*
 * Looks up each view of a nearby-shop row by its resource id and stores it in the matching field
 * of an RvNearbyAdapter.ViewHolder, then sets those fields back to null on unbind. The constructor
 * does every lookup at once, so the holder can be used as soon as it returns. unbind may run only
 * once: the first call drops the holder reference and a second call throws. Every field set in the
 * constructor is cleared again in unbind, so a view added to one list must also be added to the
 * other.
 */
package com.dorronor.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorronor.common.widget.LabelView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.MyLiveStreamingTagView;

public class RvNearbyAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, and that null is how a repeated unbind
   * is detected.
   */
  private RvNearbyAdapter.ViewHolder target;

  /**
   * Each lookup throws if source lacks the id or the view found is not of the given class, so the
   * layout passed in must contain every one of these views. The quoted field name only labels that
   * error.
   */
  public RvNearbyAdapter$ViewHolder_ViewBinding(RvNearbyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.clItem = Utils.findRequiredViewAsType(source, R.id.cl_item, "field 'clItem'", ConstraintLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivNewLabel = Utils.findRequiredViewAsType(source, R.id.iv_new_shop, "field 'ivNewLabel'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvSellCount = Utils.findRequiredViewAsType(source, R.id.tv_sell_count, "field 'tvSellCount'", TextView.class);
    target.tvDelivery = Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'tvDelivery'", TextView.class);
    target.tvStartDelivery = Utils.findRequiredViewAsType(source, R.id.tv_start_delivery, "field 'tvStartDelivery'", TextView.class);
    target.tvDeliveryMoney = Utils.findRequiredViewAsType(source, R.id.tv_delivery_money, "field 'tvDeliveryMoney'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvZiti = Utils.findRequiredViewAsType(source, R.id.tv_ziti, "field 'tvZiti'", TextView.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tvRefund'", TextView.class);
    target.tvActivityCount = Utils.findRequiredViewAsType(source, R.id.tv_activity_count, "field 'tvActivityCount'", TextView.class);
    target.rlActivityCount = Utils.findRequiredViewAsType(source, R.id.rl_activity_count, "field 'rlActivityCount'", RelativeLayout.class);
    target.ivNearbyArrow = Utils.findRequiredViewAsType(source, R.id.iv_nearby_arrow, "field 'ivNearbyArrow'", ImageView.class);
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.tvShopCarCount = Utils.findRequiredViewAsType(source, R.id.tv_shop_car_count, "field 'tvShopCarCount'", TextView.class);
    // The id is spelled differently from the field name here. The id is what must exist in the
    // layout.
    target.tvHasProfing = Utils.findRequiredViewAsType(source, R.id.tv_has_proofing, "field 'tvHasProfing'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlFeatures = Utils.findRequiredViewAsType(source, R.id.rl_features, "field 'rlFeatures'", RelativeLayout.class);
    target.tvDeliveryPriceTag = Utils.findRequiredViewAsType(source, R.id.tv_delivery_price_tag, "field 'tvDeliveryPriceTag'", TextView.class);
    target.lvLabel = Utils.findRequiredViewAsType(source, R.id.lv_label, "field 'lvLabel'", LabelView.class);
    target.ivBang = Utils.findRequiredViewAsType(source, R.id.iv_bang, "field 'ivBang'", ImageView.class);
    target.tvBang = Utils.findRequiredViewAsType(source, R.id.tv_bang, "field 'tvBang'", TextView.class);
    target.llBang = Utils.findRequiredViewAsType(source, R.id.ll_bang, "field 'llBang'", LinearLayout.class);
    target.mLiveStreamTagView = Utils.findRequiredViewAsType(source, R.id.mLiveStreamTagView, "field 'mLiveStreamTagView'", MyLiveStreamingTagView.class);
  }

  @Override
  public void unbind() {
    RvNearbyAdapter.ViewHolder target = this.target;
    // The holder is read into a local and the field is nulled before any clearing, so a second
    // call fails at once instead of working on a holder that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the row's views be collected even while the holder object
    // itself is still referenced.
    target.clItem = null;
    target.ivLogo = null;
    target.ivNewLabel = null;
    target.tvTitle = null;
    target.tvScore = null;
    target.tvSellCount = null;
    target.tvDelivery = null;
    target.tvStartDelivery = null;
    target.tvDeliveryMoney = null;
    target.tvTime = null;
    target.tvDistance = null;
    target.tvZiti = null;
    target.tvRefund = null;
    target.tvActivityCount = null;
    target.rlActivityCount = null;
    target.ivNearbyArrow = null;
    target.llActivity = null;
    target.tvShopCarCount = null;
    target.tvHasProfing = null;
    target.tvTips = null;
    target.rlFeatures = null;
    target.tvDeliveryPriceTag = null;
    target.lvLabel = null;
    target.ivBang = null;
    target.tvBang = null;
    target.llBang = null;
    target.mLiveStreamTagView = null;
  }
}
