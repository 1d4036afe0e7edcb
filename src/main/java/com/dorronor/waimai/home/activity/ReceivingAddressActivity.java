/*
 * Lets the user pick a delivery address and hands it back to the caller as a RESULT_OK intent with
 * "address", "lng" and "lat" extras. On creation and on every resume it starts a high-accuracy
 * AMap location request, but only if location permission is already granted. A successful fix
 * fills the city label and runs a POI search within 1000 m, and those results fill the nearby
 * list. Each resume also reloads the logged-in user's saved addresses from the server. An address
 * can come from the current-location row, a saved address, a nearby POI or the search screen, and
 * each path finishes the activity right after setting the result.
 */
package com.dorronor.waimai.home.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.listener.PermissionListener2;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.Data_AddAddress;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.SelectCityActivity;
import com.dorronor.waimai.home.adapter.RvMyLocationAdapter;
import com.dorronor.waimai.home.adapter.RvNearbyLocationAdapter;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.dorronor.waimai.utils.PermissionUtil;
import com.dorronor.waimai.widget.PermissionNotifyDialog;

import org.json.JSONObject;

/**
 * Acts as its own listener for location fixes, POI results and clicks in both lists; the two
 * onItemClick overloads are told apart by item type, AddressBean for saved addresses and PoiItem
 * for nearby places.
 */
