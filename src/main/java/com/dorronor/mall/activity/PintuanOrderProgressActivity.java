/*
 * Screen that only inflates its layout in onCreate; it reads no intent data and fills no views.
 */
package com.dorronor.mall.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.waimai.R;

/**
 * @Description: 拼团进度（详情) Activity
 */
public class PintuanOrderProgressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pintuan_order_progress);
    }
}
