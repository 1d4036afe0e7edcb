/*
 * Looks up the views of the evaluation screen's layout by id and stores them in the activity's
 * fields, then attaches click handlers to three of them that all forward to the activity's single
 * onClick method. Construction must happen after the activity's content view is in place, because
 * every lookup is required and a missing id stops binding with an exception. The unbind method
 * reverses the work once: it nulls every field, detaches the three listeners through the views
 * kept here, and rejects any later call.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

public class LookMerchantEvaluationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then serves as the marker that the bindings are already
     * cleared.
     */
    private LookMerchantEvaluationActivity target;

    /**
     * These three views are kept separately so unbind can still reach them and remove their
     * listeners after the activity's own fields have been nulled.
     */
    private View llEvaStaffTimeView;
    private View tvEvaPublishView;
    private View ivTakephotoView;

    /**
     * Uses the window's decor view as the search root, so the whole activity layout, toolbar
     * included, is searched for the ids.
     */
    public LookMerchantEvaluationActivity_ViewBinding(LookMerchantEvaluationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source view only needs to contain every id below; each quoted description goes into the
     * exception message if its view is missing or has the wrong type.
     */
    public LookMerchantEvaluationActivity_ViewBinding(final LookMerchantEvaluationActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rivEvaShopLogo = Utils.findRequiredViewAsType(source, R.id.riv_eva_shop_logo, "field 'rivEvaShopLogo'", RoundImageView.class);
        target.tvEvaShopName = Utils.findRequiredViewAsType(source, R.id.tv_eva_shop_name, "field 'tvEvaShopName'", TextView.class);
        target.rbEvaShop = Utils.findRequiredViewAsType(source, R.id.rb_eva_shop, "field 'rbEvaShop'", RatingBar.class);
        target.etEvaShop = Utils.findRequiredViewAsType(source, R.id.et_eva_shop, "field 'etEvaShop'", EditText.class);
        target.rvEvaComm = Utils.findRequiredViewAsType(source, R.id.rv_eva_comm, "field 'rvEvaComm'", RecyclerView.class);
        target.tvEvaStaffTime = Utils.findRequiredViewAsType(source, R.id.tv_eva_staff_time, "field 'tvEvaStaffTime'", TextView.class);
        View view;
        // Found untyped first, because the same view object is both cast into the field and given
        // a listener, and the description names both so a failure points at either use.
        view = Utils.findRequiredView(source, R.id.ll_eva_staff_time, "field 'llEvaStaffTime' and method 'onClick'");
        target.llEvaStaffTime = Utils.castView(view, R.id.ll_eva_staff_time, "field 'llEvaStaffTime'", LinearLayout.class);
        llEvaStaffTimeView = view;
        // The debouncing listener keeps a burst of fast taps from reaching onClick more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same method with the tapped view, so the activity
                // must tell the staff time row, publish button and photo button apart by the view
                // it receives.
                target.onClick(p0);
            }
        });
        target.rbEvaStaff = Utils.findRequiredViewAsType(source, R.id.rb_eva_staff, "field 'rbEvaStaff'", RatingBar.class);
        target.tvEvaIntegral = Utils.findRequiredViewAsType(source, R.id.tv_eva_integral, "field 'tvEvaIntegral'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_eva_publish, "field 'tvEvaPublish' and method 'onClick'");
        target.tvEvaPublish = Utils.castView(view, R.id.tv_eva_publish, "field 'tvEvaPublish'", TextView.class);
        tvEvaPublishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Plain lookups like this one take no listener, so these views are not tracked in a
        // separate field.
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_take_photo, "field 'ivTakephoto' and method 'onClick'");
        target.ivTakephoto = Utils.castView(view, R.id.iv_take_photo, "field 'ivTakephoto'", ImageView.class);
        ivTakephotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
        target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
        target.Staff = Utils.findRequiredViewAsType(source, R.id.Staff, "field 'Staff'", LinearLayout.class);
        target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
        target.mContentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mContentText'", TextView.class);
        target.mPhotoGridView = Utils.findRequiredViewAsType(source, R.id.PhonoGrild, "field 'mPhotoGridView'", GridViewForScrollView.class);
        target.songdaImage = Utils.findRequiredViewAsType(source, R.id.songdaImage, "field 'songdaImage'", ImageView.class);
        target.shop_reply = Utils.findRequiredViewAsType(source, R.id.shop_reply, "field 'shop_reply'", TextView.class);
        target.cbHideName = Utils.findRequiredViewAsType(source, R.id.cb_hide_name, "field 'cbHideName'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        LookMerchantEvaluationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are touched, so a call made after this point sees null and
        // throws.
        this.target = null;

        target.tvTitle = null;
        target.toolbar = null;
        target.rivEvaShopLogo = null;
        target.tvEvaShopName = null;
        target.rbEvaShop = null;
        target.etEvaShop = null;
        target.rvEvaComm = null;
        target.tvEvaStaffTime = null;
        target.llEvaStaffTime = null;
        target.rbEvaStaff = null;
        target.tvEvaIntegral = null;
        target.tvEvaPublish = null;
        target.bottom = null;
        target.ivTakephoto = null;
        target.rvPhoto = null;
        target.llTakePhoto = null;
        target.Staff = null;
        target.photoLayout = null;
        target.mContentText = null;
        target.mPhotoGridView = null;
        target.songdaImage = null;
        target.shop_reply = null;
        target.cbHideName = null;

        // The listeners hold a reference to the activity through the captured target, so detaching
        // them lets the views stop pointing back at it.
        llEvaStaffTimeView.setOnClickListener(null);
        llEvaStaffTimeView = null;
        tvEvaPublishView.setOnClickListener(null);
        tvEvaPublishView = null;
        ivTakephotoView.setOnClickListener(null);
        ivTakephotoView = null;
    }
}
