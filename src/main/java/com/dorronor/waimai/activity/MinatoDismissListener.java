/*
 * When the bottom sheet it listens to is dismissed, sets the activity's isHindeCou flag to true
 * and then calls showMinato on that same activity.
 */
package com.dorronor.waimai.activity;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

class MinatoDismissListener implements OnSheetDismissedListener {
    final ShopActivity shopActivity;

    MinatoDismissListener(ShopActivity shopActivity) {
        this.shopActivity = shopActivity;
    }

    @Override public void onDismissed(BottomSheetLayout bottomSheetLayout) {
        shopActivity.isHindeCou = true;
        shopActivity.showMinato();
    }
}
