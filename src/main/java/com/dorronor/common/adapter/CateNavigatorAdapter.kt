/*
 * Supplies category titles and an underline indicator to a MagicIndicator CommonNavigator from a
 * list of CateInfoBean that only grows through addData. Each title is a ScaleTransitionTitleView
 * that blends its text colour and shrinks to 75% when not selected, while the indicator is a fixed
 * orange line. Tapping a title only reports the bean and its index to onCateSelectListener, and
 * switching pages is left to whoever sets it.
 */
package com.dorronor.common.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.dorronor.common.model.CateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class CateNavigatorAdapter : CommonNavigatorAdapter() {
    private val mData: MutableList<CateInfoBean> = ArrayList<CateInfoBean>()
    var onCateSelectListener: ((CateInfoBean, Int) -> Unit)? = null
    /**
     * Appends rather than replaces, so passing the same list twice shows each category twice; a
     * null list is ignored and triggers no refresh.
     */
    fun addData(data: List<CateInfoBean>?) {
        if (null != data) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val cateInfoBean = mData[index]
        val simplePagerTitleView = ScaleTransitionTitleView(context)
        simplePagerTitleView.text = cateInfoBean.title
        simplePagerTitleView.textSize = 18f
        // context!! throws if the navigator passes a null context, and the next line relies on
        // this check having passed.
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context!!, R.color.color_FD7F00)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_333333)
        simplePagerTitleView.setOnClickListener {
            onCateSelectListener?.invoke(cateInfoBean, index)
        }
        return simplePagerTitleView
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val linePagerIndicator = LinePagerIndicator(context)
        linePagerIndicator.setColors(ContextCompat.getColor(context!!, R.color.color_FD7F00))
        linePagerIndicator.lineHeight = dp2px(2, context)
        linePagerIndicator.lineWidth = dp2px(20, context)
        // With MODE_EXACTLY the line is drawn at lineWidth, 20dp, rather than following the
        // title's width.
        linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
        linePagerIndicator.roundRadius = dp2px(1, context)
        return linePagerIndicator
    }

    class ScaleTransitionTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {
        var mMinScale = 0.75f
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) { // 实现颜色变化
            super.onEnter(index, totalCount, enterPercent, leftToRight)
            // Scale runs linearly from mMinScale at enterPercent 0 to full size at 1; with 0.75,
            // halfway gives 0.75 + 0.25 × 0.5 = 0.875.
            scaleX = mMinScale + (1.0f - mMinScale) * enterPercent
            scaleY = mMinScale + (1.0f - mMinScale) * enterPercent
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) { // 实现颜色变化
            super.onLeave(index, totalCount, leavePercent, leftToRight)
            // Mirror of onEnter: leavePercent 0 keeps full size and 1 reaches mMinScale, so 0.5
            // gives 1 − 0.25 × 0.5 = 0.875.
            scaleX = 1.0f + (mMinScale - 1.0f) * leavePercent
            scaleY = 1.0f + (mMinScale - 1.0f) * leavePercent
        }

    }
}
