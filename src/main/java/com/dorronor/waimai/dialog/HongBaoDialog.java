/*
 * Shows a ShopHongBao in a dialog that is 80% of the screen wide: Glide loads its background image
 * into ivTitle, its background_color tints the list, and its items fill a vertical RecyclerView
 * through HongBaoAdapter. The constructor only stores the context and the model. The views exist
 * only after onCreate binds the layout, so all view work happens there, with initData last. The
 * close image dismisses the dialog.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.HongBaoAdapter;

public class HongBaoDialog extends Dialog {
    private final Context context;
    private final ShopHongBao mHongBao;
    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rv_hongbao)
    RecyclerView rvHongbao;


    public HongBaoDialog(Context context, ShopHongBao hongBao) {
        super(context, R.style.Dialog);
        this.context = context;
        this.mHongBao = hongBao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_hongbao_layout);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is scaled from the screen width; for example, a 1080 px screen gives 864 px.
        // The height keeps whatever the window already has.
        attributes.width = (int) (Utils.getScreenW(context) * 0.8);
        window.setAttributes(attributes);
        Glide.with(context).asBitmap().load(mHongBao.background).into(ivTitle);
        try {
            // The colour is stored without the leading '#', so it is added here. A malformed or
            // null value makes parseColor throw, and the list then falls back to transparent.
            rvHongbao.setBackgroundColor(Color.parseColor("#" + mHongBao.background_color));
        } catch (Exception e) {
            rvHongbao.setBackgroundColor(Color.TRANSPARENT);
        }
        initData();
    }

    @OnClick({R.id.iv_close})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    private void initData() {
        HongBaoAdapter adapter = new HongBaoAdapter(context, mHongBao.items);
        rvHongbao.setAdapter(adapter);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvHongbao.setLayoutManager(mLinearLayoutManager);
        // With three or more items, the list is capped at three 100 dp rows and scrolls. At
        // density 2.0 that is 200 * 3 = 600 px. With fewer items, the layout's own height is kept.
        if (rvHongbao.getAdapter().getItemCount() >= 3) {
            ViewGroup.LayoutParams layoutParams = rvHongbao.getLayoutParams();
            layoutParams.height = dp2px(100) * 3;
            // The layout params are changed in place rather than set again, so a new layout pass
            // has to be requested explicitly.
            rvHongbao.requestLayout();
        }
    }

    private int dp2px(int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input; for
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }
}
