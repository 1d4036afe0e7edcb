/*
 * Lets the user write an evaluation of one order and send it. onCreate takes the order from the
 * "model" extra and prefills the shop header, the default scores and the product names. It also
 * sets up a photo grid of MAX_PHOTOS columns. Picked photos come back through onActivityResult and
 * are uploaded one by one, and each successful upload appends the server's photo value to
 * photoAdapter.data, which publish later sends as "photos". The delivery time chosen in the dialog
 * waits in peiTime until publish reads it, and a successful publish closes the screen.
 */
package com.dorronor.waimai.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.PhotoUtilsKt;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 评价订单: the shop's score and text, the rider's score and delivery time (platform delivery,
 * pei_type "1", only), photos and anonymity. Photos are uploaded as they are picked
 * ("client/waimai/order/comment_photo", answer {photo}); "发布" posts the evaluation to
 * "client/waimai/order/comment". Views are bound by the checked-in
 * MerchantEvaluationActivity_ViewBinding.
 */
public class MerchantEvaluationActivity extends AppCompatActivity {
    /**
     * Passed to the photo picker and matched again in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1;
    /**
     * Used both as the photo cap and as the column count of the photo grid, so all allowed photos
     * fit in one row.
     */
    private static final int MAX_PHOTOS = 3;

    /**
     * Bound by ButterKnife.bind in onCreate; these fields are null before that call.
     */
    TextView tvTitle;
    Toolbar toolbar;
    RoundImageView rivEvaShopLogo;
    TextView tvEvaShopName;
    RatingBar rbEvaShop;
    EditText etEvaShop;
    RecyclerView rvEvaComm;
    TextView tvEvaStaffTime;
    LinearLayout llEvaStaffTime;
    RatingBar rbEvaStaff;
    TextView tvEvaIntegral;
    TextView tvEvaPublish;
    RelativeLayout bottom;
    ImageView ivTakephoto;
    RecyclerView rvPhoto;
    LinearLayout llTakePhoto;
    LinearLayout Staff;
    LinearLayout photoLayout;
    AppCompatCheckBox cbHideName;

