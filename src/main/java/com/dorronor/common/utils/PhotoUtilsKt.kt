@file:JvmName("PhotoUtilsKt")

package com.dorronor.common.utils

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * 选择相册照片
 * @receiver 以Activity选择图片
 * @param requestCode　请求code
 * @param selectCount　选择最大数量
 * @param quality　压缩质量
 * */
fun Activity.selectPhoto(requestCode: Int, selectCount: Int, quality: Int = 100) {
    // Compression is only on when quality is below 100. The default of 100 returns the original
    // files.
    PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .isCompress(quality < 100)
        .compressQuality(quality)
        .maxSelectNum(selectCount)
        .isWeChatStyle(true)
        .imageEngine(GlideEngine.createGlideEngine())
        .forResult(requestCode)
}

/**
 * 选择相册照片
 * @receiver 以Fragment选择图片
 * @param requestCode　请求code
 * @param selectCount　选择最大数量
 * @param quality　压缩质量
 * */
fun Fragment.selectPhoto(requestCode: Int, selectCount: Int, quality: Int = 100) {
    PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .isCompress(quality < 100)
        .maxSelectNum(selectCount)
        .compressQuality(quality)
        .isWeChatStyle(true)
        .imageEngine(GlideEngine.createGlideEngine())
        .forResult(requestCode)
}

/**
 * 拍照
 * @param requestCode
 * @param quality
 * */
fun Activity.openCamera(requestCode: Int, quality: Int = 100) {
    // The camera has no count limit and yields a single shot through the same result path.
    PictureSelector.create(this)
        .openCamera(PictureMimeType.ofImage())
        .isCompress(quality < 100)
        .compressQuality(quality)
        .imageEngine(GlideEngine.createGlideEngine())
        .forResult(requestCode)
}

/**
 * 拍照
 * @param requestCode
 * @param quality
 * */
fun Fragment.openCamera(requestCode: Int, quality: Int = 100) {
    PictureSelector.create(this)
        .openCamera(PictureMimeType.ofImage())
        .isCompress(quality < 100)
        .compressQuality(quality)
        .imageEngine(GlideEngine.createGlideEngine())
        .forResult(requestCode)
}

/**
 * 处理onActivityResult返回数据
 * @param data onActivityResult intent参数
 * @param resultCode onActivityResult resultCode参数
 * @return 返回 List<String> or null
 * */
fun parseResult(data: Intent?, resultCode: Int = Activity.RESULT_OK): List<String>? {
    // This returns null when data is null or resultCode is not RESULT_OK. Because resultCode
    // defaults to RESULT_OK, a caller passing only data treats any non-null intent as success.
    data?.let {
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(it)
            return selectList.map { item ->
                if (item.isCompressed)
                    item.compressPath
                else
                    item.realPath
            }
        }
    }
    return null
}
