/*
 * Lets the user type a keyword, run an AMap POI search limited to a city, and pick a place from
 * the results, which goes back to the caller as an activity result holding its title, longitude
 * and latitude. The city starts as the launching intent's "cityName" extra. Picking a city through
 * SelectCityActivity replaces it for later searches. Each edit of the search box starts a new
 * asynchronous search, and onPoiSearched loads its results into the list adapter along with the
 * typed text for highlighting.
 */
package com.dorronor.waimai.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.SelectCityActivity;
import com.dorronor.waimai.home.adapter.RvSearchAddressAdapter;

public class SearchAddressActivity extends AppCompatActivity implements AMapLocationListener, PoiSearch
        .OnPoiSearchListener, TextWatcher {
    @BindView(R.id.tv_city_name)
    TextView tvCityName;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_search_address)
    RecyclerView rvSearchAddress;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationClientOption;
    private AMapLocation mMapLocation;
    private PoiSearch.Query mQuery;
    private PoiSearch mPoiSearch;
    RvSearchAddressAdapter mSearchAddressAdapter;
    private Unbinder mUnbinder;
    private String cityName;

    /**
     * An empty or null city is left out of the intent, so onCreate reads null, shows the "select
     * city" label, and searches then pass a null city to the query.
     */
    public static Intent buildIntent(Context context, String cityName) {
        Intent intent = new Intent(context, SearchAddressActivity.class);
        if (!TextUtils.isEmpty(cityName)) {
            intent.putExtra("cityName", cityName);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search_address);
        // Binding must come before any bound view is used below; the returned Unbinder is released
        // in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        etSearch.addTextChangedListener(this);
        rvSearchAddress.setNestedScrollingEnabled(false);
        rvSearchAddress.setLayoutManager(new LinearLayoutManager(this));
        rvSearchAddress.setHasFixedSize(true);
        cityName = getIntent().getStringExtra("cityName");
        tvCityName.setText(TextUtils.isEmpty(cityName) ? getString(R.string.选择城市) : cityName);
        mSearchAddressAdapter = new RvSearchAddressAdapter(this);
        rvSearchAddress.setAdapter(mSearchAddressAdapter);
        // A tapped result goes back as "address" (the POI title) and "lng"/"lat" (doubles from its
        // LatLonPoint) with RESULT_OK, and the activity closes.
        mSearchAddressAdapter.setListener(poiItem -> {
            Intent intent = new Intent();
            LatLonPoint point = poiItem.getLatLonPoint();
            intent.putExtra("address", poiItem.getTitle());
            intent.putExtra("lng", point.getLongitude());
            intent.putExtra("lat", point.getLatitude());
            setResult(RESULT_OK, intent);
            finish();
        });

        tvCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SearchAddressActivity.this, SelectCityActivity.class);
                // The text currently shown is passed, which may be the placeholder label rather
                // than a real city name.
                intent.putExtra(SelectCityActivity.CITY, tvCityName.getText());
                // The request code must match the check in onActivityResult.
                startActivityForResult(intent, ReceivingAddressActivity.SELECTED_CITY_CODE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
            // Called after finish so the exit animation applies to this closing activity; 0 means
            // no enter animation for the screen beneath.
            overridePendingTransition(0, R.anim.exit_out_anim);
        }
    }

    ////////////////////////////////////////////// 高德地图 ////////////////////////////////////////////
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a successful fix (error code 0) is used: it stops further updates, keeps the
        // location and shows its city. Only the label changes; cityName, which searches read,
        // keeps its earlier value.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // 拿到地址停止定位
                mLocationClient.stopLocation();
                mMapLocation = aMapLocation;
                tvCityName.setText(aMapLocation.getCity());
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        // Results are applied only on AMap's success code 1000 with a non-null POI list; otherwise
        // the list keeps what it showed before.
        if (rcode == 1000 && poiResult != null && poiResult.getPois() != null) {
            Log.e("size", poiResult.getPois().size() + "");
            mSearchAddressAdapter.setPoiItems(poiResult.getPois());
            // The highlight uses the box's current text, which can be newer than the keyword of
            // this search.
            mSearchAddressAdapter.setLightText(etSearch.getText().toString());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including deleting down to an empty string. Each call replaces
        // mQuery and mPoiSearch without cancelling the previous search, so earlier searches can
        // still report back and refill the list. The query has an empty category and returns at
        // most 50 POIs per page.
        String keyWord = s.toString();
        mQuery = new PoiSearch.Query(keyWord, "", cityName);
        mQuery.setPageSize(50);
        mPoiSearch = new PoiSearch(this, mQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReceivingAddressActivity.SELECTED_CITY_CODE && resultCode == RESULT_OK) {
            // Only an OK result for the same request code is taken; the new name replaces
            // cityName, so searches from here on use it.
            cityName = data.getStringExtra(SelectCityActivity.CITY_NAME);
            tvCityName.setText(cityName);
        }
    }
}
