/*
 * Shows a list of photo URLs as square images that fill the screen width in columnCount columns.
 * The constructor works out one pixel width for every cell from the screen width, fixed 16dp side
 * margins and the gaps between columns. Each bind then loads the URL, sizes the ImageView to that
 * square and passes taps to the shared listener with the position and URL.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R

class EvaluationPhotoAdapter(context: Context, val columnCount:Int, var itemMargin:Int) : BaseRvAdapter<String>(context) {

    val TAG = EvaluationPhotoAdapter::class.java.simpleName

    var itemWidth = 0

    init {

        // Example: a 1080px screen at density 3 with 3 columns and an 8dp gap gives (1080 - 2*48 -
        // 2*24) / 3 = 312px. Integer division drops any remainder, and columnCount must be at
        // least 1 because it is the divisor.
        val screenWidth = context.resources.displayMetrics.widthPixels
        val sideMargin = 16.dp2px(context).toInt()
        // This turns itemMargin from dp into pixels in place, so from here on the property holds
        // pixels, not the dp value passed to the constructor.
        itemMargin = itemMargin.dp2px(context).toInt()
        // 计算子项宽度
        itemWidth = (screenWidth - sideMargin * 2 - (columnCount - 1) * itemMargin) / columnCount

        Log.e(TAG, "screenWidth:$screenWidth,sideMargin:$sideMargin,itemMargin:$itemMargin,itemWidth:$itemWidth")
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        imageView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onItemClick(position, data[position])
            }
        })
        Utils.LoadStrPicture(context, data[position], imageView)

        // The cast needs iv_image's parent in the item layout to be a FrameLayout. Width and
        // height both take itemWidth, which keeps every cell square.
        val params = imageView.layoutParams as FrameLayout.LayoutParams
        params.width = itemWidth
        params.height = itemWidth
        params.gravity = Gravity.CENTER_HORIZONTAL

        params.topMargin = 8.dp2px(context).toInt()

        imageView.layoutParams = params
        Log.e(TAG, "position:$position,leftMargin:${params.marginStart},rightMargin:${params.marginEnd}")
    }

    override fun getLayoutResourceId(viewType: Int) = R.layout.mall_list_item_evaluation_photo_layout
}