    /**
     * Read from the "model" extra at the start of onCreate; every later step expects it to be
     * there.
     */
    private OrderInfoBean model;
    /** The delivery time chosen by the user, "HH:mm"; "" when none. */
    private String peiTime = "";
    /**
     * Its data list holds the uploaded photo values in the order their uploads succeed, and
     * publish sends that list as it is.
     */
    private BaseRvAdapter<String> photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_evaluation);
        ButterKnife.bind(this);
        model = (OrderInfoBean) getIntent().getSerializableExtra("model");

        Utils.LoadPicture(this, model.shop_logo, rivEvaShopLogo);
        tvEvaShopName.setText(model.shop_title);
        // Default scores preset both bars, e.g. default_shop_score "5" sets five stars, so a bar
        // the user never touches sends that default.
        rbEvaShop.setRating(Utils.parseInt(model.default_shop_score));
        rbEvaStaff.setRating(Utils.parseInt(model.default_peisong_score));
        Staff.setVisibility("1".equals(model.pei_type) ? View.VISIBLE : View.GONE);
        // Without jifen_total the points line keeps its layout text.
        if (!TextUtils.isEmpty(model.jifen_total)) {
            tvEvaIntegral.setText("评价可获得" + model.jifen_total + "积分");
        }

        // Shows product names only, one per row in the platform's simple list row.
        BaseRvAdapter<ProductModle> productAdapter = new BaseRvAdapter<ProductModle>(this) {
            @Override
            public int getLayoutResourceId(int viewType) {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                holder.setText(data.get(position).product_name, android.R.id.text1);
            }
        };
        rvEvaComm.setLayoutManager(new LinearLayoutManager(this));
        rvEvaComm.setAdapter(productAdapter);
        // A null product list leaves the list empty.
        if (model.products != null) {
            productAdapter.addData(model.products);
        }

        photoAdapter = new BaseRvAdapter<String>(this) {
            @Override
            public int getLayoutResourceId(int viewType) {
                return R.layout.mall_list_item_evaluation_photo_layout;
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                Utils.LoadPicture(context, data.get(position), holder.getView(R.id.iv_image));
            }
        };
        rvPhoto.setLayoutManager(new GridLayoutManager(this, MAX_PHOTOS));
        rvPhoto.setAdapter(photoAdapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_eva_staff_time:
                // The dialog opens at 12:00 in 24-hour mode; e.g. a choice of 9:05 is stored and
                // shown as "09:05".
                new TimePickerDialog(this, (picker, hour, minute) -> {
                    peiTime = String.format("%02d:%02d", hour, minute);
                    tvEvaStaffTime.setText(peiTime);
                }, 12, 0, true).show();
                break;
            case R.id.iv_take_photo:
                // Only photos already uploaded are counted here.
                if (photoAdapter.data.size() >= MAX_PHOTOS) {
                    ToastUtil.show("最多上传" + MAX_PHOTOS + "张图片");
                } else {
                    // The picker is asked for no more than the free slots: with one photo
                    // uploaded, at most two more.
                    PhotoUtilsKt.selectPhoto(this, REQUEST_PHOTO, MAX_PHOTOS - photoAdapter.data.size(), 100);
                }
                break;
            case R.id.tv_eva_publish:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO) {
            // parseResult turns the picker result into file paths; a null result means there is
            // nothing to upload.
            List<String> paths = PhotoUtilsKt.parseResult(data, resultCode);
            if (paths != null) {
                for (String path : paths) {
                    // Each path is sent as its own request, so photos appear as their uploads
                    // succeed.
                    uploadPhoto(path);
                }
            }
        }
    }

    private void uploadPhoto(String path) {
        HttpUtils.postUrlWithFile(this, "client/waimai/order/comment_photo", "", path, true, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String url, String json) {
                // error 0 means success; any other value shows the server's message and adds
                // nothing.
                PhotoAnswer answer = new Gson().fromJson(json, PhotoAnswer.class);
                if (answer.error == 0) {
                    // The photo value returned by the server, not the local path, is what the grid
                    // loads and what publish sends.
                    photoAdapter.addData(Collections.singletonList(answer.data.photo));
                } else {
                    ToastUtil.show(answer.message);
                }
            }

            @Override
            public void onBeforeAnimate() {
            }

            @Override
            public void onErrorAnimate() {
                // A failed request adds nothing to the grid, so its slot stays free for another
                // pick.
                ToastUtil.show("图片上传失败");
            }
        });
    }

    /**
     * Builds the evaluation from the current view state. The ratings are cast to int, which drops
     * fractions, e.g. 3.5 stars is sent as 3.
     */
    private void publish() {
        try {
            JSONObject params = new JSONObject();
            params.put("order_id", model.order_id);
            params.put("score", (int) rbEvaShop.getRating());
            params.put("content", etEvaShop.getText().toString());
            // The rider score and time are sent only for platform delivery, the case where the
            // rider section is shown; peiTime is "" when no time was picked.
            if ("1".equals(model.pei_type)) {
                params.put("peisong_score", (int) rbEvaStaff.getRating());
                params.put("pei_time", peiTime);
            }
            // The adapter list becomes a JSON array of the uploaded photo values, empty when there
            // are none.
            params.put("photos", new JSONArray(photoAdapter.data));
            params.put("is_hide", cbHideName.isChecked() ? "1" : "0");
            HttpUtils.postUrlWithBaseResponse(this, "client/waimai/order/comment", params.toString(), true,
                    new OnRequestSuccess<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(String url, BaseResponse<Object> data) {
                            ToastUtil.show("评价成功");
                            // The screen closes only on success, so after a failure the text and
                            // photos remain for another try.
                            finish();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastUtil.show(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            // A JSONException while building the parameters ends here, before the request is made.
            e.printStackTrace();
        }
    }

    /** The order being evaluated, as the order screens fill it in. Scores are 1..5 as text. */
    public static class OrderInfoBean implements Serializable {
        public String shop_logo;
        public String shop_title;
        public ArrayList<ProductModle> products;
        public String time;
        public String order_id;
        public String spend_number;
        public String jifen_total;
        /**
         * "1" means platform delivery, which shows the rider section and sends the rider fields.
         */
        public String pei_type;
        public String default_shop_score;
        public String default_peisong_score;
    }

    /** The answer of "client/waimai/order/comment_photo". */
    static class PhotoAnswer extends BaseResponse<PhotoAnswer.Photo> {
        static class Photo {
            /**
             * This value is appended to the photo grid and later sent in "photos".
             */
            String photo;
        }
    }
}
