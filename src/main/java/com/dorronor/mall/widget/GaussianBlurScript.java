/*
 * Returns a blurred copy of a bitmap using RenderScript's built-in Gaussian blur, leaving the
 * source bitmap unchanged.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

public class GaussianBlurScript {
    public static Bitmap blur(Context context, Bitmap src, int radius) {
        // 利用RenderScript实现高斯模糊
        // 1. 构建出RenderScript对象
        RenderScript rs = RenderScript.create(context);
        // 根据src创建输出图片的bmp
        Bitmap out = src.copy(src.getConfig(), true);

        // 2. 创建要转换的Allocation对象， 将out拷贝到这个内存上面。
        Allocation allIn = Allocation.createFromBitmap(rs, out);

        // 3. 根据in分配用来传出数据的Allocation， 并且这个对象的类型和in相同
        Type t = allIn.getType();
        // The output allocation shares the input's type, so its size and pixel format match the
        // copy and copyTo can write the result straight back into it.
        Allocation allOut = Allocation.createTyped(rs, t);

        // 4. 构建出模糊对象ScriptIntrinsicBlur， 并为其设置参数
        ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        scriptBlur.setRadius(radius);// 半径应该是 (0,25]之间
        scriptBlur.setInput(allIn);

        // 5. 调用forech方法，进行图片的模糊处理
        scriptBlur.forEach(allOut);

        // 6. 将allOut中计算好的数据拷贝到out这个位图中
        allOut.copyTo(out);

        // 7. 释放资源
        allIn.destroy();
        allOut.destroy();
        // Each call creates and destroys its own RenderScript context, so nothing is kept between
        // blurs.
        rs.destroy();
        return out;
    }
}
