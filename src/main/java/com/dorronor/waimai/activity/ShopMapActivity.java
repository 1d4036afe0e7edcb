/*
 * Shows a single point on an AMap map, either a shop's location or the rider's position, as chosen
 * by the intent factory used. Both factories store the coordinates and a text under the same keys.
 * The STAFF flag picks the screen title and the marker icon. The map view gets each lifecycle call
 * from the activity, which a MapView needs in order to load, pause and release itself.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dorronor.waimai.R;

/**
 * A map with one marker: a shop's location (YellowPageActivity) or the rider's position
 * (OrderDetailsActivity), with its text (the shop's title, or the rider's distance) above the map.
 */
public class ShopMapActivity extends AppCompatActivity {
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String TEXT = "text";
    /**
     * Present only in the rider intent. A missing flag reads as false, which means a shop.
     */
    private static final String STAFF = "staff";

    private MapView mapView;

    public static Intent getShopLocationIntent(Context context, double lat, double lng, String title) {
        return new Intent(context, ShopMapActivity.class).putExtra(LAT, lat).putExtra(LNG, lng).putExtra(TEXT, title);
    }

    public static Intent getDisplayDeliveryStaffLocationIntent(Context context, double lat, double lng, String desc) {
        return new Intent(context, ShopMapActivity.class).putExtra(LAT, lat).putExtra(LNG, lng).putExtra(TEXT, desc)
                .putExtra(STAFF, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        Intent intent = getIntent();
        boolean staff = intent.getBooleanExtra(STAFF, false);
        String text = intent.getStringExtra(TEXT);
        // Missing coordinates read as 0 and 0, and the marker is placed there.
        LatLng latLng = new LatLng(intent.getDoubleExtra(LAT, 0), intent.getDoubleExtra(LNG, 0));
        ((TextView) findViewById(R.id.tv_title)).setText(staff ? getString(R.string.骑手位置) : "商家位置");
        ((TextView) findViewById(R.id.tv_map_text)).setText(text);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        mapView = findViewById(R.id.map_view);
        // Must receive the saved state before getMap is called and before the other lifecycle
        // calls below.
        mapView.onCreate(savedInstanceState);
        // As in OrderDetailsActivity.initMap: without a map (no native map here) only the text shows.
        AMap aMap = mapView.getMap();
        if (aMap != null) {
            aMap.addMarker(new MarkerOptions().position(latLng).title(text)
                    .icon(BitmapDescriptorFactory.fromResource(staff ? R.mipmap.icon_staff_mark : R.mipmap.icon_shop_mark)));
            // Centers on the marker at zoom level 16.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state across recreation, which is read back by
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
