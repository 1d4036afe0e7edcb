/*
 * Forwards a click on the view it is attached to into the stored ShopActivity's clearCart method.
 */
package com.dorronor.waimai.activity;

import android.view.View;

class ClearCartClickListener implements View.OnClickListener {
    final ShopActivity shopActivity;

    ClearCartClickListener(ShopActivity shopActivity) {
        this.shopActivity = shopActivity;
    }

    @Override
    public void onClick(View v) {
        shopActivity.clearCart();
    }
}
