/*
 * Shows the comments under a same-city recommendation item as a RecyclerView list, collapsed to
 * two comment rows plus a "see more" footer until isShowAllDatas is set. setData stores the list
 * and rebinds everything, getItemCount decides how many rows exist, and getItemViewType turns the
 * third row into the footer while collapsed. Tapping a comment row or the footer calls the same
 * onCommentItemClicked callback. The click handlers call the listener without a null check, so
 * setOnCommentListener must run before any row can be tapped.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HomeSameCityInfoRecommend;
import com.dorronor.waimai.widget.UICommentTextView;

import java.util.List;

public class HomeItemCommentsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Null until setData is called. The list is kept by reference, and getCurrentData hands back
     * that same reference.
     */
    private List<HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean> mData;


    /**
     * Footer view type. Comment rows use the default type returned by super.getItemViewType.
     */
    public static final int TYPE_FOOTER_VIEW = 1;


    /**
     * Read by getItemCount and getItemViewType. Setting it does not refresh the list, so the
     * caller has to notify the adapter afterwards.
     */
    public boolean isShowAllDatas = false;
    /**
     * Number of comment rows shown while the list is collapsed.
     */
    private int limitShowCount = 2;
    private OnCommentListener onCommentListener;

    public interface OnCommentListener {
        void onComment(String str, String pId, HomeItemCommentsRvAdapter adapter, int itemPosition);
        void onCommentItemClicked();
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }
    public HomeItemCommentsRvAdapter(Context context) {
        this.mContext = context;
    }

    public List<HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean> getCurrentData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 最后一个item，footer
        if (viewType == TYPE_FOOTER_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_sameinfo_comment_footview, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_sameinfo_comment_item, parent, false);
        return new HeadlineCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof HeadlineCommentViewHolder) {
                HeadlineCommentViewHolder headlineCommentViewHolder = (HeadlineCommentViewHolder) holder;
                // Position indexes mData directly. While collapsed, the footer takes position 2,
                // so only comment positions 0 and 1 reach this branch.
                final HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean comment = mData.get(position);
                headlineCommentViewHolder.uiCommentTextView.setTextContent(comment.nickname, comment.content);
                headlineCommentViewHolder.uiCommentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentListener.onCommentItemClicked();
                    }
                });
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.tvSeeMore.setVisibility(View.VISIBLE);
                footerViewHolder.tvSeeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentListener.onCommentItemClicked();
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {

        if (mData == null) {
            return 0;
        }

        // Example with limitShowCount 2: two comments give 2 rows. Five comments give 3 rows (two
        // comments plus the footer) while collapsed, and 5 rows once isShowAllDatas is true.
        if (mData.size() < limitShowCount || mData.size() == limitShowCount) {
            return mData.size();
        } else if (mData.size() > limitShowCount) {
            if (!isShowAllDatas) {
                return limitShowCount + 1;
            } else {
                return mData.size();
            }
        } else {
            return 0;
        }


    }

    @Override
    public int getItemViewType(int position) {
        // position + 1 == 3 is position 2, the slot right after the two collapsed comment rows.
        // With two or fewer comments that position never exists, so no footer is created. The
        // literal 3 matches limitShowCount of 2 but is not derived from it.
        if (!isShowAllDatas && (position + 1 == 3)) {
            return TYPE_FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    public void setData(List<HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean> data) {
        this.mData = data;
        // Rebinds every row, including the footer decision, against the new list.
        this.notifyDataSetChanged();
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_see_more)  TextView tvSeeMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class HeadlineCommentViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.ui_comment_text_view) UICommentTextView uiCommentTextView;

        public HeadlineCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
