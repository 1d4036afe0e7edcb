/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner), which no registry serves:
   a RelativeLayout that pages through a list with a horizontal RecyclerView (one page per item,
   snapped), optionally loops, turns pages on a timer, shows a row of page dots and reports taps
   and page changes. Open for subclasses (the app's MyConvenientBanner). */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.Collections;
import java.util.List;

/**
 * This stub keeps turning while touched, unlike the library's ConvenientBanner, which stops auto
 * turning on a finger down and restarts it on release. It also offers no stopTurning(): detaching
 * only pauses the timer, which resumes on reattach.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    /** A looping banner repeats its list this many times and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicatorBar;
    private final PageAdapter adapter = new PageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private List<T> items = Collections.emptyList();
    private CBViewHolderCreator creator;
    private boolean canLoop = true;
    private boolean turning;
    private long turnInterval;
    private int[] indicatorIcons;
    private int selected; // adapter position of the page shown
    private OnItemClickListener onItemClickListener;
    private OnPageChangeListener onPageChangeListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int count = adapter.getItemCount();
            if (count > 1) {
                int next = selected + 1;
                if (next < count) {
                    pager.smoothScrollToPosition(next);
                } else {
                    pager.scrollToPosition(0);
                    pageShown(0);
                }
            }
            handler.postDelayed(this, turnInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View page = snapHelper.findSnapView(layoutManager);
                    if (page != null) {
                        int position = layoutManager.getPosition(page);
                        if (position != selected) pageShown(position);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) onPageChangeListener.onScrolled(recyclerView, dx, dy);
            }
        });
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        indicatorBar = new LinearLayout(context);
        indicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicatorBar, lp);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        creator = holderCreator;
        items = datas == null ? Collections.<T>emptyList() : datas;
        adapter.notifyDataSetChanged();
        buildIndicator();
        showFirst(0);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        int real = realIndex(selected);
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        showFirst(real);
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        turnInterval = autoTurningTime;
        turning = true;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, autoTurningTime);
        return this;
    }

    /** Page dots: {@code page_indicatorId[0]} for other pages, {@code [1]} for the one shown. */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicatorIcons = page_indicatorId;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorBar.getLayoutParams();
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        lp.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorBar.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, turnInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private boolean looping() {
        return canLoop && items.size() > 1;
    }

    private int realIndex(int position) {
        return items.isEmpty() ? 0 : position % items.size();
    }

    /** Jumps (without scrolling) to the page of list item {@code real}. */
    private void showFirst(int real) {
        selected = looping() ? items.size() * (LOOP_ROUNDS / 2) + real : real;
        pager.scrollToPosition(selected);
        updateIndicator();
    }

    private void pageShown(int position) {
        selected = position;
        updateIndicator();
        if (onPageChangeListener != null && !items.isEmpty()) onPageChangeListener.onPageSelected(realIndex(position));
    }

    private void buildIndicator() {
        indicatorBar.removeAllViews();
        if (indicatorIcons == null || indicatorIcons.length < 2) return;
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            indicatorBar.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorIcons == null || indicatorIcons.length < 2) return;
        int real = realIndex(selected);
        for (int i = 0; i < indicatorBar.getChildCount(); i++) {
            ((ImageView) indicatorBar.getChildAt(i)).setImageResource(indicatorIcons[i == real ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            page.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return creator.createHolder(page);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final int real = realIndex(position);
            holder.updateUI(items.get(real));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(real);
            });
        }

        @Override
        public int getItemCount() {
            if (creator == null || items.isEmpty()) return 0;
            return looping() ? items.size() * LOOP_ROUNDS : items.size();
        }
    }
}