public class ReceivingAddressActivity extends AppCompatActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, RvMyLocationAdapter.OnItemClickListener, RvNearbyLocationAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_my_receiving)
    LinearLayout llMyReceiving;
    @BindView(R.id.tv_city_name)
    TextView tvCityName;
    @BindView(R.id.tv_current_location)
    TextView tvCurrentLocation;
    @BindView(R.id.tv_relocation)
    TextView tvRelocation;
    @BindView(R.id.rl_current_location)
    RelativeLayout rlCurrentLocation;
    @BindView(R.id.rl_search_bar)
    RelativeLayout rlSearchBar;
    @BindView(R.id.tv_my_address)
    TextView tvMyAddress;
    @BindView(R.id.tv_manager_address)
    TextView tvManagerAddress;
    @BindView(R.id.rv_my_receiving_address)
    RecyclerView rvMyAddress;
    @BindView(R.id.rv_nearby_address)
    RecyclerView rvNearbyAddress;

    /**
     * Created in onCreate and released in onDestroy; onLocationChanged stops it after the first
     * fix with error code 0, so each goLocation call ends after one good fix.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationClientOption;
    /**
     * Both are rebuilt on every successful fix, so a new search replaces the previous query and
     * bound.
     */
    private PoiSearch.Query mQuery;
    private PoiSearch mPoiSearch;
    RvNearbyLocationAdapter mNearbyAdapter;
    RvMyLocationAdapter mMyAddressAdapter;

    /**
     * Last successful fix; it stays null until one arrives, and while it is null taps on the
     * current-location row do nothing.
     */
    private AMapLocation mMapLocation;
    private boolean locationBySelf;


    private Unbinder mUnbinder;
    /**
     * Request code for the city picker; its result only changes the label text and does not rerun
     * the nearby search.
     */
    public static final int SELECTED_CITY_CODE = 291;
    /**
     * Request code for the search screen, whose chosen address is passed straight back to this
     * activity's caller.
     */
    private static final int REQUEST_SEARCH_ADDRESS = 4660;

    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        mUnbinder = ButterKnife.bind(this);


        // The client is only configured here; the stopLocation call leaves it idle until
        // goLocation starts it.
        mLocationClient = new AMapLocationClient(this);
        mLocationClientOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationClientOption);
        mLocationClient.stopLocation();

        locationBySelf = getIntent().getBooleanExtra("location_by_self", false);
        // Passing false means a missing permission is skipped silently; the permission dialog
        // appears only from the relocate button.
        startLocation(false);

        mNearbyAdapter = new RvNearbyLocationAdapter(this);
        rvNearbyAddress.setAdapter(mNearbyAdapter);
        rvNearbyAddress.setLayoutManager(new LinearLayoutManager(this));
        rvNearbyAddress.setNestedScrollingEnabled(false);
        rvNearbyAddress.setHasFixedSize(true);
        mNearbyAdapter.setListener(this);

        mMyAddressAdapter = new RvMyLocationAdapter(this);
        rvMyAddress.setAdapter(mMyAddressAdapter);
        rvMyAddress.setLayoutManager(new LinearLayoutManager(this));
        rvMyAddress.setNestedScrollingEnabled(true);
        rvMyAddress.setHasFixedSize(true);
        mMyAddressAdapter.setListener(this);


        // An empty Api.TOKEN hides only the "my address" heading; the whole saved-address block is
        // hidden separately by requestReceivingAddress when Auth.hasLogin() is false.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            tvMyAddress.setVisibility(View.GONE);
        } else {
            tvMyAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so location is
        // started twice at launch; goLocation's stop-then-start turns the second call into a
        // restart.
        requestReceivingAddress();
    }


    @OnClick({R.id.iv_back, R.id.tv_city_name, R.id.rl_search_bar, R.id.tv_relocation, R.id.rl_current_location, R.id.tv_manager_address})
    public void onClick(View view) {
        // One intent serves every branch: it is the explicit target for the city picker and
        // manager screen, and the result payload for the current-location row.
        Intent breachIntent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_city_name:
                breachIntent.setClass(this, SelectCityActivity.class);
                // Sends the label's current text so the picker knows which city is shown now.
                breachIntent.putExtra(SelectCityActivity.CITY, tvCityName.getText());
                startActivityForResult(breachIntent, SELECTED_CITY_CODE);
                break;
            case R.id.rl_search_bar:
                goSearchLocation();
                break;
            case R.id.tv_relocation:
                startLocation(true);
                break;
            case R.id.rl_current_location:
                // The result carries the fix's AOI name, which can differ from the first POI title
                // shown in the label; only this path adds a "cityCode" extra.
                if (mMapLocation != null) {
                    breachIntent.putExtra("address", mMapLocation.getAoiName());
                    breachIntent.putExtra("cityCode", mMapLocation.getCityCode());
                    breachIntent.putExtra("lng", mMapLocation.getLongitude());
                    breachIntent.putExtra("lat", mMapLocation.getLatitude());
                    setResult(RESULT_OK, breachIntent);
                    finish();
                }
                break;
            case R.id.tv_manager_address:
                if (Auth.hasLogin()) {
                    breachIntent.setClass(this, ReceiveAddressActivity.class);
                    breachIntent.putExtra("is_mine", false);
                    startActivity(breachIntent);
                } else {
                    Toast.makeText(this, R.string.str_login_try, Toast.LENGTH_LONG).show();
                    Login2Activity.goLogin(this);
                }
                break;
        }
    }

    private void goSearchLocation() {
        // The city passed to the search screen is the label's text: the located city, a picked
        // city, or "" (the layout's 选择城市 is only a hint).
        String cityName = tvCityName.getText().toString();
        startActivityForResult(SearchAddressActivity.buildIntent(this, cityName), REQUEST_SEARCH_ADDRESS);
        overridePendingTransition(R.anim.enter_in_anim, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client, detaches this listener and releases the client before unbinding the
        // views that location callbacks update.
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means success; a fix with any other code is ignored and the client is
            // left running.
            if (aMapLocation.getErrorCode() == 0) {
                mLocationClient.stopLocation();
                mMapLocation = aMapLocation;

                tvCityName.setText(aMapLocation.getCity());

                // 初始化query对象，第一个参数是查询关键字，第二个是poi类型，第三个是城市区号
                mQuery = new PoiSearch.Query("", "学校|商务住宅|门牌信息", aMapLocation.getCityCode());
                mQuery.setPageSize(25);// 设置每页最多返回多少条poiitem
                mPoiSearch = new PoiSearch(this, mQuery);
                // LatLonPoint takes latitude first; the bound is a 1000 m circle around the fix,
                // so with the page size of 25 at most 25 nearby places fill the list.
                mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 1000));
                mPoiSearch.setOnPoiSearchListener(this);// 设置查询结果监听
                mPoiSearch.searchPOIAsyn();// 异步查询数据
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // 1000 is the success code here; on any other code, or on an empty list, the label and the
        // nearby list keep their earlier content.
        if (i == 1000) {
            if (poiResult.getPois().size() > 0) {
                // The nearest-ranked POI, the first in the result, becomes the current-location
                // label, for example a 25-item result shows item 0's title.
                tvCurrentLocation.setText(poiResult.getPois().get(0).getTitle());
                mNearbyAdapter.setPoiItems(poiResult.getPois());
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void requestReceivingAddress() {
        try {
            // Restarts location whenever the saved addresses are refreshed; without permission
            // this is a silent no-op.
            startLocation(false);
            if (Auth.hasLogin()) {
                JSONObject jsonObject = new JSONObject();
                // Only page 1 is requested, so the list shows just the server's first page of
                // saved addresses.
                jsonObject.put("page", "1");
                HttpUtils.postUrlWithBaseResponse(this, "client/member/addr/index", jsonObject.toString(), true, new OnRequestSuccess<BaseResponse<Data_AddAddress>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<Data_AddAddress> data_addAddressBaseResponse) {
                        super.onSuccess(url, data_addAddressBaseResponse);
                        // A non-zero error leaves the saved-address list as it was, with no
                        // message to the user.
                        if (data_addAddressBaseResponse.getError() == 0) {
                            mMyAddressAdapter.setAddresses(data_addAddressBaseResponse.getData().getItems());
                        }
                    }
                });
            } else {
                // Logged-out users see no saved-address section at all, including the manage
                // button inside it.
                llMyReceiving.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("exception", e.getMessage());
        }

    }

    @Override
    public void onItemClick(int position, AddressBean addressBean) {
        Intent intent = new Intent();
        // The saved coordinates are parsed with Double.valueOf and passed latitude first; this
        // path returns no cityCode.
        LatLonPoint point = new LatLonPoint(Double.valueOf(addressBean.lat), Double.valueOf(addressBean.lng));
        intent.putExtra("address", addressBean.addr);
        intent.putExtra("lng", point.getLongitude());
        intent.putExtra("lat", point.getLatitude());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(int position, PoiItem addressBean) {
        Intent intent = new Intent();
        LatLonPoint point = addressBean.getLatLonPoint();
        // A nearby pick returns the POI's title as the address and its own coordinates.
        intent.putExtra("address", addressBean.getTitle());
        intent.putExtra("lng", point.getLongitude());
        intent.putExtra("lat", point.getLatitude());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search result is forwarded unchanged; a missing coordinate reads as 0.
        if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            double lng = data.getDoubleExtra("lng", 0);
            double lat = data.getDoubleExtra("lat", 0);
            String address = data.getStringExtra("address");
            intent.putExtra("address", address);
            intent.putExtra("lng", lng);
            intent.putExtra("lat", lat);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == SELECTED_CITY_CODE && resultCode == RESULT_OK) {
            // The new label text is what goSearchLocation passes to the search screen next time.
            String cityName = data.getStringExtra(SelectCityActivity.CITY_NAME);
            tvCityName.setText(cityName);
        }
    }

    private void requestLocationPermissions() {
        // When permission is granted, location starts at once; a plain denial does nothing; a
        // permanent denial sends the user to the location settings dialog.
        PermissionUtil.requestLocationPermissions(this, locationPermissions, new PermissionListener2() {
            @Override
            public void onGranted() {
                goLocation();
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onDeniedWithNeverAsk() {
                PermissionUtil.showLocationSettingDialog(ReceivingAddressActivity.this);
            }
        });
    }

    /**
     * With permission present, both values of show start location; without it, false returns
     * silently and true shows a dialog offering manual search or a permission request.
     */
    private void startLocation(boolean show) {
        if (!PermissionUtil.lacksPermissions(this, locationPermissions)) {
            goLocation();
        } else {
            if (!show) return;
            PermissionNotifyDialog dialog = new PermissionNotifyDialog(this);
            dialog.setTitleText(getString(R.string.location_permission_title));
            dialog.setDescribeText(getString(R.string.location_permission_describe));
            dialog.setPositiveText("去授权");
            dialog.setNegativeText("搜索位置");
            dialog
                    .setPermissionNotifyCallback(new PermissionNotifyDialog.PermissionNotifyCallback() {
                        @Override
                        public void goHandSetLocation() {
                            goSearchLocation();
                        }

                        @Override
                        public void goGetPermissions() {
                            requestLocationPermissions();
                        }
                    })
            ;
            dialog.show();
        }
    }

    private void goLocation() {
        // Stopping first makes a repeated call restart the request, for example when the relocate
        // button is pressed after a fix has already arrived.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }
}
