/* Stand-in for BottomSheet (com.flipboard.bottomsheet), which no registry serves: told when a
   BottomSheetLayout's sheet has been dismissed. */
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
