/*
 * Binds a mixed feed of LifeInfoBean items into a RecyclerView, choosing a row layout and a binder
 * function from each item's from string. An unknown from value gets the job layout, but no binder
 * runs for it, so only the row click is set. The top-level bind functions fill views looked up by
 * id through BaseViewHolder and share helpers that build tag chips, comment rows and the share
 * dialog. Login state comes from Api.TOKEN and the "user" entry in Hawk. Follow and like requests
 * redraw the whole list through notifyDataSetChanged, and tapping any row routes to item.link
 * through JHRoute.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.Data
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.requestCollect
import com.dorronor.common.utils.requestZan
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.widget.MaxLineFlowLayout
import com.orhanobut.hawk.Hawk
import java.text.SimpleDateFormat

/**
 * commentType is passed unchanged to bindLifeItemData, where only the value "last_two" turns on
 * the comment preview.
 */
class LifeListAdapter(context: Context, private val commentType: String?) : BaseRvAdapter<LifeInfoBean>(context) {

    companion object {
        private val TAG = LifeListAdapter::class.java.canonicalName
        private const val VIEW_TYPE_JOB = 18
        private const val VIEW_TYPE_HOUSE = 19//房屋租售
        private const val VIEW_TYPE_SECOND_HAND = 20//二手置换
        private const val VIEW_TYPE_COMMUNITY = 21//社区
        private const val VIEW_TYPE_LIFE = 22//生活
    }

