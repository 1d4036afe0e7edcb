/*
 * Glide target that, once a bitmap has loaded, inserts it into the device image store, broadcasts
 * it as a new picture and shows a success toast.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorronor.waimai.R;

public class SaveBitmapTarget extends SimpleTarget<Bitmap> {
    public static final String TAG = SaveBitmapTarget.class.getSimpleName();
    private Context context;
    public SaveBitmapTarget(Context context){
        // Keeps the application context, so a pending Glide load does not hold on to an activity.
        this.context = context.getApplicationContext();
    }
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // 插入生成的 Bitmap 对象到相册中
        String saveUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), resource, "downloadImage", "downloadImage");
        // insertImage returns the new content URI as a string, or null when the insert fails, in
        // which case no broadcast or toast happens.
        if(!TextUtils.isEmpty(saveUrl)) {
            // 通知相册更新
            context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", Uri.parse(saveUrl)));
            Toast.makeText(context, R.string.保存成功,Toast.LENGTH_SHORT).show();
            Log.e(TAG,saveUrl);
        }
    }
}
