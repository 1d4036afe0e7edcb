/*
 * Lays the platforms out as one row of text cells in a bottom sheet, then builds and sends a UMeng
 * ShareAction for the tapped cell. NAMES and PLATFORMS are parallel arrays, so cell i shows
 * NAMES[i] and shares to PLATFORMS[i]. setItem must be called before any cell is tapped, because
 * share reads every field from item.
 */
package com.dorronor.waimai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.model.ShareItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * Bottom share panel: one entry per platform (WeChat, Moments, QQ, QQ zone). Tapping one shares
 * the item as a web link (a mini program on WeChat when have_wx_app is "1") and closes the panel.
 * Its views are bound by the checked-in ShareDialog_ViewBinding.
 */
public class ShareDialog extends Dialog {
    /**
     * Labels of the cells; their count also sets the grid's column count and the item count, so
     * NAMES must stay as long as PLATFORMS.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /**
     * Package-private because the binding class assigns it; it stays null until ButterKnife.bind
     * runs in onCreate.
     */
    RecyclerView rlShare;
    TextView tvCancle;
    private final Activity activity;
    private ShareItem item;

    public ShareDialog(Activity activity) {
        super(activity, R.style.Dialog);
        this.activity = activity;
    }

    public void setItem(ShareItem item) {
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One column per label puts all four platforms in a single row.
        rlShare.setLayoutManager(new GridLayoutManager(activity, NAMES.length));
        rlShare.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 30, 0, 30);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // plain TextView.
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(NAMES[position]);
                // The click captures the bound position, which indexes PLATFORMS in step with
                // NAMES.
                holder.itemView.setOnClickListener(v -> share(PLATFORMS[position]));
            }

            @Override
            public int getItemCount() {
                return NAMES.length;
            }
        });
    }

    private void share(SHARE_MEDIA platform) {
        // The thumbnail is the logo when there is one; only a null logo falls back to
        // getREImageRocs.
        UMImage thumb = item.getLogo() == null
                ? new UMImage(activity, item.getREImageRocs())
                : new UMImage(activity, item.getLogo());
        ShareAction shareAction = new ShareAction(activity).setPlatform(platform);
        // Only the chat target, not Moments, can become a mini program. Comparing from the literal
        // sends a null have_wx_app down the web branch.
        if (platform == SHARE_MEDIA.WEIXIN && "1".equals(item.getHave_wx_app())) {
            UMMin min = new UMMin(item.getUrl());
            min.setThumb(thumb);
            min.setTitle(item.getTitle());
            min.setDescription(item.getDescription());
            min.setPath(item.getWx_app_url());
            min.setUserName(item.getWx_app_id());
            shareAction.withMedia(min);
        } else {
            UMWeb web = new UMWeb(item.getUrl());
            web.setThumb(thumb);
            web.setTitle(item.getTitle());
            web.setDescription(item.getDescription());
            shareAction.withMedia(web);
        }
        shareAction.share();
        // The panel closes right after the share is handed off, whatever its outcome.
        dismiss();
    }

    /**
     * Closes the panel without sharing.
     */
    void onClick() {
        dismiss();
    }
}
