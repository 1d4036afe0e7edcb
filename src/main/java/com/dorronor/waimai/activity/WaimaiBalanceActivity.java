/*
 * Loads the member's balance into a text view when the screen opens and, when the caller allows
 * it, lets the user submit a withdrawal. A withdrawal posts the typed amount. Once the server
 * accepts it, the balance is reloaded so the label shows the new figure. Both requests go through
 * HttpUtils with a BaseResponse callback.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.MineProfileBean;

import org.json.JSONObject;

/**
 * 我的余额: the balance (money of "client/member/info"). With "allow_tixian" "1" an amount can be
 * withdrawn ("client/member/money/tixian").
 */
public class WaimaiBalanceActivity extends AppCompatActivity {
    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_balance);
        tvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Any extra other than the exact string "1", including a missing one, leaves the
        // withdrawal row as the layout sets it.
        if ("1".equals(getIntent().getStringExtra("allow_tixian"))) {
            findViewById(R.id.ll_tixian).setVisibility(View.VISIBLE);
        }
        EditText etMoney = findViewById(R.id.et_tixian_money);
        // The field is read and trimmed at tap time, so an entry of only spaces counts as empty.
        findViewById(R.id.tv_tixian).setOnClickListener(v -> withdraw(etMoney.getText().toString().trim()));
        loadBalance();
    }

    private void loadBalance() {
        HttpUtils.postUrlWithBaseResponse(this, "client/member/info", "", false,
                new OnRequestSuccess<BaseResponse<MineProfileBean>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<MineProfileBean> data) {
                        // The money string is shown as the server sent it, with no formatting.
                        tvBalance.setText(data.data.money);
                    }
                });
    }

    private void withdraw(String money) {
        if (TextUtils.isEmpty(money)) {
            ToastUtil.show("请输入提现金额");
            return;
        }
        // JSONObject.put throws a checked JSONException, which the catch swallows after printing
        // it, so no request is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("money", money);
            HttpUtils.postUrlWithBaseResponse(this, "client/member/money/tixian", params.toString(), true,
                    new OnRequestSuccess<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(String url, BaseResponse<Object> data) {
                            ToastUtil.show("提现申请已提交");
                            loadBalance();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failure shows the exception's message as the toast.
                            ToastUtil.show(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
