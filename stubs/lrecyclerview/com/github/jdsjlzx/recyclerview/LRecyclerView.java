/* Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: a RecyclerView whose
   LRecyclerViewAdapter gets a text header and footer from it. Pulling down at the top opens the
   header; letting go past 60dp starts a refresh (OnRefreshListener). Coming to rest at the last
   row starts a load-more (OnLoadMoreListener) unless setNoMore(true). refreshComplete ends
   either. Progress styles are accepted but there is no spinner. */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        /** The content moved up (the finger went up). */
        void onScrollUp();

        void onScrollDown();

        /** Distances scrolled from the top-left, summed. */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private final TextView refreshHeader;
    private final TextView loadMoreFooter;
    private final int refreshHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener lScrollListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    private float lastY = -1;
    private int scrolledX;
    private int scrolledY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        refreshHeader = makeRow(context);
        loadMoreFooter = makeRow(context);
    }

    private static TextView makeRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return row;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshViews(refreshHeader, loadMoreFooter);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        lScrollListener = listener;
    }

    /** Shows the refresh header at the top and calls the refresh listener. */
    public void refresh() {
        if (refreshing) return;
        scrollToPosition(0);
        startRefresh();
    }

    /** Ends a refresh or a load-more. {@code pageSize} (rows just loaded) is not used here. */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
        if (loadingMore) {
            loadingMore = false;
            updateFooter();
        }
    }

    /** With {@code true} the footer says there is no more and load-more stops until a refresh. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    /** Colours are resource ids; there is no progress indicator, so its colour is not used. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        refreshHeader.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        refreshHeader.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        loadMoreFooter.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        loadMoreFooter.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /** The network-error hint is never shown: the stand-in has no such state. */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        updateFooter();
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = refreshHeader.getLayoutParams().height;
                // At the top the header is laid out at y >= 0 (once scrolled off it is recycled).
                if (refreshListener != null && !refreshing && refreshHeader.getParent() != null
                        && refreshHeader.getTop() >= 0 && (dy > 0 || height > 0)) {
                    int newHeight = Math.max(0, height + Math.round(dy / 2));
                    setHeaderHeight(newHeight);
                    refreshHeader.setText(newHeight >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) startRefresh();
                    else setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledX = Math.max(0, scrolledX + dx);
        scrolledY = Math.max(0, scrolledY + dy);
        if (lScrollListener != null) {
            if (dy > 0) lScrollListener.onScrollUp();
            else if (dy < 0) lScrollListener.onScrollDown();
            lScrollListener.onScrolled(scrolledX, scrolledY);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (lScrollListener != null) lScrollListener.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || refreshing || loadingMore || noMore) return;
        Adapter<?> adapter = getAdapter();
        if (!(getLayoutManager() instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() <= 2) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 2) {
            loadingMore = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        noMore = false;
        loadingMore = false;
        updateFooter();
        setHeaderHeight(refreshHeight);
        refreshHeader.setText("正在刷新...");
        if (refreshListener != null) refreshListener.onRefresh();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private void updateFooter() {
        ViewGroup.LayoutParams lp = loadMoreFooter.getLayoutParams();
        if (loadingMore || noMore) {
            loadMoreFooter.setText(loadingMore ? loadingHint : noMoreHint);
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            loadMoreFooter.setPadding(0, pad, 0, pad);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = 0;
        }
        loadMoreFooter.setLayoutParams(lp);
    }
}
