/*
 * Shows picked photos, given as file paths, in a RecyclerView, plus one trailing add tile while
 * there are fewer than totalPhotoCount photos. getItemCount reserves the extra slot and
 * getItemViewType marks the last position as the add tile. onBindViewHolder then gives that tile a
 * fixed image and uses Glide to load every other row from its file.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.taihaomai.shb.R

import java.io.File

/**
 * Desc 添加图片
 */
class AddPhotoAdapter(
        context: Context, private val totalPhotoCount: Int = 6
) : BaseRvAdapter<String>(context) {
    companion object {
        const val VIEW_TYPE_ADD = 19
        const val VIEW_TYPE_NORMAL = 18
    }
    override fun getItemViewType(position: Int): Int {
        return if (position >= itemCount - 1 && data.size < totalPhotoCount) VIEW_TYPE_ADD else VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivPhoto = holder.getView<ImageView>(R.id.ivPhoto)
        if (getItemViewType(position) == VIEW_TYPE_ADD) {
            ivPhoto.setImageResource(com.dorronor.waimai.R.mipmap.mall_tianjiazhaop)
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(File(data[position]))
                    .into(ivPhoto)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return com.dorronor.waimai.R.layout.mall_list_item_add_photo_layout
    }

    override fun getItemCount(): Int {
        // With the default limit of six and two photos this returns 3 rows, and position 2 is the
        // add tile; at six photos no tile is added.
        return if (super.getItemCount() < totalPhotoCount) super.getItemCount() + 1 else super.getItemCount()
    }

}
