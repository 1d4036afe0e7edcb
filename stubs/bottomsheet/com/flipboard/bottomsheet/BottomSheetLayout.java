/* Stand-in for BottomSheet (com.flipboard.bottomsheet), which no registry serves: a FrameLayout
   (around the screen content, in layouts) that shows a given sheet view at its bottom over a dim
   layer; tapping the dim layer or dismissSheet() takes it away. The sheet is shown whole and
   reported as PEEKED (on the next frame, so listeners added right after showing hear it); it is
   never dragged, so EXPANDED is not reported. Hiding reports HIDDEN. */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BottomSheetLayout extends FrameLayout {

    public enum State { HIDDEN, PEEKED, EXPANDED }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final Set<OnSheetStateChangeListener> stateListeners = new CopyOnWriteArraySet<>();
    private View dimView;
    private FrameLayout sheetFrame;
    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View sheet) {
        // Replacing a showing sheet removes it at once and reports no HIDDEN, whereas the
        // library's BottomSheetLayout first dismisses the old sheet, animating and reporting it,
        // then shows the new one.
        if (sheetView != null) removeSheet();
        sheetView = sheet;

        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        dimView.setOnClickListener(v -> dismissSheet());
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The clickable frame keeps taps on the sheet's blank parts from reaching the dim layer.
        sheetFrame = new FrameLayout(getContext());
        sheetFrame.setClickable(true);
        ViewGroup.LayoutParams own = sheet.getLayoutParams();
        int height = own != null ? own.height : LayoutParams.WRAP_CONTENT;
        if (sheet.getParent() != null) ((ViewGroup) sheet.getParent()).removeView(sheet);
        sheetFrame.addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(sheetFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        post(() -> {
            if (sheetView == sheet) notifyState(State.PEEKED);
        });
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /**
     * Dismissal in this stub is instant, with no slide-down animation.
     */
    public void dismissSheet() {
        if (sheetView == null) return;
        removeSheet();
        notifyState(State.HIDDEN);
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    private void removeSheet() {
        sheetFrame.removeView(sheetView);
        removeView(sheetFrame);
        removeView(dimView);
        sheetFrame = null;
        dimView = null;
        sheetView = null;
    }

    private void notifyState(State state) {
        for (OnSheetStateChangeListener listener : stateListeners) listener.onSheetStateChanged(state);
    }
}