    /**
     * By default a tag tap routes to the tag's adv_link; callers may assign a different handler.
     */
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, tagInfo ->
        JHRoute.route(tagInfo.adv_link)
    }

    var onPhotoClickListener: ((Int, List<LifeInfoBean.MediaInfoBean>) -> Unit)? = null

    var onCateClickListener: ((LifeInfoBean) -> Unit) = {}

    val onImageClickListener: (LifeInfoBean) -> Unit = {}

    /**
     * Null when the context is not an Activity; photo taps in life rows then have no viewer to
     * open.
     */
    private val imageWatcher = (context as? Activity)?.let { ImageWatcherHelper.with(it, GlideSimpleLoader()) }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when (item.from) {
            "job" -> VIEW_TYPE_JOB
            "house" -> VIEW_TYPE_HOUSE
            "second" -> VIEW_TYPE_SECOND_HAND
            "community" -> VIEW_TYPE_COMMUNITY
            "life" -> VIEW_TYPE_LIFE
            else -> VIEW_TYPE_JOB
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        when (item.from) {
            "job" -> {
                bindJobItemData(context, item, holder, onTagClickListener)
            }
            "house" -> {
                bindHouseItemData(context, item, holder, onTagClickListener)
            }
            "second" -> {
                bindSecondHandItemData(context, item, holder)
            }
            "community" -> {
                bindCommunityItemData(context, item, holder, onTagClickListener, onImageClickListener)
            }
            "life" -> {
                bindLifeItemData(context,
                    item,
                    holder,
                    onTagClickListener,
                    onCateClickListener,
                    onImageClickListener,
                    imageWatcher,
                    this,
                    commentType
                )
            }

        }
        //跳转
        holder.itemView.setOnClickListener {
            JHRoute.route(item.link)
        }
    }

    /**
     * VIEW_TYPE_JOB and any unmapped type share the job layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_HOUSE -> R.layout.list_item_house_layout
            VIEW_TYPE_SECOND_HAND -> R.layout.list_item_second_hand_layout
            VIEW_TYPE_COMMUNITY -> R.layout.list_item_community_layout
            VIEW_TYPE_LIFE -> R.layout.list_item_life_layout
            else -> R.layout.list_item_job_layout
        }
    }

}

fun bindJobItemData(context: Context, item: LifeInfoBean, holder: BaseViewHolder, onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?) {
    item.inherent_attr?.let {
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.text =
            if (context.getString(R.string.面议) == it.salary) it.salary else context.getString(R.string.salary_format, it.salary)
        val tvCompanyName = holder.getView<TextView>(R.id.tv_company_name)
        tvCompanyName.text = it.company
    }
    val ivHongbao = holder.getView<ImageView>(R.id.iv_hongbao)
    // The badge shows only when hongbao_id parses to a positive int; a missing hongbao or id
    // counts as 0 and hides it.
    ivHongbao.visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    val ivTop = holder.getView<ImageView>(R.id.iv_top)
    // Only the exact string "1" marks a pinned item.
    ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    val tvTitle = holder.getView<TextView>(R.id.tv_title)
    tvTitle.text = item.title
    val tvJob = holder.getView<TextView>(R.id.tv_job)
    tvJob.text = item.cate_title
    val tvContactName = holder.getView<TextView>(R.id.tv_contact_name)
    tvContactName.text = item.nickname
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    val mlflFlow = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
    // setTags clears earlier children, so recycled rows do not keep the previous item's tags.
    mlflFlow.setTags(item, item.tags, onTagClickListener)
}

fun bindHouseItemData(context: Context, item: LifeInfoBean, holder: BaseViewHolder, onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?) {
    val ivHongbao = holder.getView<ImageView>(R.id.iv_hongbao)
    ivHongbao.visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    val ivTop = holder.getView<ImageView>(R.id.iv_top)
    ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    val tvTitle = holder.getView<TextView>(R.id.tv_title)
    tvTitle.text = item.title
    val tvAddress = holder.getView<TextView>(R.id.tv_address)
    tvAddress.text = item.addr
    val tvPrice = holder.getView<TextView>(R.id.tv_price)
    tvPrice.text = context.getString(R.string.house_price_format, item.total_money)
    item.inherent_attr?.also {
        val tvHouseType = holder.getView<TextView>(R.id.tv_house_type)
        tvHouseType.text = it.apartment
        val str = SpannableString(context.getString(R.string.area_format, it.area))
        val superscriptSpan = SuperscriptSpan()
        val relativeSizeSpan = RelativeSizeSpan(0.5f)
        // Only the final character of the area_format output is raised and halved in size; both
        // spans cover the range from length − 1 to length.
        str.setSpan(superscriptSpan, str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(relativeSizeSpan, str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvArea = holder.getView<TextView>(R.id.tv_area)
        tvArea.text = str
    }
    Utils.LoadRoundPicture(context, item.thumb, holder.getView(R.id.iv_picture))
    val mlflFlow = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
    mlflFlow.setTags(item, item.tags, onTagClickListener)
}

fun bindSecondHandItemData(context: Context, item: LifeInfoBean, holder: BaseViewHolder) {
    val ivHongbao = holder.getView<ImageView>(R.id.iv_hongbao)
    ivHongbao.visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    val ivTop = holder.getView<ImageView>(R.id.iv_top)
    ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    val tvTitle = holder.getView<TextView>(R.id.tv_title)
    tvTitle.text = item.title
    val tvAddress = holder.getView<TextView>(R.id.tv_address)
    tvAddress.text = item.addr
    val groupAddress = holder.getView<Group>(R.id.group_address)
    // The whole address group is hidden when addr is null or empty, not just the text.
    groupAddress.visibility = if (!TextUtils.isEmpty(item.addr)) View.VISIBLE else View.GONE
    Utils.LoadStrPicture(context, item.thumb, holder.getView(R.id.iv_picture))
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    val tvContactName = holder.getView<TextView>(R.id.tv_contact_name)
    tvContactName.text = item.nickname
    val tvViews = holder.getView<TextView>(R.id.tv_views)
    tvViews.text = context.getString(R.string.views_format, item.views)
    val tvPrice = holder.getView<TextView>(R.id.tv_price)
    // A null inherent_attr or price leaves the price text null.
    tvPrice.text = item.inherent_attr?.price?.moneyFormat()
    (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
        val margin = 12.dp2px(context).toInt()
        if (holder.adapterPosition % 2 == 0) {
            marginStart = margin
            marginEnd = margin / 2
        } else {
            marginStart = margin / 2
            marginEnd = margin
        }
        // Assigning the params back makes the view request a new layout with the changed margins.
        holder.itemView.layoutParams = this
    }
}

fun bindCommunityItemData(context: Context, item: LifeInfoBean, holder: BaseViewHolder, onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?, imageClickListener: ((LifeInfoBean) -> Unit)?) {
    val ivHongbao = holder.getView<ImageView>(R.id.iv_hongbao)
    ivHongbao.visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    val ivTop = holder.getView<ImageView>(R.id.iv_top)
    ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    val tvTitle = holder.getView<TextView>(R.id.tv_title)
    tvTitle.text = item.title
    Utils.LoadStrPicture(context, item.thumb, holder.getView(R.id.iv_picture))
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    val tvContactName = holder.getView<TextView>(R.id.tv_contact_name)
    tvContactName.text = item.nickname
    val mlflFlow = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
    mlflFlow.setTags(item, item.tags, onTagClickListener)
    holder.getView<View>(R.id.iv_icon).setOnClickListener {
        imageClickListener?.invoke(item)
    }
    // A null inherent_attr or end_time throws from !!, and an unparseable date throws from parse.
    // Both are caught here, and tv_time and group_end_time then keep whatever the recycled row
    // last showed.
    try {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = format.parse(item.inherent_attr!!.end_time!!)
        // True once the end time is earlier than now, in the device's default time zone.
        val needToSubtract = date.time < System.currentTimeMillis()
        holder.getView<TextView>(R.id.tv_time).also {
            if (needToSubtract) {
                it.setText(R.string.已截止报名)
            } else {
                it.text = context.getString(R.string.截止报名_format, item.inherent_attr?.end_time)
            }
        }
        val groupEndTime = holder.getView<Group>(R.id.group_end_time)
        // group_end_time is shown only after the deadline has passed.
        groupEndTime.visibility = if (!needToSubtract) View.GONE else View.VISIBLE
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun bindLifeItemData(context: Context, item: LifeInfoBean, holder: BaseViewHolder, onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?, onCategoryClickListener: ((LifeInfoBean) -> Unit)?, imageClickListener: ((LifeInfoBean) -> Unit)?, imageWatcher: ImageWatcherHelper?, adapter: BaseRvAdapter<*>, commentType: String?) {
    val ivTop = holder.getView<ImageView>(R.id.iv_top)
    ivTop.visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    holder.getView<ImageView>(R.id.iv_icon).setOnClickListener {
        imageClickListener?.invoke(item)
    }
    val tvContactName = holder.getView<TextView>(R.id.tv_contact_name)
    tvContactName.text = item.nickname
    val tvUpdateTime = holder.getView<TextView>(R.id.tv_update_time)
    tvUpdateTime.text = item.format_dateline
    // uid is null when no user is stored. If item.uid is also null, the comparison below matches
    // and the follow button is hidden.
    val user: Data? = Hawk.get("user")
    val uid = user?.uid
    val tvFocus = holder.getView<TextView>(R.id.tv_focus).also {
        // Follow is hidden when the author is already followed or the post belongs to the current
        // user.
        it.visibility = if ("1" == item.is_follow || uid == item.uid) GONE else VISIBLE
        it.setOnClickListener {
            // Without a token the user is sent to login and no request is made.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            // The callback redraws the whole list so this row rebinds from the updated item.
            requestCollect(item, true, context) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    val tvTitle = holder.getView<TextView>(R.id.tv_title)
    tvTitle.text = item.content

    val clHongbao = holder.getView<View>(R.id.cl_hongbao)
    val hongbao = item.hongbao
    clHongbao.visibility = if ((hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) VISIBLE else GONE
    hongbao?.apply {
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvPrice.text = hongbao_amount?.moneyFormat()
        val tvDescription = holder.getView<TextView>(R.id.tv_description)
        tvDescription.text = title
    }

    // Tags are copied into a new list, so inserting the category chip leaves item.tags untouched.
    val tags = arrayListOf<TagInfoBean>().apply {
        item.tags?.also { addAll(it) }
    }
    val cateTag = TagInfoBean()
    cateTag.color = "#FD7F00"
    cateTag.title = item.cate_title
    // The category chip goes first, so it becomes child 0 of the flow layout because setTags adds
    // views in list order.
    tags.add(0, cateTag)
    val mlflFlow: MaxLineFlowLayout = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow).also {
        it.setTags(item, tags, onTagClickListener)
    }
    // Only child 0, the category chip, is changed: white text, a filled orange background, and a
    // tap that goes to onCategoryClickListener instead of the tag listener.
    for (i in 0 until mlflFlow.childCount) {
        if (i == 0) {
            val firstTag = mlflFlow.getChildAt(i) as TextView
            firstTag.setTextColor(Color.WHITE)
            firstTag.setOnClickListener {
                onCategoryClickListener?.invoke(item)
            }
            (firstTag.background as? GradientDrawable)?.let {
                it.setColor(Color.parseColor("#FD7F00"))
            }
        }
    }

    val groupVideo = holder.getView<Group>(R.id.group_video)
    val clPhoto = holder.getView<View>(R.id.cl_photos)
    // type "1" shows up to three photos and type "2" shows a video thumbnail; any other type hides
    // both areas.
    if ("1" == item.type) {//图片
        clPhoto.visibility = VISIBLE
        groupVideo.visibility = GONE
        // A type "1" item with null media throws here.
        val medias = item.media!!
        val uris: List<Uri> = medias.map {
            Uri.parse(it.media)
        }
        // All three image views are put at keys 0–2, whatever the media count, including views
        // left INVISIBLE.
        val images: SparseArray<ImageView> = SparseArray()
        holder.getView<ImageView>(R.id.iv_photo_1).also {
            it.visibility = if (medias.size >= 1) VISIBLE else INVISIBLE
            if (medias.size >= 1) Utils.LoadRoundPicture(context, medias[0].media, it)
        }.also {
            images.put(0, it)
        }
        holder.getView<ImageView>(R.id.iv_photo_2).also {
            it.visibility = if (medias.size >= 2) VISIBLE else INVISIBLE
            if (medias.size >= 2) Utils.LoadRoundPicture(context, medias[1].media, it)
        }.also {
            images.put(1, it)
        }
        holder.getView<ImageView>(R.id.iv_photo_3).also {
            it.visibility = if (medias.size >= 3) VISIBLE else INVISIBLE
            if (medias.size >= 3) Utils.LoadRoundPicture(context, medias[2].media, it)
        }.also {
            images.put(2, it)
        }

        // Each of the three views opens the watcher with all three views and the full uri list.
        // With more than three medias, uris has more entries than views.
        for (i in 0 until images.size()) {
            val imageView = images.get(i)
            imageView.setOnClickListener {
                (imageWatcher)?.show(imageView, images, uris)
            }
        }
        // With 5 medias the badge shows "+ 2". The text is also set when there are 3 or fewer
        // medias, but the view is GONE then.
        holder.getView<TextView>(R.id.tv_photo_num).also {
            it.visibility = if (medias.size > 3) VISIBLE else GONE
            it.text = "+ ${medias.size - 3}"
        }
    } else if ("2" == item.type) {//视屏
        clPhoto.visibility = GONE
        groupVideo.visibility = VISIBLE
        Utils.LoadStrPicture(context, item.thumb, holder.getView(R.id.iv_picture))
    } else {
        clPhoto.visibility = GONE
        groupVideo.visibility = GONE
    }

    val tvViews = holder.getView<TextView>(R.id.tv_views)
    tvViews.text = context.getString(R.string.browse_count_format, item.views)
    holder.getView<TextView>(R.id.tv_good_count).also {
        it.text = item.zan
        it.isSelected = "1" == item.is_zan
        it.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            // The new like state is the opposite of the current selection; after the request, the
            // list rebinds from item.is_zan.
            requestZan(item, !it.isSelected, context) {
                adapter.notifyDataSetChanged()
            }
        }
    }
    holder.getView<TextView>(R.id.tv_share).also {
        it.setOnClickListener {
            doShare(item, context)
        }
    }
    val tvAddress = holder.getView<TextView>(R.id.tv_address)
    tvAddress.text = item.addr
    tvAddress.visibility = if (TextUtils.isEmpty(item.addr)) GONE else VISIBLE

    val commentItems = item.comment_items
    holder.getView<TextView>(R.id.tv_comment_count).also {
        it.text = item.comments
    }
    val llCommentContainer = holder.getView<LinearLayout>(R.id.ll_comment_container).also {
        // The preview is shown only for the "last_two" comment type when comment_items is non-null
        // and non-empty.
        it.visibility = if ("last_two" == commentType && commentItems != null && commentItems.isNotEmpty()) VISIBLE else GONE
    }
    // VISIBLE here implies commentItems is non-null and non-empty, which the !! below depends on.
    if (llCommentContainer.visibility != GONE) {
        llCommentContainer.removeAllViews()
        // At most two comments are shown.
        val maxCount = Math.min(2, commentItems!!.size)
        for (i in 0 until maxCount) {
            llCommentContainer.addView(getCommentView(commentItems[i], context))
        }
        // When the comments count is "5", two comment rows are followed by a "view all 5" row;
        // with 2 or fewer, no extra row is added.
        if (Utils.parseInt(item.comments) > 2) {
            llCommentContainer.addView(getTotalCommentView(Utils.parseInt(item.comments), context))
        }
    }
}

/**
 * Rebuilds the chips from scratch on each call, limited to one line.
 */
