/*
 * A one-screen complaint form whose target depends on which intent extra is present. A staffid
 * makes it a rider complaint, otherwise it is a shop complaint, and the title and the request
 * follow the same test. Submitting posts the order id, one target id and the trimmed text; the
 * call row dials the phone that was passed in.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

import org.json.JSONObject;

/**
 * 投诉 about the shop ("shopid") or the rider ("staffid") of the order "orderid": the text goes to
 * "client/waimai/order/complaint"; the shop's "phone" can be called from here.
 */
public class ComplainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        String orderId = getIntent().getStringExtra("orderid");
        String phone = getIntent().getStringExtra("phone");
        String shopId = getIntent().getStringExtra("shopid");
        String staffId = getIntent().getStringExtra("staffid");
        ((TextView) findViewById(R.id.tv_title)).setText(staffId != null ? "投诉骑手" : "投诉商家");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tvCall = findViewById(R.id.tv_call);
        tvCall.setText("联系商家：" + phone);
        tvCall.setOnClickListener(v -> Utils.dialPhone(this, phone));
        EditText etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String content = etContent.getText().toString().trim();
            // The text is trimmed first, so text of only spaces is refused before anything is
            // sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入投诉内容");
                return;
            }
            try {
                JSONObject params = new JSONObject();
                params.put("order_id", orderId);
                // Only one of staff_id and shop_id is ever sent, matching the title chosen above.
                if (staffId != null) {
                    params.put("staff_id", staffId);
                } else {
                    params.put("shop_id", shopId);
                }
                params.put("content", content);
                HttpUtils.postUrlWithBaseResponse(this, "client/waimai/order/complaint", params.toString(), true,
                        new OnRequestSuccess<BaseResponse<Object>>() {
                            @Override
                            public void onSuccess(String url, BaseResponse<Object> data) {
                                ToastUtil.show("投诉成功");
                                // Success ends the screen; on failure the text stays so it can be
                                // sent again.
                                finish();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ToastUtil.show(e.getMessage());
                            }
                        });
            } catch (Exception e) {
                // Any exception while building or sending the request is only logged, and no
                // message is shown.
                e.printStackTrace();
            }
        });
    }
}
