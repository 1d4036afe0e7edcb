/*
 * Shows mHongBaoNum through a formatted string resource, with animated entry and exit on
 * rlHongbao. show plays a one-second zoom-in. dismiss plays ZoomOutBottomExit and closes the
 * window through superDismiss only when that animation ends or is cancelled. The submit image
 * hands control to an optional caller-supplied callback, and the close image dismisses. Both
 * clicks pass through Utils.isFastDoubleClick first.
 */
package com.dorronor.waimai.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.dialog.actionsheet.BaseAnimatorSet;
import com.dorronor.common.dialog.actionsheet.ZoomOutBottomExit;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

public class OrderHongBaoDialog extends Dialog {
    private Context context;
    private String mHongBaoNum;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_hongbao)
    ImageView ivHongbao;
    @BindView(R.id.tv_hongbaonum)
    TextView tvHongbaonum;
    @BindView(R.id.iv_hongbao_submit)
    ImageView ivHongbaoSubmit;
    @BindView(R.id.rl_hongbao)
    RelativeLayout rlHongbao;

    public OrderHongBaoDialog(Context context, String hongbao_num) {
        super(context, R.style.Dialog);
        this.context = context;
        mHongBaoNum = hongbao_num;
        LogUtil.i(hongbao_num);

    }


    @OnClick({R.id.iv_close, R.id.iv_hongbao_submit})
    public void onViewClicked(View view) {
        // Clicks that Utils.isFastDoubleClick reports as too quick are ignored. This keeps a
        // repeated tap from starting a second exit animation or firing the callback twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_hongbao_submit:
                // The listener is optional. Submitting does not close the dialog, so the callback
                // has to call dismiss itself if that is wanted.
                if (listener != null) {
                    listener.click();
                }
                break;
        }
    }

    /**
     * This type is the nested interface below, which shadows DialogInterface.OnClickListener
     * inherited through Dialog, so it has a no-argument click().
     */
    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void click();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_hongbao_layout);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // mHongBaoNum is passed as the only format argument to the string resource.
        tvHongbaonum.setText(String.format(context.getString(R.string.获得红包), mHongBaoNum));
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after super.show because the first show runs onCreate, and that is
        // what binds rlHongbao; before that the field is still null.
        animation(1000);
    }

    @Override
    public void dismiss() {
        // The real dismissal is delayed until the exit animation on rlHongbao finishes. Both the
        // end and cancel callbacks close the window, so the dialog is closed either way.
        ZoomOutBottomExit zoomOutBottomExit = new ZoomOutBottomExit();
        zoomOutBottomExit.listener(new BaseAnimatorSet.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                superDismiss();
            }
        }).playOn(rlHongbao);
    }

    /**
     * Calls Dialog.dismiss directly, skipping the exit animation; the overridden dismiss relies on
     * it to close the window.
     */
    public void superDismiss() {
        super.dismiss();
    }

    private void animation(int mDuration) {
        // 执行动画
        AnimatorSet animatorSet = new AnimatorSet();
        // Each animator spreads its four values evenly over the duration, about 333 ms per step at
        // 1000 ms. Alpha reaches 1 in the first step and holds there. Scale goes 0.5 to 1.05 to
        // 0.95 to 1.0, overshooting and then settling.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rlHongbao, "alpha", 0f, 1f, 1f, 1f).setDuration(mDuration);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlHongbao, "scaleX", 0.5f, 1.05f, 0.95f, 1.0f).setDuration(mDuration);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rlHongbao, "scaleY", 0.5f, 1.05f, 0.95f, 1.0f).setDuration(mDuration);
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.start();
    }
}
