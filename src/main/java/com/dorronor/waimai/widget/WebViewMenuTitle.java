/*
 * Builds a title bar for a web page screen: it inflates a layout with a back button, icon, title,
 * close icon and a five-column grid menu, and binds these views with ButterKnife. Menu taps and
 * the back button both go to one OnItemClickListener and are told apart by the type string:
 * "menuitem" with the item, or "back" with position -1 and null. The close icon takes its own
 * View.OnClickListener. Data, title and icon are pushed in afterwards through the setters.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.listener.BaseListener;
import com.dorronor.common.utils.StatusBarUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.GridRecyclerView;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.waimai.adapter.WebViewMenuAdapter;
import com.taihaomai.shb.R;

import java.util.ArrayList;

public class WebViewMenuTitle extends LinearLayout {
    @BindView(com.dorronor.waimai.R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.dorronor.waimai.R.id.ivIcon)
    ImageView ivIcon;
    @BindView(com.dorronor.waimai.R.id.tv_leftTitle)
    TextView tvLeftTitle;
    @BindView(com.dorronor.waimai.R.id.ll_title)
    LinearLayout llTitle;
    @BindView(com.dorronor.waimai.R.id.rv_menu)
    GridRecyclerView rvMenu;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(com.dorronor.waimai.R.id.ll_content_menu)
    LinearLayout llContentMenu;

    private View mView;
    private Context mContext;
    /**
     * Number of grid columns. It is also used to split the screen width into the column width
     * passed to the adapter.
     */
    private int columNum = 5;
    private int screenWidth;
    private WebViewMenuAdapter mRvMenuAdapter;

    public WebViewMenuTitle(Context context) {
        super(context);
        init(context, null);
    }

    public WebViewMenuTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebViewMenuTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WebViewMenuTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflated without attaching so ButterKnife can bind views and clicks on mView first.
        // addView at the end of init then attaches it.
        mView = LayoutInflater.from(context).inflate(com.dorronor.waimai.R.layout.menu_item_view, this, false);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        ButterKnife.bind(WebViewMenuTitle.this, mView);

        // Each column gets an equal share of the full screen width, not of this view's width; for
        // example 1080 px / 5 = 216 px.
        int columnWidth = screenWidth / columNum;
        rvMenu.setLayoutManager(new GridLayoutManager(context, columNum));
        mRvMenuAdapter = new WebViewMenuAdapter(context,  columnWidth, "333333", columNum, "");
        rvMenu.setAdapter(mRvMenuAdapter);
        mRvMenuAdapter.setOnItemClickListener(new BaseListener<HpCategoryBean.ContentBean>() {
            @Override
            public void onItemClick(int position, HpCategoryBean.ContentBean itemData) {
                // The listener is read on every click, so one set after init still receives
                // events.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClicked(position, itemData, "menuitem");
            }
        });

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        // Top padding equal to the status bar height keeps the menu content below the status bar.
        llContentMenu.setPadding(0, statusBarHeight, 0, 0);
        addView(mView);
    }

    public void setMenuData(ArrayList<HpCategoryBean.ContentBean> data) {
        if (mRvMenuAdapter != null) {
            mRvMenuAdapter.setData(data);
        }
    }

    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        if (view.getId() == com.dorronor.waimai.R.id.ll_back) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClicked(-1, null,"back");
        }
    }


    public void setTitle(String title) {
        tvLeftTitle.setText(title);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIvIcon(String urlImg) {
        Utils.LoadRoundPicture(mContext, urlImg, ivIcon);
    }

    public interface OnItemClickListener {
        public void onItemClicked(int position, HpCategoryBean.ContentBean itemData, String type);
    }
}
