/*
 * Acts as an almost invisible host that turns a platform red packet, passed as JSON in the
 * "redPacket" extra, into a ShopHongBao and shows it in a RedPacketDialog. onCreate sets the
 * window to a 1x1 spot at the top-left, parses the JSON with Gson, copies the display fields and
 * every item across, then shows the dialog with this activity as its dismiss listener. Dismissing
 * the dialog finishes the activity, and a missing or empty extra finishes it at once.
 */
package com.dorronor.waimai.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dorronor.common.model.PlatformRedPacket;
import com.dorronor.common.model.ShopHongBao;
import com.dorronor.waimai.dialog.RedPacketDialog;

import java.util.ArrayList;

public class RedPacketShowActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // These attribute values keep the host window to a 1x1 area at the top-left corner, so the
        // dialog is what the user sees.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        //设置窗口位置和宽高
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        String redPacket = getIntent().getStringExtra("redPacket");
        // TextUtils.isEmpty is true both for a missing extra (null) and for an empty string, so
        // both end the activity.
        if (!TextUtils.isEmpty(redPacket)) {
            Gson gson = new Gson();
            PlatformRedPacket redPacketBean = gson.fromJson(redPacket, PlatformRedPacket.class);
            ShopHongBao hongBao = new ShopHongBao();
            hongBao.background_color = redPacketBean.background_color;
            hongBao.background = redPacketBean.background;
            // Every packet built here gets type "3"; link_url is carried over as url.
            hongBao.type = "3";
            hongBao.url = redPacketBean.link_url;
            hongBao.items = new ArrayList<>();
            // Each platform item becomes one ItemsEntity, in the same order, with amount,
            // dateline, min_amount and title copied.
            for (PlatformRedPacket.ItemsBean item : redPacketBean.items) {
                ShopHongBao.ItemsEntity entity = new ShopHongBao.ItemsEntity();
                entity.amount = item.amount;
                entity.dateline = item.dateline;
                entity.min_amount = item.min_amount;
                entity.title = item.title;
                hongBao.items.add(entity);
            }
            RedPacketDialog dialog = new RedPacketDialog(this, hongBao);
            // Registering this activity as the listener ties its life to the dialog: once the
            // dialog closes, onDismiss runs.
            dialog.setOnDismissListener(this);
            dialog.show();
        } else {
            this.finish();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
        // Finishing here removes the invisible host so nothing is left on screen after the dialog.
        finish();
    }
}
