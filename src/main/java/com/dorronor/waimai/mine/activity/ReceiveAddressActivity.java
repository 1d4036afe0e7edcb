/*
 * Shows the member's delivery addresses in a list and has two roles, chosen by the launching
 * intent. In the default "mine" mode, tapping an address opens the editor. When launched with
 * is_mine false, tapping returns that address's fields as the activity result and closes. The list
 * is fetched on every onResume, so additions or edits made in AddAddressActivity appear on return,
 * and a shop_id extra selects the order-specific endpoint over the general one. Switching between
 * the list and the empty state happens in isEmpty, which this activity provides as its
 * CheckDataIsEmpty implementation.
 */
package com.dorronor.waimai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.Data_AddAddress;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.AddAddressActivity;
import com.dorronor.waimai.mine.CheckDataIsEmpty;
import com.dorronor.waimai.mine.adapter.RvReceiveAddressAdapter;

import org.json.JSONObject;

/**
 * 功能：收货地址
 */
public class ReceiveAddressActivity extends AppCompatActivity implements CheckDataIsEmpty {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_receive_address)
    RecyclerView rvAddress;
    @BindView(R.id.rl_empty_content)
    RelativeLayout rlEmptyContent;
    @BindView(R.id.tv_quick_add)
    TextView tvQuickAdd;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    /**
     * Created with this activity, which is both its Context and the CheckDataIsEmpty
     * implementation.
     */
    RvReceiveAddressAdapter mAddressAdapter;
    /**
     * Defaults to true when the caller sets no is_mine extra, so the list opens in edit mode
     * unless a caller asks for picking.
     */
    private boolean isMine;
    /**
     * Null or empty means the general address list is loaded; otherwise it must hold a decimal
     * integer, because onResume parses it with Integer.parseInt.
     */
    private String mShopId;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isMine = intent.getBooleanExtra("is_mine", true);
        mShopId = intent.getStringExtra("shop_id");
        // 状态栏使用深色文字
        getWindow().getDecorView()
                   .setSystemUiVisibility(
                           View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                                   | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_receive_address);
        ButterKnife.bind(this);
        mAddressAdapter = new RvReceiveAddressAdapter(this);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(mAddressAdapter);
        // Picker mode hands the chosen address back through setResult with RESULT_OK and finishes,
        // and the caller reads contact, mobile, address, house and addr_id from the result. Edit
        // mode instead passes the whole address object to the editor with the EDIT type.
        mAddressAdapter.setResultCallback((position, address) -> {
            if (!isMine) {
                Intent data = new Intent();
                data.putExtra("contact", address.contact);
                data.putExtra("mobile", address.mobile);
                data.putExtra("address", address.addr);
                data.putExtra("house", address.house);
                data.putExtra("addr_id", address.addr_id);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Intent edit = new Intent(this, AddAddressActivity.class);
                edit.putExtra("type", AddAddressActivity.EDIT);
                edit.putExtra("address", address);
                startActivity(edit);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_quick_add, R.id.tv_add})
    public void onClick(View view) {
        // Both the quick-add link and the add button open the same editor in ADD mode. Back only
        // finishes with no result set, so a picker caller receives the default canceled result.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_quick_add:
            case R.id.tv_add:
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("type", AddAddressActivity.ADD);
                startActivity(intent);
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the activity comes
        // back to the foreground, such as after saving in the editor. The page is always 0, so
        // only the first page is requested.
        if (TextUtils.isEmpty(mShopId)) {
            requestVipAddress(0);
        } else {
            requestConfirmAddress(0, Integer.parseInt(mShopId));
        }

    }

    /**
     * Posts {"page": page} to the member address index. On a response with error 0 the adapter's
     * list is replaced by the returned items; any other error code leaves the current list
     * untouched. A JSON exception while building the body is logged, and no request is sent.
     */
    private void requestVipAddress(int page) {
        try {
            JSONObject params = new JSONObject();
            params.put("page", page);
            String pars = params.toString();
            HttpUtils.postUrlWithBaseResponse(this, "client/member/addr/index", pars, true,
                    new OnRequestSuccess<BaseResponse<Data_AddAddress>>() {
                        @Override
                        public void onSuccess(String result, BaseResponse<Data_AddAddress> data) {
                            super.onSuccess(result, data);
                            if (data.error == 0) {
                                mAddressAdapter.setDataList(data.getData().getItems());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Same flow as requestVipAddress, but the body also carries shop_id, for example
     * {"page":0,"shop_id":12}, and goes to the order-address endpoint.
     */
    private void requestConfirmAddress(int page, int shopId) {
        try {
            JSONObject params = new JSONObject();
            params.put("page", page);
            params.put("shop_id", shopId);
            String pars = params.toString();

            HttpUtils.postUrlWithBaseResponse(this, "client/member/addr/orderAddr", pars, true,
                    new OnRequestSuccess<BaseResponse<Data_AddAddress>>() {
                        @Override
                        public void onSuccess(String result, BaseResponse<Data_AddAddress> data) {
                            super.onSuccess(result, data);
                            if (data.error == 0) {
                                mAddressAdapter.setDataList(data.getData().getItems());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * 根据数据是否为空切换列表与空白提示
     */
    @Override
    public void isEmpty(boolean boo) {
        Log.e("isEmpty", "" + boo);
        // GONE rather than INVISIBLE, so the hidden view takes no layout space and the other one
        // fills the area.
        if (boo) {
            rvAddress.setVisibility(View.GONE);
            rlEmptyContent.setVisibility(View.VISIBLE);
        } else {
            rvAddress.setVisibility(View.VISIBLE);
            rlEmptyContent.setVisibility(View.GONE);
        }
    }
}
