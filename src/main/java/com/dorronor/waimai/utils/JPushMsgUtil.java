/*
 * Shows a push title and body as a long toast at the top of the screen, inflated from
 * jpush_msg_itemview and stretched to the full screen width; nothing is shown if either text is
 * empty.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorronor.waimai.R;
import com.liaoinstan.springview.utils.DensityUtil;

public class JPushMsgUtil {

    static Toast temp;

    public static void showMsg(Context context, String title, String content) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        Toast toast = new Toast(context.getApplicationContext());
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        View itemView = View.inflate(context.getApplicationContext(), R.layout.jpush_msg_itemview, null);
        LinearLayout msgRoot = itemView.findViewById(R.id.msg_root);
        // The cast requires msg_root to sit directly inside a ConstraintLayout in that layout; its
        // width is then set to the screen width in pixels.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) msgRoot.getLayoutParams();
        params1.width = screenWidth;
        msgRoot.setLayoutParams(params1);
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        TextView tvContent = itemView.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        toast.setView(itemView);
        // Placed 60 dp below the top edge, converted to pixels for the current density.
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(context, 60));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }
}