fun MaxLineFlowLayout.setTags(lifeInfo: LifeInfoBean, tags: List<TagInfoBean>?, tagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)? = null) {
    removeAllViews()
    setMaxLine(1)
    // The layout is hidden for null or empty tags, after its old children have already been
    // removed.
    visibility = if (tags == null || tags.isEmpty()) View.GONE else View.VISIBLE
    if (tags != null) {
        tags.forEach {
            context.getTagView(it).apply {
                // The click passes the TagInfoBean captured from forEach; the ignored parameter is
                // the clicked view.
                setOnClickListener { _ ->
                    tagClickListener?.invoke(lifeInfo, it)
                }
            }.also { addView(it) }
        }
    }
}

private fun Context.getTagView(tagInfoBean: TagInfoBean) = TextView(this).apply {
    // The bean is kept in the view's tag so it can be found from the chip view.
    tag = tagInfoBean
    textSize = 12F
    // Text and border share the tag's color.
    setTextColor(Utils.parseColor(tagInfoBean.color))
    gravity = Gravity.CENTER
    text = tagInfoBean.title
    val padding = 2.dp2px(this@getTagView).toInt()
    setPadding(padding, 0, padding, 0)
    // Each chip is 20dp high with a 4dp gap after it.
    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20.dp2px(this@getTagView).toInt()).apply {
        marginEnd = 4.dp2px(this@getTagView).toInt()
    }
    background = getTagBackground(Utils.parseColor(tagInfoBean.color))
}

