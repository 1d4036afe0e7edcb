/* Stand-in for MultipleStatusView (com.classic.common), which no registry serves: a RelativeLayout
   whose children (from the layout) are the content. showEmpty()/showError() hide the content and
   show a full-size status text built in code (tapping it calls the retry listener); showContent()
   shows the content children again and hides the status views. */
package com.classic.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {
    private TextView emptyView;
    private TextView errorView;
    private View.OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        if (emptyView == null) {
            // The library inflates its status views from layout resources and also offers loading
            // and no-network states; this stub builds fixed texts in code and has only empty and
            // error.
            emptyView = addStatusView("暂无数据");
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = addStatusView("加载失败，点击重试");
        }
        show(errorView);
    }

    private TextView addStatusView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows statusView alone, or the content children when statusView is null. */
    private void show(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == emptyView || child == errorView;
            boolean visible = statusView == null ? !isStatus : child == statusView;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
