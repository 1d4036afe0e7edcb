/*
 * Supplies a MagicIndicator CommonNavigator with one title view per sub-category and, in
 * selectable mode, an orange underline indicator. notSelectFlag picks the mode: while it is true
 * each title keeps the same dark color when selected and getIndicator returns null; when false,
 * titles turn orange and scale with the pager's scroll. addData appends items and notifies the
 * navigator, while clearData empties the list without notifying, so a later addData or notify is
 * needed before the navigator redraws. A tap on a title passes its item and index to
 * onCateSelectListener.
 */
package com.dorronor.common.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class LifeCateNavigatorAdapter : CommonNavigatorAdapter() {

    private val TAG = LifeCateNavigatorAdapter::class.java.canonicalName

    /**
     * Read inside getTitleView and getIndicator, so a change only shows in views built after the
     * navigator next rebuilds.
     */
    var notSelectFlag = true

    private val mData = mutableListOf<HpCateInfoBean.HpSubCateInfoBean>()

    var onCateSelectListener: ((HpCateInfoBean.HpSubCateInfoBean, Int) -> Unit)? = null

    fun addData(data: List<HpCateInfoBean.HpSubCateInfoBean>?) {
        data?.let {
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    fun clearData() {
        mData.clear()
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val item = mData[index]
        val title =
            if (notSelectFlag) {
                ColorTransitionPagerTitleView(context)
            } else ScaleTransitionTitleView(context)
        title.text = item.title
        title.textSize = 18f
        title.normalColor = ContextCompat.getColor(context!!, R.color.color_333333)
        if (notSelectFlag) {
            // Selected and normal colors are equal here, so the color transition has nothing
            // visible to change in this mode.
            title.selectedColor = title.normalColor
        } else {
            title.selectedColor = ContextCompat.getColor(context, R.color.color_FD7F00)
        }
        title.setOnClickListener {
            onCateSelectListener?.invoke(item, index)
        }
        return title
    }

    override fun getIndicator(context: Context?): IPagerIndicator? {
        if (notSelectFlag) {
            return null
        }
        val indicator = LinePagerIndicator(context)
        indicator.setColors(ContextCompat.getColor(context!!, R.color.color_FD7F00))
        indicator.lineHeight = dp2px(2, context).toFloat()
        indicator.lineWidth = dp2px(20, context).toFloat()
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.roundRadius = dp2px(1, context).toFloat()
        return indicator
    }

    class ScaleTransitionTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {

        /**
         * Scale of a fully unselected title; the fully selected title is drawn at 1.0.
         */
        var mMinScale = 0.75f

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            super.onEnter(index, totalCount, enterPercent, leftToRight)
            // 实现颜色渐变和缩放
            scaleX = mMinScale + (1.0f - mMinScale) * enterPercent
            scaleY = mMinScale + (1.0f - mMinScale) * enterPercent
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            super.onLeave(index, totalCount, leavePercent, leftToRight)
            // 实现颜色渐变和缩放
            scaleX = 1.0f + (mMinScale - 1.0f) * leavePercent
            scaleY = 1.0f + (mMinScale - 1.0f) * leavePercent
        }
    }
}
