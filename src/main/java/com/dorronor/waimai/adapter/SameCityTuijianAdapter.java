/*
 * Binds a list of same-city recommendation posts into a RecyclerView, drawing every row in one of
 * three styles chosen by the response's defaultX value. Each style is a section of one inflated
 * layout, and the chosen section is made visible per bind. setSameCityInfoRecommendBean must be
 * called first; until then getItemCount reports zero rows and binding returns early. Like taps go
 * from the row's like view through onItemZanClick to dealIsZan, which posts to the server and, on
 * success, updates zanMap and the shown count. Style 1 rows also build tag chips, a media grid and
 * an inline comment list whose reply taps go to the registered OnCommentItemWeightClick.
 */
package com.dorronor.waimai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MyPhotoViewPageActivity;
import com.dorronor.waimai.dialog.ShareDialog;
import com.dorronor.waimai.model.HomeSameCityInfoRecommend;
import com.dorronor.waimai.model.SameInfoZanBean;
import com.dorronor.waimai.model.ShareItem;
import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.common.widget.RoundImageView;
import com.liaoinstan.springview.utils.DensityUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SameCityTuijianAdapter extends RecyclerView.Adapter<SameCityTuijianAdapter.SameCityTuijianViewHolder> {
    /**
     * Items of the last response passed to setSameCityInfoRecommendBean; null until then, which
     * getItemCount turns into zero rows.
     */
    private List<HomeSameCityInfoRecommend.ItemsBean> mRecommandItems;
    private static final String TAG = "SameCityTuijianAdapter";
    /**
     * Used for inflating, image loading and starting activities; goShare and the login redirect in
     * dealIsZan cast it to Activity, so it has to be one.
     */
    private final Context context;
    /**
     * Receiver of reply taps from the inline comment lists; it must be set through
     * setOnHeadlineItemWeightClick before any comment in a style 1 row is tapped.
     */
    private OnCommentItemWeightClick onCommentItemWeightClick;
    /**
     * Row style copied from the response's defaultX on every bind: "1" and "2" pick the first two
     * styles, any other value the third.
     */
    private String type = "1";
    /**
     * Whole last response; its defaultX and comment fields steer how each row is bound.
     */
    private HomeSameCityInfoRecommend sameCityInfoRecommendBean;
    /**
     * Maps life_id to "1" (liked) or "0" (not liked). It is created once here and not cleared by
     * any method shown, so local like state survives view recycling and later calls to
     * setSameCityInfoRecommendBean.
     */
    private Map<String, String> zanMap;

    public SameCityTuijianAdapter(Context context) {
        this.context = context;
        zanMap = new HashMap<>();
    }

    /**
     * Replaces the whole data set and redraws every row; the argument must not be null because its
     * items are read at once.
     */
    public void setSameCityInfoRecommendBean(HomeSameCityInfoRecommend sameCityInfoRecommendBean) {
        this.sameCityInfoRecommendBean = sameCityInfoRecommendBean;
        mRecommandItems = sameCityInfoRecommendBean.items;
        notifyDataSetChanged();
    }
    /**
     * Flips the like state of the item at position: a stored "0" sends status "1", anything else
     * sends "0". It reads zanMap, so the row must have been bound first to seed the entry. The
     * view passed in is the one whose count and selected state dealIsZan later changes.
     */
    public void onItemZanClick(int position, TextView view) {
        //点赞
        HomeSameCityInfoRecommend.ItemsBean itemsBean = mRecommandItems.get(position);
        if(itemsBean == null)
            return;

        // Example: an item seeded with is_zan "0" calls dealIsZan with "1"; if the view shows 12,
        // a successful reply turns it into 13 and stores "1".
        if (zanMap.get(itemsBean.life_id).equals("0")) { //未点
            Log.d(TAG, "onItemZanClick: 还没点赞"+itemsBean.life_id);
            dealIsZan(itemsBean.life_id,"1",view);
        } else {
            Log.d(TAG, "onItemZanClick: 已经点赞" + itemsBean.life_id);
            dealIsZan(itemsBean.life_id,"0",view);
        }
    }


    /**
     * 点赞
     */
    private void dealIsZan(String life_id,String status,TextView view) {
        if(TextUtils.isEmpty(Api.TOKEN)) {
            Intent intent =Utils.getLoginIntent(context);
            ((Activity)context).startActivityForResult(intent,256);
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("life_id", life_id);
            obj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.postUrl(context, "life/zan/zan", obj.toString(), false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String url, String Json) {

                Log.d(TAG, "onNext: json=" + Json);
                Gson gson=new Gson();
                SameInfoZanBean zanBean = gson.fromJson(Json,SameInfoZanBean.class);
                // The current count is read back from the view text, not from the item, so each
                // change builds on what the view shows; the text must be a plain integer or
                // parseInt throws. Example: a view showing "7" becomes "8" after a like and "7"
                // again after an unlike.
                String showZanNum = view.getText().toString();
                int zanNum = Integer.parseInt(showZanNum);
                // Only error "0" counts as success; zanMap and the view change together only in
                // this branch.
                if (zanBean.error.equals("0")) {//点赞成功，更新点赞数
                    if (status.equals("1")) {
                        zanMap.put(life_id,"1");
                        view.setText((zanNum + 1) + "");
                        view.setSelected(true);
                    } else {
                        zanMap.put(life_id,"0");
                        view.setText((zanNum - 1) + "");
                        view.setSelected(false);
                    }
                } else {
                    // On any other error code the count stays, the view is shown unselected, and
                    // zanMap keeps its old value.
                    view.setSelected(false);//点赞失败显示未点
                }
            }

            @Override
            public void onErrorAnimate() {
                Log.d(TAG, "onError: 点赞出错");
            }

            @Override
            public void onBeforeAnimate() {

            }
        });

    }

    /**
     * Every row reports the same view type, so all rows share one layout and the style is picked
     * per bind through visibility.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public SameCityTuijianAdapter.SameCityTuijianViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // This one layout holds all three style sections; setShowStatus shows one of them per
        // bind.
        View view = LayoutInflater.from(context).inflate(R.layout.samecity_tuijian_layout1, parent, false);

        SameCityTuijianAdapter.SameCityTuijianViewHolder holder = new SameCityTuijianAdapter.SameCityTuijianViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(SameCityTuijianViewHolder holder, int position) {
        if(sameCityInfoRecommendBean == null)
            return;
        // The style is read from the response on each bind, so every row in the list gets the same
        // style.
        type = sameCityInfoRecommendBean.defaultX;
        HomeSameCityInfoRecommend.ItemsBean itemsBean = mRecommandItems.get(position);
        String life_id = itemsBean.life_id;
        String is_zan = itemsBean.is_zan;
        // The like state is seeded from the server's is_zan on the first bind. A like toggled
        // locally is kept when the row is bound again.
        if (!zanMap.containsKey(life_id))
            zanMap.put(life_id,is_zan);

        if(itemsBean == null)
            return;
        // Style 1: full card with avatar, tag chips, text, red packet, counts, media grid,
        // address, share and optional inline comments.
        if (type.equals("1")) {
            setShowStatus(1, holder);
            holder.tvUsername.setText(itemsBean.nickname);
            Glide.with(context).load(itemsBean.face).into(holder.userPhoto);
            holder.tvDate.setText(itemsBean.format_dateline);

            initTags(holder, position, itemsBean);

            setStartTag(holder.tvContent, itemsBean.cate_title, itemsBean.content);
            //有抢红包
            if (itemsBean.hongbao_status.equals("1")) {
                holder.hbAmount.setText(context.getString(R.string.rmb) + itemsBean.hongbao.hongbao_amount);
                holder.hbTitle.setText(itemsBean.hongbao.title);
                holder.llHongbao.setVisibility(View.VISIBLE);
            } else {
                holder.llHongbao.setVisibility(View.GONE);
            }
            holder.tvBrowse.setText("浏览" + itemsBean.views + "次");
            // The count text comes from the item's zan, while the highlight comes from zanMap, so
            // a like toggled here keeps its highlight on rebind and the count shows the item's
            // value again.
            holder.tvZan.setText(itemsBean.zan);
            if (zanMap.get(life_id).equals("0")) {
                holder.tvZan.setSelected(false);
            } else {
                holder.tvZan.setSelected(true);
            }
            holder.tvComments.setText(itemsBean.comments);
            // Media URLs are collected in order so the grid's tap positions index into the same
            // list.
            if (itemsBean.media != null && itemsBean.media.size() > 0) {

                ArrayList<String> allPhotos = new ArrayList<>();
                for (HomeSameCityInfoRecommend.ItemsBean.MediaBean bean : itemsBean.media) {
                    allPhotos.add(bean.media);
                }
                showContentPhotos(holder, itemsBean, allPhotos);
            } else {
                holder.photoGridview.setVisibility(View.GONE);
            }
            holder.address.setText(itemsBean.addr);
            // An empty address hides the view so a recycled row does not keep a blank line or an
            // old address.
            if(TextUtils.isEmpty(itemsBean.addr)){
                holder.address.setVisibility(View.GONE);
            }else{
                holder.address.setVisibility(View.VISIBLE);
            }
            // A comment value of "last_two" shows the inline list; any other non-empty value hides
            // the list and the see-more bar; an empty value leaves both as the previous bind set
            // them.
            if(!TextUtils.isEmpty(sameCityInfoRecommendBean.comment)){
                if(sameCityInfoRecommendBean.comment.equals("last_two")){
                    holder.lvComments.setVisibility(View.VISIBLE);
                    parseComments(holder, itemsBean);
                }else{
                    holder.lvComments.setVisibility(View.GONE);
                    holder.llSeeMore.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on each bind and capture this bind's position and view,
            // replacing those left from the row's earlier item.
            holder.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemZanClick(position,holder.tvZan);
                }
            });
            holder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemShare(position);
                }
            });
        } else if (type.equals("2")) {
            setShowStatus(2, holder);
            holder.tvUsername2.setText(itemsBean.nickname);
            Glide.with(context).load(itemsBean.face).into(holder.userPhoto2);
            setStartTag(holder.tvContent2, itemsBean.cate_title, itemsBean.content);
            // Here views is shown as the bare number, without the text that style 1 puts around
            // it.
            holder.tvBrowse2.setText(itemsBean.views);
            holder.tvZan2.setText(itemsBean.zan);
            if (zanMap.get(life_id).equals("0")) {
                holder.tvZan2.setSelected(false);
            } else {
                holder.tvZan2.setSelected(true);
            }
            holder.tvComments2.setText(itemsBean.comments);
            holder.tvDate2.setText(itemsBean.format_dateline);
            if (itemsBean.media != null && itemsBean.media.size() > 0) {
                holder.ivMedia2.setVisibility(View.VISIBLE);
                holder.tuijian2Media.setVisibility(View.VISIBLE);

                String mediaStr = itemsBean.media.get(0).media;
                // A URL counts as video only when it contains both ".mp4" and "video"; such a
                // thumbnail gets a play icon.
                if(mediaStr.contains(".mp4") && mediaStr.contains("video")){
                    holder.iconPlay.setVisibility(View.VISIBLE);
                }else{
                    holder.iconPlay.setVisibility(View.GONE);
                }
                // Corners are rounded by 4 dp, converted to pixels with the system display
                // metrics.
                Glide.with(context).load(mediaStr)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(dip2px(4))))
                        .into(holder.ivMedia2);
                holder.tuijian2Media.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a thumbnail that fails the video test does nothing.
                        if(mediaStr.contains(".mp4") && mediaStr.contains("video")){

                                String url = mediaStr;
                                // The MIME type is looked up from the URL's extension and passed
                                // with ACTION_VIEW so the system can pick a player; a URL ending
                                // in .mp4 gives the extension mp4.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                        /*
                        设置数据和类型
                        第一个参数:数据的路径
                        第二个参数:数据的类型
                         */
                                mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                    /*
                    开启页面
                     */
                                context.startActivity(mediaIntent);

                        }
                    }
                });
            } else {
                // Without media all three media views are hidden so a recycled row drops the
                // previous thumbnail and play icon.
                holder.ivMedia2.setVisibility(View.GONE);
                holder.tuijian2Media.setVisibility(View.GONE);
                holder.iconPlay.setVisibility(View.GONE);
            }

            // Only the like view is wired in this style.
            holder.tvZan2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemZanClick(position,holder.tvZan2);
                }
            });
        } else {
            setShowStatus(3, holder);
            setStartTag(holder.tvContent3, "", itemsBean.content);
            holder.tvCommentType.setText(itemsBean.cate_title);
            holder.tvComments3.setText(itemsBean.comments);
            holder.tvDorronor.setText(itemsBean.nickname);

            // All three icons are reset first so a recycled row does not keep an icon from its
            // previous item.
            holder.tvIConPho3.setVisibility(View.GONE);
            holder.tvIConPlay3.setVisibility(View.GONE);
            holder.tvIConLuckymoneys3.setVisibility(View.GONE);
            // Item type "1" shows the photo icon, "2" the play icon, any other value neither.
            if(itemsBean.type.equals("1")){
                holder.tvIConPho3.setVisibility(View.VISIBLE);
            }else if(itemsBean.type.equals("2")){
                holder.tvIConPlay3.setVisibility(View.VISIBLE);
            }else{
                holder.tvIConPho3.setVisibility(View.GONE);
                holder.tvIConPlay3.setVisibility(View.GONE);
            }

            // Any hongbao_status other than "0" shows the red-packet icon.
            if(itemsBean.hongbao_status.equals("0")){
                holder.tvIConLuckymoneys3.setVisibility(View.GONE);
            }else{
                holder.tvIConLuckymoneys3.setVisibility(View.VISIBLE);
            }

            holder.tvDate3.setText(itemsBean.format_dateline);
        }
    }

    /**
     * Shares the item's link, which goShare uses as both description and URL.
     */
    private void onItemShare(int position) {
        HomeSameCityInfoRecommend.ItemsBean itemsBean = mRecommandItems.get(position);
        if(itemsBean == null)
            return;
        String link = itemsBean.link;
        goShare(link);
    }

    /**
     * Builds a share item with the launcher icon and the app name as title, then opens the share
     * dialog; context must be an Activity for the cast.
     */
    private void goShare(String json) {
        LogUtil.i("onShare" + json);
        ShareItem shareItems = new ShareItem();
        shareItems.setREImageRocs(R.mipmap.ic_launcher);
        shareItems.setTitle(context.getResources().getString(R.string.app_name));
        shareItems.setDescription( json);
        shareItems.setUrl(json);
        ShareDialog dialog = new ShareDialog((Activity) context);
        dialog.setItem(shareItems);
        dialog.show();
    }

    /**
     * Shows exactly one of the three style sections: 1, 2, or any other value for the third.
     */
    private void setShowStatus(int type, SameCityTuijianViewHolder holder) {
        if (type == 1) {
            holder.llTuijian1.setVisibility(View.VISIBLE);
            holder.llTuijian2.setVisibility(View.GONE);
            holder.llTuijian3.setVisibility(View.GONE);

        } else if (type == 2) {
            holder.llTuijian1.setVisibility(View.GONE);
            holder.llTuijian2.setVisibility(View.VISIBLE);
            holder.llTuijian3.setVisibility(View.GONE);
        } else {
            holder.llTuijian1.setVisibility(View.GONE);
            holder.llTuijian2.setVisibility(View.GONE);
            holder.llTuijian3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the receiver that parseComments forwards reply taps to.
     */
    public void setOnHeadlineItemWeightClick(OnCommentItemWeightClick onCommentItemWeightClick) {
        this.onCommentItemWeightClick = onCommentItemWeightClick;
    }

    /**
     * A fresh comments adapter and layout manager are attached on each bind, so nothing from the
     * row's earlier item lingers. The see-more bar appears only when the total in comments exceeds
     * 2: "5" shows the bar with 5, "2" hides it. comments must parse as an integer.
     */
    private void parseComments(SameCityTuijianViewHolder holder, final HomeSameCityInfoRecommend.ItemsBean item) {
        if (item.comment_items != null && item.comment_items.size() > 0) {
            final HomeItemCommentsRvAdapter commentsAdapter = new HomeItemCommentsRvAdapter(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.lvComments.setLayoutManager(linearLayoutManager);
            holder.lvComments.setAdapter(commentsAdapter);
            commentsAdapter.setData(item.comment_items);
            if( Integer.parseInt(item.comments) > 2){
                holder.llSeeMore.setVisibility(View.VISIBLE);
                holder.tvSeeMoreNum.setText(item.comments);
            }else{
                holder.llSeeMore.setVisibility(View.GONE);
            }
            // Reply taps go to onCommentClicked with the nested adapter and the tapped position;
            // plain item taps are ignored.
            commentsAdapter.setOnCommentListener(new HomeItemCommentsRvAdapter.OnCommentListener() {
                @Override
                public void onComment(String commentId, String username, HomeItemCommentsRvAdapter commentRecyclerViewAdapter, int position) {
                    onCommentItemWeightClick.onCommentClicked(commentId, username, commentRecyclerViewAdapter, position);

                }

                @Override
                public void onCommentItemClicked() {

                }
            });
            holder.lvComments.setVisibility(View.VISIBLE);
        } else {
            holder.lvComments.setVisibility(View.GONE);
            holder.llSeeMore.setVisibility(View.GONE);
        }
    }

    /**
     * The category title is put directly before the content with no separator, so "A" and "b" give
     * "Ab"; style 3 passes "" to show the content alone.
     */
    void setStartTag(TextView tagView, String cate_title, String content) {
        tagView.setText(cate_title + content);

    }


    @Override
    public int getItemCount() {
        // Zero rows until data has been set.
        return mRecommandItems != null ? mRecommandItems.size() : 0;
    }

    /**
     * Converts dp to px with the system display metrics, not the context's, truncating toward
     * zero; 4 dp at density 2.0 gives 8.
     */
    public static int dip2px(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Same conversion for sp, which also scales with the system font size setting.
     */
    public static int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Callbacks for comment taps; in this adapter only onCommentClicked is called.
     */
    public interface OnCommentItemWeightClick {
        void onCommentClick(int position, String commentId);

        void onCommentClicked(String commentId, String username, HomeItemCommentsRvAdapter commentRecyclerViewAdapter, int position);
    }

    /**
     * Position 0 opens a player when the first URL looks like a video. Any other tap opens the
     * photo viewer with every media URL, video URLs included.
     */
    private void showContentPhotos(SameCityTuijianViewHolder holder, HomeSameCityInfoRecommend.ItemsBean itemsBean, ArrayList<String> allPhotos) {

        // The grid shows the media beans while taps read allPhotos, built by the caller from the
        // same list in the same order, so tap positions line up with the URLs.
        List<HomeSameCityInfoRecommend.ItemsBean.MediaBean> medias = itemsBean.getMedia();
        if (medias != null && medias.size() > 0) {
            SameCityRecommendMediaAdapter recommendMediaAdapter = new SameCityRecommendMediaAdapter(context);
            holder.photoGridview.setAdapter(recommendMediaAdapter);
            // The listener captures this bind's allPhotos; position 0 uses the same ".mp4" plus
            // "video" rule as style 2.
            holder.photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d("图片" + position + "被点击了");
                    if(position == 0 && allPhotos.get(0).contains(".mp4")&& allPhotos.get(0).contains("video")){

                    String url = allPhotos.get(0);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                        /*
                        设置数据和类型
                        第一个参数:数据的路径
                        第二个参数:数据的类型
                         */
                    mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                    /*
                    开启页面
                     */
                    context.startActivity(mediaIntent);
                        return;
                    }
                    // The viewer receives the full URL list under the key "photos"; the tapped
                    // position is not passed, so it cannot open at the tapped image.
                    Intent i = new Intent(context, MyPhotoViewPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("photos", allPhotos);
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            });
            recommendMediaAdapter.setData(medias);
            holder.photoGridview.setVisibility(View.VISIBLE);
        } else {
            holder.photoGridview.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the views of all three style sections; ButterKnife binds each annotated field by id
     * once per holder, so every id must exist in the inflated layout.
     */
    class SameCityTuijianViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_photo)
        RoundImageView userPhoto;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.hb_title)
        TextView hbTitle;
        @BindView(R.id.hb_amount)
        TextView hbAmount;
        @BindView(R.id.tv_browse)
        TextView tvBrowse;
        @BindView(R.id.tv_zan)
        TextView tvZan;
        @BindView(R.id.tv_comments)
        TextView tvComments;
        @BindView(R.id.tv_share)
        TextView tvShare;
        @BindView(R.id.photo_gridview)
        GridViewForScrollView photoGridview;
        @BindView(R.id.lv_comments)
        RecyclerView lvComments;
        @BindView(R.id.ll_userinfo)
        LinearLayout llUserinfo;
        @BindView(R.id.ll_hongbao)
        LinearLayout llHongbao;
        @BindView(R.id.info_tags)
        FlowLayout infoTags;
        @BindView(R.id.ll_tuijian1)
        LinearLayout llTuijian1;
        @BindView(R.id.user_photo2)
        RoundImageView userPhoto2;
        @BindView(R.id.tv_username2)
        TextView tvUsername2;
        @BindView(R.id.tv_date2)
        TextView tvDate2;
        @BindView(R.id.icon_play)
        ImageView iconPlay;
        @BindView(R.id.tuijian2_media)
        RelativeLayout tuijian2Media;
        @BindView(R.id.tv_content2)
        TextView tvContent2;
        @BindView(R.id.tv_browse2)
        TextView tvBrowse2;
        @BindView(R.id.tv_zan2)
        TextView tvZan2;
        @BindView(R.id.tv_comments2)
        TextView tvComments2;
        @BindView(R.id.iv_media2)
        ImageView ivMedia2;
        @BindView(R.id.ll_other_data)
        LinearLayout llOtherData;
        @BindView(R.id.ll_tuijian2)
        LinearLayout llTuijian2;
        @BindView(R.id.tv_date3)
        TextView tvDate3;
        @BindView(R.id.tv_content3)
        TextView tvContent3;
        @BindView(R.id.tv_comment_type)
        TextView tvCommentType;
        @BindView(R.id.tv_comments3)
        TextView tvComments3;
        @BindView(R.id.tv_dorronor)
        TextView tvDorronor;
        @BindView(R.id.icon_paly3)
        TextView tvIConPlay3;
        @BindView(R.id.icon_pho3)
        TextView tvIConPho3;
        @BindView(R.id.icon_luckymoneys3)
        TextView tvIConLuckymoneys3;
        @BindView(R.id.ll_tuijian3)
        LinearLayout llTuijian3;
        @BindView(R.id.cl_recommend_item)
        ConstraintLayout clRecommendItem;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.ll_see_more)
        LinearLayout llSeeMore;
        @BindView(R.id.tv_seemore_num)
        TextView tvSeeMoreNum;

        public SameCityTuijianViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Old tag views are removed before the new item's tags are added.
     */
    private void initTags(SameCityTuijianViewHolder holder, int position, HomeSameCityInfoRecommend.ItemsBean itemsBean) {
        if (itemsBean == null)
            return;
        List<HomeSameCityInfoRecommend.ItemsBean.TagsBean> items = itemsBean.tags;
        // With null or empty tags the flow layout is simply left empty.
        holder.infoTags.removeAllViews();
        if (items != null && items.size() > 0) {
            //增加标签
            for (int i = 0; i < items.size(); i++) {

                TextView textView = new TextView(context);

                // Stroke width 1 and radius 2 are raw pixels, unlike the margins and padding
                // below, which are given in dp.
                int strokeWidth = 1; // 边框宽度
                float roundRadius = 2; // 圆角半径
                // Each tag's color string sets both border and text color; Color.parseColor
                // accepts forms like "#ff0000" and throws IllegalArgumentException for a string it
                // cannot parse.
                int strokeColor = Color.parseColor(items.get(i).color);//边框颜色
                int fillColor = Color.parseColor("#ffffff");//内部填充颜色
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setColor(fillColor);
                // Eight values give the x and y radius for each of the four corners, all equal
                // here.
                gd.setCornerRadii(new float[]{roundRadius, roundRadius,
                        roundRadius, roundRadius, roundRadius, roundRadius,
                        roundRadius, roundRadius});
                gd.setStroke(strokeWidth, strokeColor);
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                textView.setBackgroundDrawable(gd);
                //设置文本颜色
                textView.setTextColor(strokeColor);
                textView.setText(items.get(i).title);
                textView.setTextSize(12);
                //布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 5 dp top and left margin spaces the chips in the flow; padding is 10 dp left
                // and right, 3 dp top and bottom.
                params.setMargins(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), 0, 0);
                // The view id comes from the tag's tag_id, which must parse as an integer; the
                // view's tag holds its index in the list.
                textView.setId(Integer.parseInt(items.get(i).tag_id));
                textView.setTag(i);
                textView.setLayoutParams(params);
                textView.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3),
                        DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 3));
                holder.infoTags.addView(textView);
            }
        }
    }
}
