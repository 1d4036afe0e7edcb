/*
 * Binds a LifeInfoBean post into a home-list row: author header, follow button, text, optional
 * red-packet panel, tag flow, a photo or video block, counters, address and a comment preview.
 * createViewHolder inflates and card-wraps the row layout and builds the shared imageWatcher from
 * the parent's Activity, and onItemBind reuses that watcher for every photo click. Taps on the
 * icon, the category tag and the whole row pass a link from the bean to JHRoute.route. Follow and
 * like taps first check Api.TOKEN and open the login intent when it is empty.
 */
package com.dorronor.waimai.home.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.view.children

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.adapter.doShare
import com.dorronor.common.adapter.getCommentView
import com.dorronor.common.adapter.getTotalCommentView
import com.dorronor.common.adapter.setTags
import com.dorronor.common.model.Data
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.requestCollect
import com.dorronor.common.utils.requestZan
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.MaxLineFlowLayout
import com.orhanobut.hawk.Hawk

/** 说说
 */
class TopicBind(adapter: HomeListAdapter) : BindHelper(adapter) {

    /**
     * Shared by every row this binder fills. It is replaced on each createViewHolder call and
     * stays null when the parent context is not an Activity, in which case photo taps do nothing.
     */
    private var imageWatcher: ImageWatcherHelper? = null

