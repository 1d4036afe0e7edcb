/*
 * Sends like and favourite toggles for a life item to the server and, when the reply has no error,
 * changes that item's own fields so the caller can redraw from it. Each function builds a JSON
 * body, posts it, converts the reply with GsonConvertForRx, does the network work on the io
 * scheduler and delivers results on the main thread. The bean is changed in place before the
 * success callback runs, so callers should redraw from that same instance. On failure the bean is
 * left as it was.
 */
@file:JvmName("LifeComponentManagerKt")

package com.dorronor.common.utils

import android.content.Context
import android.widget.Toast

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * @param lifeInfoBean 朋友圈/黄页 Item数据
 * @param isZan 点赞 or 取消点赞
 * @param context 显示Loading Dialog 以及Toast时他用
 * @param operationSuccessCallback 请求成功回调
 * Request for liking or canceling like.
 * */
fun requestZan(lifeInfoBean: LifeInfoBean, isZan: Boolean, context: Context? = null,
               operationSuccessCallback: () -> Unit) {
    // status is sent as the string "1" for a like and "0" for an un-like, the same values is_zan
    // takes after success.
    val jsonObj = JSONObject()
            .put("life_id", lifeInfoBean.life_id)
            .put("status", if (isZan) "1" else "0")
            .toString()
    // compose comes after observeOn, so the transformer receives items on the main thread.
    HttpUtils.postWithObserver("life/zan/zan", jsonObj)
            .map(object: GsonConvertForRx<BaseResponse<Data>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribe({
                // The toast shows the server's message; with no context nothing is shown, but the
                // bean is still updated.
                context?.let { ctx -> Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show() }
                // update
                if (isZan) {
                    lifeInfoBean.is_zan = "1"
                    // The count is kept as a string and changed locally instead of fetched again,
                    // e.g. zan "7" becomes "8".
                    lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) + 1).toString()
                } else {
                    lifeInfoBean.is_zan = "0"
                    val zan = Utils.parseInt(lifeInfoBean.zan) - 1
                    // The count never goes below zero, so a stale "0" stays "0" instead of
                    // becoming "-1".
                    lifeInfoBean.zan = if (zan > 0) zan.toString() else "0"
                }
                // Runs only after the bean fields have changed, so the callback reads the new
                // values.
                operationSuccessCallback()
            }, {
                // Only ServerErrorException messages reach the user; other errors are only
                // printed.
                if (it is GsonConvertForRx.ServerErrorException) {
                    ToastUtil.show(it.message)
                }
                it.printStackTrace()
            })
}

/**
 * @param lifeInfoBean 朋友圈/黄页 Item数据
 * @param isCollect 收藏 or 取消收藏
 * @param context 显示Loading Dialog 以及Toast时他用
 * @param operationSuccessCallback 请求成功回调
 * Request for collecting or discard favorites.
 * */
fun requestCollect(lifeInfoBean: LifeInfoBean, isCollect: Boolean, context: Context? = null,
                   operationSuccessCallback: () -> Unit) {
    // The target is the bean's uid with type "life_member", whereas requestZan sends life_id.
    val jsonObj = JSONObject()
            .put("type", "life_member")
            .put("can_id", lifeInfoBean.uid)
            .put("status", if (isCollect) "1" else "0")
            .toString()
    HttpUtils.postWithObserver("life/collect/collect", jsonObj)
            .map(object: GsonConvertForRx<BaseResponse<Data>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribe({
                context?.let { ctx ->
                    Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show()
                }
                // update status.
                lifeInfoBean.is_follow = if (isCollect) "1" else "0"
                // The outcome is stored in is_follow as "1" or "0" before the callback; there is
                // no counter to adjust.
                operationSuccessCallback()
            }, {
                if (it is GsonConvertForRx.ServerErrorException) {
                    ToastUtil.show(it.message)
                }
                it.printStackTrace()
            })
}
