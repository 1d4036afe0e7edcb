/*
 * Opens the image viewer at the clicked position over all the photos, each converted from a String
 * into a Uri; itemData is ignored.
 */
package com.dorronor.mall.activity

import android.net.Uri

import com.dorronor.common.listener.BaseListener

internal class EvaluationImageClickListener<T>(private val photos: List<T>, private val activity: BargainGoodsDetailsActivity) : BaseListener<String> {

    override fun onItemClick(position: Int, itemData: String) {
        val it = photos.map { Uri.parse((it as String)) }
        activity.showImage(position, it)
    }
}
