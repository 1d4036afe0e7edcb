package com.dorronor.waimai.activity;

/**
 * The order detail screen used when MyApplication.MAP is Api.GOOGLE; it reads the same
 * OrderDetailsActivity.ORDER_ID and shows the same order.
 */
public class OrderDetailsGMSActivity extends OrderDetailsActivity {
}
