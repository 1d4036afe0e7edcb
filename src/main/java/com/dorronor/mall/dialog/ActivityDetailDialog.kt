/*
 * Shows caller-built content inside a card in a full-height bottom sheet, with buttons that share
 * it to WeChat, WeChat Moments, QQ or QQ Zone, or save it to the gallery. onCreate must run first:
 * it invokes the contentView lambda and adds the result to the card, and the lazy shareBitmap
 * later snapshots that card. onClick prepares a ShareAction per platform from shareInfoBean
 * through getMin and getWebMedia, and only launches it when the bean has a link. onStart forces
 * the sheet fully expanded.
 */
package com.dorronor.mall.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Utils
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.model.ShareInfoBean
import com.dorronor.waimai.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * 活动详情分享对话框
 */
class ActivityDetailDialog(
    val activity: Activity,
    val contentView: (parent: ViewGroup) -> View,
    val shareInfoBean: ShareInfoBean = ShareInfoBean()
) :
    BottomSheetDialog(activity, R.style.mall_bottom_dialog), View.OnClickListener {

    val TAG = ActivityDetailDialog::class.java.canonicalName

    var mBehavior: BottomSheetBehavior<View>? = null
    private var shareListener: UMShareListener? = null

    /**
     * Rendered from the card on first read and then cached, so saving and image shares reuse one
     * snapshot; content changes after the first read are not reflected, and reading it before
     * onCreate would find no card.
     */
    private val shareBitmap: Bitmap by lazy {
        Utils.getBitmapFromView(findViewById<CardView>(R.id.cvCard))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_activity_detail_layout)
        val window = this.window
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.attributes?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Assigning the attributes back makes the window apply the width and height changes made
        // in place above.
        window?.attributes = window?.attributes

        // mBehavior stays null when no view with this id exists, which turns the expansion in
        // onStart into a no-op.
        val bottomSheet =
            this.findViewById<View>(com.lxj.xpopup.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            mBehavior = BottomSheetBehavior.from(bottomSheet)
        }
        // The card is passed as parent so the lambda can inflate against it; the view it returns
        // is then added to the card.
        val layout = contentView.invoke(findViewById<CardView>(R.id.cvCard))
        findViewById<CardView>(R.id.cvCard).addView(layout)

        findViewById<Button>(R.id.btClose).setOnClickListener {
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_circle_friends).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qq_zone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
    }

    /**
     * Writes the card snapshot into MediaStore, which returns the new image's URI string or null;
     * on null it stops silently, otherwise it broadcasts the URI as a new picture and shows a
     * success toast.
     */
    private fun saveBitmap() {
        if (saveUrl != null) return
        val insertImage =
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                shareBitmap, "shareImg", "shareImg"
            ) ?: return
        if (!TextUtils.isEmpty(insertImage)) {
            context.sendBroadcast(
                Intent(
                    "com.android.camera.NEW_PICTURE",
                    Uri.parse(insertImage)
                )
            )
            ToastUtil.show(R.string.保存成功)
            Log.e(TAG, insertImage)
        }
    }

    var saveUrl :String? = null

    override fun onClick(v: View) {
        // The save button needs no ShareAction, so platform stays null for it and the share step
        // at the end is skipped.
        var platform: ShareAction? = null
        if (v.id != com.taihaomai.shb.R.id.tv_save) {
            platform = ShareAction(activity)
        }

        when (v.id) {
            com.taihaomai.shb.R.id.tv_wx -> {
                platform?.setPlatform(SHARE_MEDIA.WEIXIN)
                // A non-null result means the bean marks a WeChat mini program, so that card is
                // shared; otherwise a plain web link is.
                val min = getMin(shareInfoBean, context)
                if (min != null) {
                    platform?.withMedia(min)
                } else {
                    platform?.withMedia(getWebMedia(shareInfoBean, context))
                }
            }

            com.taihaomai.shb.R.id.tv_circle_friends -> {
                // These targets get the card image rather than a link, and saveBitmap is called on
                // the same snapshot first.
                saveBitmap()
                platform?.withMedia(UMImage(context, shareBitmap))
                platform?.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            }

            com.taihaomai.shb.R.id.tv_qq -> {
                platform?.setPlatform(SHARE_MEDIA.QQ)
                platform?.withMedia(getWebMedia(shareInfoBean, context))
            }

            com.taihaomai.shb.R.id.tv_qq_zone -> {
                saveBitmap()
                platform?.withMedia(UMImage(context, shareBitmap))
                platform?.setPlatform(SHARE_MEDIA.QZONE)
            }

            com.taihaomai.shb.R.id.tv_save -> {
                saveBitmap()
                if(saveUrl!=null){
                    Toast.makeText(context, R.string.mall_save_success, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {

            }

        }
        // Both conditions must hold; with an empty or null link no share panel opens for any
        // button.
        if (!shareInfoBean.link.isNullOrEmpty() && platform != null) {//有分享的链接就去调用分享面板，无则什么都不做
            platform.setCallback(shareListener)?.share()
        }
    }


    override fun show() {
        super.show()
    }

    /**
     * Runs each time the dialog starts; skipCollapsed makes a downward drag hide the sheet instead
     * of stopping at the collapsed height.
     */
    override fun onStart() {
        super.onStart()
        mBehavior?.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
