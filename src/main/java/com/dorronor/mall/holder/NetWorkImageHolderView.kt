/*
 * Fills one banner page with either an image or an AGVideo player, chosen by the entry's type.
 * initView looks up both views, and updateUI later shows one of them and hides the other. Nothing
 * changes when the entry's photo is null or when the image view was not found.
 */
package com.dorronor.mall.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.waimai.R
import com.dorronor.waimai.video.AGVideo

//网络图片加载实例
class NetWorkImageHolderView(itemView: View, val context: Context) :
    Holder<PhotoInfoBean>(itemView) {

    var imageView: ImageView? = null
    var mPlayer: AGVideo? = null

    override fun updateUI(data: PhotoInfoBean?) {
        data?.photo?.let {
            imageView?.let {
                // Any type other than "video", null included, is rewritten to "photo" on the bean
                // itself, so the when below only ever sees these two values.
                if (data.type != "video") {
                    data.type = "photo"
                }
                when (data.type) {
                    "video" -> {
                        mPlayer?.visibility = View.VISIBLE
                        it.visibility = View.GONE
                        // The player is shown and the image hidden before playback starts, and the
                        // same photo value serves as the video source.
                        Utils.playMainVideo(context, data.photo, mPlayer)

                    }
                    else -> {
                        mPlayer?.visibility = View.GONE
                        it.visibility = View.VISIBLE
                        Utils.LoadStrPicture(context, data.photo, it)

                    }
                }


            }
        }
    }

    override fun initView(itemView: View?) {
        itemView?.let {
            imageView = it.findViewById(R.id.iv_photo)
            mPlayer = it.findViewById(R.id.ag_player)
        }


    }

}
