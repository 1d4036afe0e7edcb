/*
 * Turns every photo string into a Uri and has the Pintuan details activity show the whole list,
 * opened at the clicked position.
 */
package com.dorronor.mall.activity

import android.net.Uri

import com.dorronor.common.listener.BaseListener

class PintuanEvaluationPhotoClickListener(
    private val photo: List<String>,
    private val activity: PintuanGoodsDetailsActivity
) : BaseListener<String> {
    override fun onItemClick(position: Int, itemData: String) {
        activity.showImage(position, photo.map { Uri.parse(it) })
    }
}
