/*
 * Shows a tappable list of either red envelopes or coupons and hands the tapped item back to the
 * caller. Callers launch it with an intent from one of the two static builders, which pack the
 * list and the currently selected id as extras. initView picks the mode from whether the
 * red-envelope list extra is present and wires the matching adapter. Tapping a row puts that item
 * in the result under the mode's result key, sets RESULT_OK and finishes. The back button finishes
 * without setting a result.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.adapter.CouponsAdapter;
import com.dorronor.waimai.adapter.RedEnvelopAdapter;
import com.dorronor.waimai.model.CouponsBean;
import com.dorronor.waimai.model.HongbaoBean;
import com.taihaomai.shb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用红包列表页/可用优惠券列表页
 */
public class RedEnvelopOrCouponsListActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * Extra keys shared by the static builders and initView; only the presence of the red-envelope
     * list key decides which mode is shown.
     */
    private static final String INTENT_PARAM_RED_ENVELOPES = "redEnvelops";
    private static final String INTENT_PARAM_RED_ENVELOPE_ID = "redEnvelopId";
    private static final String INTENT_PARAM_COUPONS = "coupons";
    private static final String INTENT_PARAM_COUPONS_ID = "couponsId";
    private static final String INTENT_PARAM_VIEW_MODE = "viewMode";

    public static final int VIEW_MODE_SELECT = 18;// 选中模式
    public static final int VIEW_MODE_HISTORY = 19;// 历史模式
    @BindView(com.dorronor.waimai.R.id.rv_list)
    RecyclerView rvList;
    /**
     * Keys the caller reads from the returned intent; RESULT_PARAM_COUPONS has the same text as
     * the coupons extra key, but the two are used on different intents.
     */
    public static final String RESULT_PARAM_RED_ENVELOPE = "redEnvelop";
    public static final String RESULT_PARAM_COUPONS = "coupons";

    @BindView(R.id.back_iv)
    ImageView backIv;

    /**
     * The list is copied into an ArrayList because putExtra needs a Serializable type and the List
     * interface is not one; the selected id goes to the adapter as given.
     */
    public static Intent buildRedEnvelopIntent(Context context, List<HongbaoBean> redEnvelopBeans, String selectedId) {
        Intent intent = new Intent(context, RedEnvelopOrCouponsListActivity.class);
        intent.putExtra(INTENT_PARAM_RED_ENVELOPES, new ArrayList<>(redEnvelopBeans));
        intent.putExtra(INTENT_PARAM_RED_ENVELOPE_ID, selectedId);
        return intent;
    }

    /**
     * An intent built here carries no red-envelope list extra, so initView falls through to the
     * coupon branch.
     */
    public static Intent buildCouponsIntent(Context context, List<CouponsBean> couponsBeans, String selectedId) {
        Intent intent = new Intent(context, RedEnvelopOrCouponsListActivity.class);
        intent.putExtra(INTENT_PARAM_COUPONS, new ArrayList<>(couponsBeans));
        intent.putExtra(INTENT_PARAM_COUPONS_ID, selectedId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, otherwise the bound views would not be
        // found and stay null.
        setContentView(com.dorronor.waimai.R.layout.activity_red_envelop_or_coupons_list);
        ButterKnife.bind(this);
        backIv.setOnClickListener(view -> finish());
        Intent intent = getIntent();
        RecyclerView.Adapter adapter;
        // Any intent without the red-envelope list, including one carrying neither list, takes the
        // coupon branch.
        if (intent.hasExtra(INTENT_PARAM_RED_ENVELOPES)) {

            String redEnvelopId = intent.getStringExtra(INTENT_PARAM_RED_ENVELOPE_ID);
            // Unchecked cast; the element type is taken on trust from buildRedEnvelopIntent, which
            // put this extra.
            ArrayList<HongbaoBean> envelopBeans = (ArrayList<HongbaoBean>) intent.getSerializableExtra(INTENT_PARAM_RED_ENVELOPES);

            RedEnvelopAdapter redAdapter = new RedEnvelopAdapter(this, true);
            redAdapter.setSlelcetdRedEnvelopId(redEnvelopId);
            redAdapter.addData(envelopBeans);
            // A tap returns that row's item and ends the screen; leaving by the back button keeps
            // Android's default result of RESULT_CANCELED.
            redAdapter.setOnItemClickListener((position, itemData) -> {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT_PARAM_RED_ENVELOPE, itemData);
                setResult(RESULT_OK, resultIntent);
                finish();
            });
            adapter = redAdapter;
            titleTv.setText(com.dorronor.waimai.R.string.使用红包);
        } else {
            String couponsId = intent.getStringExtra(INTENT_PARAM_COUPONS_ID);
            ArrayList<CouponsBean> couponsBeans = (ArrayList<CouponsBean>) intent.getSerializableExtra(INTENT_PARAM_COUPONS);

            CouponsAdapter couponsAdapter = new CouponsAdapter(this, true);
            couponsAdapter.setSlelcetdCouponsId(couponsId);
            couponsAdapter.addData(couponsBeans);
            couponsAdapter.setOnItemClickListener((position, itemData) -> {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT_PARAM_COUPONS, itemData);
                setResult(RESULT_OK, resultIntent);
                finish();
            });
            adapter = couponsAdapter;
            titleTv.setText(com.dorronor.waimai.R.string.使用优惠券);
        }
        // Set after the branch so both modes share one vertical list layout.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    /**
     * Left empty because all data arrives in the launch intent and is read in initView.
     */
    @Override
    protected void initData() {

    }
}
