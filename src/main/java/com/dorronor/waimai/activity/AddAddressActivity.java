/*
 * One form serves both adding and editing. The type extra decides whether the fields are prefilled
 * from the passed address, and save posts to the same endpoint either way, adding addr_id only
 * when editing. The position lives in lat and lng: they start at the current location, are
 * replaced by the edited address's values, and again by any search result. Typing the address by
 * hand leaves them where they are.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.model.AddressBean;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.SearchAddressActivity;

import org.json.JSONObject;

/**
 * 新增地址 ("type" ADD), or 编辑地址 ("type" EDIT with the AddressBean "address"): contact, phone,
 * address and house number, saved with "client/member/addr/create" (with the edited addr_id). The
 * address can be typed or picked with SearchAddressActivity; its position is the picked one, the
 * edited address's, or the current location (Api.LAT/LON).
 */
public class AddAddressActivity extends AppCompatActivity {
    /**
     * Values of the type extra; any other or missing value opens an empty form for adding.
     */
    public static final String ADD = "add";
    public static final String EDIT = "edit";
    private static final int REQUEST_SEARCH_ADDRESS = 1;

    private EditText etContact;
    private EditText etMobile;
    private EditText etAddr;
    private EditText etHouse;
    /**
     * Read once when the activity is built, so a later change of Api.LAT or Api.LON doesn't move
     * an address that was never picked.
     */
    private double lat = Api.LAT;
    private double lng = Api.LON;
    /**
     * Set only in edit mode; save reads it both to add addr_id and to choose the success message.
     */
    private AddressBean address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        etContact = findViewById(R.id.et_contact);
        etMobile = findViewById(R.id.et_mobile);
        etAddr = findViewById(R.id.et_addr);
        etHouse = findViewById(R.id.et_house);
        if (EDIT.equals(getIntent().getStringExtra("type"))) {
            address = (AddressBean) getIntent().getSerializableExtra("address");
            etContact.setText(address.contact);
            etMobile.setText(address.mobile);
            etAddr.setText(address.addr);
            etHouse.setText(address.house);
            // The stored position is text and is parsed here.
            lat = Utils.parseDouble(address.lat);
            lng = Utils.parseDouble(address.lng);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_select_addr).setOnClickListener(v ->
                startActivityForResult(SearchAddressActivity.buildIntent(this, null), REQUEST_SEARCH_ADDRESS));
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == RESULT_OK) {
            etAddr.setText(data.getStringExtra("address"));
            // getDoubleExtra falls back to 0 when a key is absent.
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
        }
    }

    private void save() {
        String contact = etContact.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String addr = etAddr.getText().toString().trim();
        // The fields are trimmed first, so whitespace alone counts as empty; the house number is
        // optional.
        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(addr)) {
            ToastUtil.show("请填写联系人、手机号码和地址");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("contact", contact);
            params.put("mobile", mobile);
            params.put("addr", addr);
            params.put("house", etHouse.getText().toString().trim());
            // JSONObject.put rejects NaN and infinite doubles with an exception, which the catch
            // below logs, and nothing is sent.
            params.put("lat", lat);
            params.put("lng", lng);
            if (address != null) {
                params.put("addr_id", address.addr_id);
            }
            HttpUtils.postUrlWithBaseResponse(this, "client/member/addr/create", params.toString(), true,
                    new OnRequestSuccess<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(String url, BaseResponse<Object> data) {
                            // Success closes the form whether adding or editing; on failure the
                            // form stays open with the input kept.
                            ToastUtil.show(address == null ? "添加成功" : "修改成功");
                            finish();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastUtil.show(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
