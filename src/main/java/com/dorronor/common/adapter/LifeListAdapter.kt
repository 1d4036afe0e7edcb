package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R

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
     * The default routes to the tag's adv_link; assign a new lambda to override it.
     */
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, tagInfo ->
        JHRoute.route(tagInfo.adv_link)
    }

    var onPhotoClickListener: ((Int, List<LifeInfoBean.MediaInfoBean>) -> Unit)? = null

    var onCateClickListener: ((LifeInfoBean) -> Unit) = {}

    val onImageClickListener: (LifeInfoBean) -> Unit = {}

    /**
     * Null when the context is not an Activity; bindLifeItemData receives it as is.
     */
    private val imageWatcher = (context as? Activity)?.let { ImageWatcherHelper.with(it, GlideSimpleLoader()) }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // These "from" keys must match the branches in onBindViewHolder. Unknown values fall back
        // to the job layout.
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
                context.bindJobItemData(item, holder, onTagClickListener)
            }
            "house" -> {
                context.bindHouseItemData(item, holder, onTagClickListener)
            }
            "second" -> {
                context.bindSecondHandItemData(item, holder)
            }
            "community" -> {
                context.bindCommunityItemData(item, holder, onTagClickListener, onImageClickListener)
            }
            "life" -> {
                context.bindLifeItemData(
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
     * Receives values from getItemViewType; VIEW_TYPE_JOB and any other value map to the job
     * layout.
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
