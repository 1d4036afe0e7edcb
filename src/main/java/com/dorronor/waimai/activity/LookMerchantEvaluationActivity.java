/*
 * Shows one earlier evaluation read-only. onCreate binds the views, locks the rating bars and the
 * anonymity box, and posts the comment_id extra. When the answer arrives, show fills the shop
 * header, both scores, the text, the delivery time, the shop's reply and the photo grid. Nothing
 * is ever sent back from this screen. A failed request reaches the user only as a toast of the
 * exception's message.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

import org.json.JSONObject;

import java.util.List;

/**
 * 查看评价: the evaluation "comment_id" as "client/waimai/order/comment_detail" answers it. The
 * rider part shows for platform delivery ("peitype" "1") only. Views are bound by the checked-in
 * LookMerchantEvaluationActivity_ViewBinding.
 */
public class LookMerchantEvaluationActivity extends AppCompatActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; every view field is null before that call, so nothing
     * may touch them earlier.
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
    TextView mContentText;
    GridViewForScrollView mPhotoGridView;
    ImageView songdaImage;
    TextView shop_reply;
    AppCompatCheckBox cbHideName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_merchant_evaluation);
        ButterKnife.bind(this);
        // Indicator mode makes the bars display-only, so the shown scores cannot be dragged to
        // other values.
        rbEvaShop.setIsIndicator(true);
        rbEvaStaff.setIsIndicator(true);
        // Disabled so the anonymity state from the answer is shown but cannot be toggled.
        cbHideName.setEnabled(false);
        // Any other peitype, or none at all, hides the rider section.
        Staff.setVisibility("1".equals(getIntent().getStringExtra("peitype")) ? View.VISIBLE : View.GONE);
        try {
            JSONObject params = new JSONObject();
            // JSONObject.put can throw JSONException, which is why the request is built inside
            // this try; a null extra leaves no comment_id key, since put with a null value removes
            // the mapping.
            params.put("comment_id", getIntent().getStringExtra("comment_id"));
            HttpUtils.postUrlWithBaseResponse(this, "client/waimai/order/comment_detail", params.toString(), true,
                    new OnRequestSuccess<BaseResponse<CommentDetail>>() {
                        @Override
                        public void onSuccess(String url, BaseResponse<CommentDetail> data) {
                            // The answer's data object is handed over as it is; show reads its
                            // fields directly.
                            show(data.data);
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

    /**
     * Copies each answer field into its view; scores are parsed to whole stars, e.g. score "4"
     * sets four stars on the shop bar and peisong_score does the same on the rider bar.
     */
    private void show(CommentDetail comment) {
        Utils.LoadPicture(this, comment.shop_logo, rivEvaShopLogo);
        tvEvaShopName.setText(comment.shop_title);
        rbEvaShop.setRating(Utils.parseInt(comment.score));
        mContentText.setText(comment.content);
        rbEvaStaff.setRating(Utils.parseInt(comment.peisong_score));
        tvEvaStaffTime.setText(comment.pei_time);
        // Only "1" ticks the box; any other value, null included, leaves it unticked.
        cbHideName.setChecked("1".equals(comment.is_hide));
        // No reply hides the reply line; a reply is shown after the 商家回复： prefix.
        if (TextUtils.isEmpty(comment.reply)) {
            shop_reply.setVisibility(View.GONE);
        } else {
            shop_reply.setText("商家回复：" + comment.reply);
        }
        // Without photos the grid gets no adapter and stays empty.
        if (comment.photos != null) {
            mPhotoGridView.setAdapter(new ArrayAdapter<String>(this, R.layout.mall_list_item_evaluation_photo_layout, comment.photos) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled cell view is reused; otherwise the photo layout is inflated for
                    // the grid without being attached, as an adapter must return it unattached.
                    View view = convertView != null ? convertView
                            : getLayoutInflater().inflate(R.layout.mall_list_item_evaluation_photo_layout, parent, false);
                    // Each cell loads the photo string at its position into its iv_image view.
                    Utils.LoadPicture(getContext(), getItem(position), view.findViewById(R.id.iv_image));
                    return view;
                }
            });
        }
    }

    /** Nothing to do here: the evaluation is only shown, the editing views stay hidden. */
    public void onClick(View view) {
    }

    /** The answer of "client/waimai/order/comment_detail". Scores are 1..5 as text. */
    public static class CommentDetail {
        public String shop_logo;
        public String shop_title;
        public String score;
        public String content;
        public List<String> photos;
        public String peisong_score;
        public String pei_time;
        public String is_hide;
        public String reply;
    }
}
