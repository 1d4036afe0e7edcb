/*
 * Draws the normal ImageView content clipped to a circle with a ring border. The init block reads
 * the border color and width from XML. onDraw paints an off-screen copy of the content through a
 * shader, then strokes the ring using getStrokeArea. Both shapes fill the top-left square whose
 * side is the smaller of width and height.
 */
package com.dorronor.waimai.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import com.dorronor.waimai.R
import kotlin.math.min

/**
 * 描述：带边框的圆形图片
 */
class CircleImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attributeSet, defStyleAttr) {

    private var strokeColor: Int = Color.WHITE   //边框颜色
    private val strokeWidth: Float  //边框画笔宽度
    /**
     * Lazy, so the color is read at first draw, after init has already set strokeColor from the
     * attribute.
     */
    private val strokePaint by lazy {
        Paint().apply {
            color = strokeColor
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }
    private val bitmapPaint by lazy { Paint().apply { isAntiAlias = true } }

    /**
     * The default width is 5dp converted to pixels, and the typed array is recycled only after
     * both reads.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleImageView)
        strokeColor = typedArray.getColor(R.styleable.CircleImageView_strokeColor, Color.WHITE)
        strokeWidth = typedArray.getDimension(
            R.styleable.CircleImageView_strokeWidth,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics
            )
        )
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        //创建一张透明的位图，作为绘图层
        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        //将bitmap作为Canvas的绘图层传入Canvas
        val bitmapCanvas = Canvas(createBitmap)
        //执Canvas绘制原有内容（即向bitmap中写入图像内容）
        super.onDraw(bitmapCanvas)
        //生成一个BitmapShader，抽取位图createBitmap中的圆形图像(CLAMP表示用边缘颜色填充多余空间)
        val bitmapShader = BitmapShader(createBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        //将BitmapShader赋值给用于绘制圆形的画笔
        bitmapPaint.shader = bitmapShader
        //将这张圆形图片绘制到ImageView上
        canvas?.drawCircle(
            (min(width, height) / 2).toFloat(),
            (min(width, height) / 2).toFloat(),
            (min(width, height) - strokeWidth * 2) / 2,
            bitmapPaint
        )

        //绘制边框
        strokePaint.strokeWidth = strokeWidth
        canvas?.drawArc(getStrokeArea(), 0f, 360f, false, strokePaint)
    }

    //扩大绘制区域使边框正好贴近图片边缘
    private fun getStrokeArea(): RectF {
        // The rect is inset by half the stroke so the ring's outer edge meets the square's edge.
        // For a 100x80 view with a 5px stroke, the ring is centered on radius 37.5 and spans 35 to
        // 40, while the image circle has radius 35.
        val x = min(width, height)
        return RectF(
            (strokeWidth / 2),
            (strokeWidth / 2),
            x - (strokeWidth / 2),
            x - (strokeWidth / 2)
        )
    }
}
