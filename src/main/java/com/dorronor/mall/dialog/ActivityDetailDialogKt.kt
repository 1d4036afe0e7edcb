/*
 * Builds Umeng share media from a ShareInfoBean: a web link card, or a WeChat mini-program card
 * that getMin returns only when have_wx_app is "1", returning null otherwise so callers fall back
 * to getWebMedia. Both use the bean's photo as thumbnail, or the launcher icon when photo is null,
 * plus its title and info.
 */
@file:JvmName("ActivityDetailDialogKt")

package com.dorronor.mall.dialog

import android.content.Context

import com.dorronor.mall.model.ShareInfoBean
import com.dorronor.waimai.R
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

internal fun getWebMedia(shareInfoBean: ShareInfoBean, context: Context): UMWeb {
    val web = UMWeb(shareInfoBean.link)
    val image: UMImage = if (shareInfoBean.photo == null) {
        UMImage(context, R.mipmap.ic_launcher)
    } else {
        UMImage(context, shareInfoBean.photo)
    }
    web.title = shareInfoBean.title
    //内容
    web.description = shareInfoBean.info

    //自定义图标的类
    web.setThumb(image)
    return web
}

internal fun getMin(shareInfoBean: ShareInfoBean, context: Context): UMMin? {
    //有微信小程序，就返回小程序的分享
    if ("1" != shareInfoBean.have_wx_app) {
        return null
    }

    val image = if (shareInfoBean.photo == null) {
        UMImage(context, R.mipmap.ic_launcher)
    } else {
        UMImage(context, shareInfoBean.photo)
    }

    val min = UMMin(shareInfoBean.link)
    min.setThumb(image)
    min.title = shareInfoBean.title
    min.description = shareInfoBean.info
    min.path = shareInfoBean.wx_app_url
    min.userName = shareInfoBean.wx_app_id
    return min
}
