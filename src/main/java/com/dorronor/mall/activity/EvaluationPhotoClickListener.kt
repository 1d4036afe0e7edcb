/*
 * Opens an evaluation's photos in the goods detail activity's image viewer. The photo list fixed
 * at construction is turned into Uris again on every tap.
 */
package com.dorronor.mall.activity

import android.net.Uri

import com.dorronor.common.listener.BaseListener

class EvaluationPhotoClickListener(
    private val photos: List<String>,
    private val activity: QiangGouGoodsDetailActivity
) : BaseListener<String> {
    override fun onItemClick(position: Int, itemData: String) {
        // Passes every photo as a Uri, so the viewer opens at the tapped position.
        activity.showImage(position, photos.map { Uri.parse(it) })
    }
}