    /**
     * Holders are recycled, so every view is reset on each call. This is why each visibility is
     * set in both branches; leaving one untouched would show the previous row's state.
     */
    override fun onItemBind(holder: BaseViewHolder, itemData: Any) {
        val itemData = itemData as LifeInfoBean
        val context = holder.itemView.context
        holder.getView<ImageView>(R.id.iv_top)
                .visibility = if ("1" == itemData.is_top) {
            View.VISIBLE
        } else {
            View.GONE
        }
        Utils.LoadStrPicture(context, itemData.face, holder.getView(R.id.iv_icon))
        holder.getView<View>(R.id.iv_icon).setOnClickListener {
            val uri = itemData.user_link
            JHRoute.route(uri)
        }
        holder.getView<TextView>(R.id.tv_contact_name).text = itemData.nickname
        holder.getView<TextView>(R.id.tv_update_time).text = itemData.format_dateline
        // The signed-in user is read from Hawk under "user". With no stored user, uid is null, so
        // the follow button is hidden only when is_follow is "1" or the post's uid is also null.
        val data = Hawk.get<Data>("user")
        val uid = data?.uid
        val focus = holder.getView<TextView>(R.id.tv_focus)
        focus.visibility = if ("1" != itemData.is_follow && uid != itemData.uid) {
            View.VISIBLE
        } else {
            View.GONE
        }
        focus.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            // Calls requestCollect with true and an empty callback, so this binder does not change
            // the button after the request.
            requestCollect(itemData, true, context) { }
        }
        holder.getView<TextView>(R.id.tv_title).text = itemData.content
        // A missing hongbao, a missing id, or an id that converts to 0 or less hides the
        // red-packet panel. Its texts are still set whenever the hongbao object exists.
        val hongbaoId = itemData.hongbao?.hongbao_id?.toIntValue() ?: 0
        holder.getView<View>(R.id.cl_hongbao).visibility = if (hongbaoId > 0) View.VISIBLE else View.GONE
        itemData.hongbao?.also { hongbao ->
            holder.getView<TextView>(R.id.tv_price).text = hongbao.hongbao_amount?.moneyFormat()
            holder.getView<TextView>(R.id.tv_description).text = hongbao.title
        }
        val tags = arrayListOf<TagInfoBean>()
        itemData.tags?.also {
            tags.addAll(it)
        }
        // The category is always shown as the first tag
        val cateTag = TagInfoBean().apply {
            this.color = "#FD7F00"
            this.title = itemData.cate_title
        }
        tags.add(0, cateTag)
        val flow = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        // setTags receives the list with the category first, so index 0 of the flow's children is
        // the category view styled below.
        flow.setTags(itemData, tags) { _, _ -> }
        flow.children.also {
            it.forEachIndexed { index, view ->
                if (index == 0) {
                    val tvTag = view as TextView
                    tvTag.setTextColor(Color.WHITE)
                    tvTag.setOnClickListener {
                        JHRoute.route(itemData.cate_link)
                    }
                    // If the background is not a GradientDrawable, the orange fill is skipped and
                    // only the white text colour applies.
                    val background = tvTag.background as? GradientDrawable
                    background?.setColor(Color.parseColor("#FD7F00"))
                }
            }
        }
        val groupVideo = holder.getView<Group>(R.id.group_video)
        val clPhoto = holder.getView<View>(R.id.cl_photos)
        // Type "1" shows the photo strip, "2" shows the video thumbnail, and any other value shows
        // neither.
        if ("1" == itemData.type) {
            clPhoto.visibility = View.VISIBLE
            groupVideo.visibility = View.GONE
            val mediaModels = itemData.media
            // Every media entry becomes a Uri, so the viewer gets the full list even though at
            // most three thumbnails are shown.
            val uris = ArrayList<Uri>().apply {
                mediaModels.forEach {
                    add(Uri.parse(it.media))
                }
            }
            // Always holds the three thumbnail views at keys 0 to 2, whether visible or not. This
            // is the map handed to the viewer together with uris.
            val images = SparseArray<ImageView>()
            val ivPhoto1 = holder.getView<ImageView>(R.id.iv_photo_1)
            // INVISIBLE rather than GONE keeps each slot's space so the shown photos stay in
            // place. For example, two media show slots 1 and 2 and leave slot 3 blank.
            ivPhoto1.visibility = if (mediaModels.size >= 1) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            if (mediaModels.size >= 1) {
                Utils.LoadRoundPicture(context, mediaModels[0].media, ivPhoto1)
            }
            images.put(0, ivPhoto1)
            val ivPhoto2 = holder.getView<ImageView>(R.id.iv_photo_2)
            ivPhoto2.visibility = if (mediaModels.size >= 2) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            if (mediaModels.size >= 2) {
                Utils.LoadRoundPicture(context, mediaModels[1].media, ivPhoto2)
            }
            images.put(1, ivPhoto2)
            val ivPhoto3 = holder.getView<ImageView>(R.id.iv_photo_3)
            ivPhoto3.visibility = if (mediaModels.size >= 3) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            if (mediaModels.size >= 3) {
                Utils.LoadRoundPicture(context, mediaModels[2].media, ivPhoto3)
            }
            images.put(2, ivPhoto3)
            // Each of the three thumbnails gets a listener, but invisible views receive no taps,
            // so only loaded slots open the viewer.
            repeat(images.size()) { index ->
                images[index].setOnClickListener {
                    imageWatcher?.show(it as ImageView, images, uris)
                }
            }
            val tvPhotoNum = holder.getView<TextView>(R.id.tv_photo_num)
            // Shown for three or more media with the overflow count. For example, five media give
            // "+ 2", and exactly three give "+ 0".
            tvPhotoNum.visibility = if (mediaModels.size >= 3) View.VISIBLE else View.GONE
            tvPhotoNum.text = "+ ${mediaModels.size - 3}"
        } else if ("2" == itemData.type) {
            clPhoto.visibility = View.GONE
            groupVideo.visibility = View.VISIBLE
            Utils.LoadStrPicture(context, itemData.thumb, holder.getView(R.id.iv_picture))
        } else {
            clPhoto.visibility = View.GONE
            groupVideo.visibility = View.GONE
        }
        val tvViews = holder.getView<TextView>(R.id.tv_views)
        tvViews.text = context.getString(R.string.browse_count_format,itemData.views)
        val tvGoodCount = holder.getView<TextView>(R.id.tv_good_count)
        tvGoodCount.text = itemData.zan
        // The selected state mirrors is_zan, and the tap passes its inverse to requestZan, so a
        // liked row requests an unlike.
        tvGoodCount.isSelected = "1" == itemData.is_zan
        tvGoodCount.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            requestZan(itemData,!it.isSelected,context) { }
        }
        holder.getView<TextView>(R.id.tv_share).setOnClickListener {
            doShare(itemData,context)
        }
        val tvAddress = holder.getView<TextView>(R.id.tv_address)
        tvAddress.text = itemData.addr
        tvAddress.visibility = if (TextUtils.isEmpty(itemData.addr)) View.GONE else View.VISIBLE
        val commentItems = itemData.comment_items
        holder.getView<TextView>(R.id.tv_comment_count).text = itemData.comments
        val commentContainer = holder.getView<LinearLayout>(R.id.ll_comment_container)
        // Null or empty comment_items hides the container and skips the rebuild below.
        commentContainer.visibility = if (commentItems == null || commentItems.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (commentContainer.visibility!=View.GONE) {

            // Comment views left from a recycled row are removed before new ones are added.
            commentContainer.removeAllViews()
            // At most two comments are previewed. For example, five items add two views and one
            // item adds one.
            val length = Math.min(2, commentItems?.size ?: 0)
            repeat(length) { index ->
                val itemBean = commentItems!![index]
                val view = getCommentView(itemBean, context)
                commentContainer.addView(view)
            }
            // The total-count row depends on the parsed comments field, not on the items list
            // size, and appears only when that value is above 2.
            if (Utils.parseInt(itemData.comments) > 2) {
                val view = getTotalCommentView(Utils.parseInt(itemData.comments), context)
                commentContainer.addView(view)
            }
        }
        // The whole row routes to the post's link. Child views with their own listeners take their
        // own taps instead.
        holder.itemView.setOnClickListener{
            val uri = itemData.link
            JHRoute.route(uri)
        }
    }

    /**
     * Runs before binding. Besides inflating the row, it replaces the binder-wide imageWatcher
     * using this parent's context.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val context = parent.context
        imageWatcher = (context as? Activity)?.let {
            ImageWatcherHelper.with(it, GlideSimpleLoader())
        }
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_life_layout, parent, false)
        (view.findViewById<View>(R.id.divider)).visibility = View.INVISIBLE
        // The holder is built around what wrapCardView returns, not around the bare inflated
        // layout.
        val wrapView = wrapCardView(view)
        return BaseViewHolder(wrapView)
    }
}