/**
 * All eight radii (x and y for four corners) are 2dp. Only a 1dp stroke is set, so the chip is
 * outlined until a fill color is added.
 */
private fun Context.getTagBackground(color: Int) = GradientDrawable().apply {
    val radius = 2.dp2px(this@getTagBackground)
    cornerRadii = FloatArray(8) { radius }
    setStroke(1.dp2px(this@getTagBackground).toInt(), color)
}

/**
 * 获取对一条评论的view
 */
fun getCommentView(comment: LifeInfoBean.CommentInfoBean, context: Context): View {
    // Only the "nickname:" prefix is colored; the content is appended in the TextView's own color.
    val str = SpannableStringBuilder().apply {
        append("${comment.nickname}:", ForegroundColorSpan(Color.parseColor("#4374A9")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        append(comment.content)
    }

    return TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        text = str
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = 4.dp2px(context).toInt()
        }
    }
}

/**
 * 获取到查看全部评论的view
 */
fun getTotalCommentView(commentCount: Int, context: Context): View {
    // Link-colored row that shows the total comment count through view_all_comment_format.
    return TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        setTextColor(ContextCompat.getColor(context, R.color.color_4374A9))
        text = context.getString(R.string.view_all_comment_format, commentCount)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = 4.dp2px(context).toInt()
        }
    }
}

/**
 * Falls back to the launcher icon when there is no thumb, and to the app name when there is no
 * cate_title. The dialog opens only when the context is an Activity; otherwise nothing is shown.
 */
fun doShare(lifeInfoBean: LifeInfoBean, context: Context) {
    val shareItems = ShareItem()
    if (!TextUtils.isEmpty(lifeInfoBean.thumb)) {
        shareItems.logo = lifeInfoBean.thumb
    } else {
        shareItems.setREImageRocs(R.mipmap.ic_launcher)
    }
    if (!TextUtils.isEmpty(lifeInfoBean.cate_title)) {
        shareItems.title = lifeInfoBean.cate_title
    } else {
        shareItems.title = context.getString(com.umeng.R.string.app_name)
    }
    shareItems.description = lifeInfoBean.content
    shareItems.url = lifeInfoBean.link
    if (context is Activity) {
        ShareDialog(context).apply {
            setItem(shareItems)
            show()
        }
    }
}
