/*
 * Builds a non-cancelable dialog for a ShopHongBao entirely in its constructor. The window does
 * not appear until the background bitmap has loaded. show only records the request in isShow; the
 * Glide callback sets finishLoad and calls show again, so the dialog opens once both have
 * happened, in either order. mHongBao.type picks the action button's label and decides what a
 * click on it does before the dialog dismisses.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.common.utils.CommonUtilsKt;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.adapter.RvRedPacketAdapter;

public class RedPacketDialog extends Dialog {

    @BindView(com.taihaomai.shb.R.id.ivBackground)
    ImageView ivBackground;
    @BindView(com.taihaomai.shb.R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvGetRedPacket)
    TextView tvGetRedPacket;
    @BindView(R.id.rvRedPacket)
    RecyclerView rvRedPacket;
    /**
     * isShow records that show was requested, and finishLoad that the background bitmap has
     * arrived. super.show runs only once both are true.
     */
    private boolean isShow = false;
    private boolean finishLoad = false;
    private ShopHongBao mHongBao;
    @BindView(com.taihaomai.shb.R.id.ll_content)
    LinearLayout llContent;

    public RedPacketDialog(Context context, ShopHongBao hongbao) {
        super(context, R.style.AppTheme_RedPacketDialog);
        setContentView(R.layout.dialog_redpacket);
        ButterKnife.bind(this);
        this.mHongBao = hongbao;
        // Back and outside touches cannot close the dialog. Only ivClose or the action button can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rvRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRedPacket.setAdapter(new RvRedPacketAdapter(getContext(), mHongBao.title, mHongBao.items));
        // With two or more items, the list is fixed at 168 dp; a single item keeps the layout's
        // own height.
        if (mHongBao.items.size() >= 2) {
            ViewGroup.LayoutParams layoutParams = rvRedPacket.getLayoutParams();
            layoutParams.height = (int) CommonUtilsKt.dp2px(168, context);
            rvRedPacket.setLayoutParams(layoutParams);
        }
        // Types "1" and "2" each get their own label, and every other value, including null, gets
        // the third label.
        if ("1".equals(hongbao.type)) {//显示立即使用
            tvGetRedPacket.setText(R.string.立即使用);
        } else if ("2".equals(hongbao.type)) {//显示立即领取
            tvGetRedPacket.setText(R.string.立即领取);
        } else {//其他，显示立即查看
            tvGetRedPacket.setText(R.string.立即查看);
        }
        // The bitmap becomes the background of ivBackground rather than its image. The request is
        // marked IMMEDIATE because the dialog waits on it before appearing.
        Glide.with(context)
                .asBitmap()
                .load(mHongBao.background)
                .apply(new RequestOptions().priority(Priority.IMMEDIATE))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivBackground.setBackground(new BitmapDrawable(context.getResources(), resource));
                        finishLoad = true;
                        if (isShow) {
                            // This second call to show now finds finishLoad true, so it reaches
                            // super.show.
                            show();
                        }
                    }
                });
        // background_color is stored without '#'. A malformed or null value falls back to
        // transparent.
        try {
            llContent.setBackgroundColor(Color.parseColor("#" + mHongBao.background_color));
        } catch (Exception e) {
            llContent.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public void show() {
        // If the bitmap is not ready yet, the request is only recorded. For example, show before
        // the load finishes sets isShow and returns; the later callback calls show again and the
        // window opens then.
        this.isShow = true;
        if (finishLoad) {
            super.show();
        }
    }

    @OnClick({com.taihaomai.shb.R.id.ivClose, R.id.tvGetRedPacket})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetRedPacket:
                // Type "2" opens the login intent, and type "3" opens mHongBao.url in
                // WebViewActivity. Any other type only dismisses.
                if ("2".equals(mHongBao.type)) {
                    getContext().startActivity(Utils.getLoginIntent(getContext()));
                } else if ("3".equals(mHongBao.type)) {//URL跳转
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, mHongBao.url);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                // Runs after both branches, so every type closes the dialog once the button is
                // used.
                dismiss();
                break;

            case com.taihaomai.shb.R.id.ivClose:
                dismiss();
                break;
        }
    }
}
