/*
 * Turns its content vertically page by page. Dragging, either directly or through a nested
 * scrolling child, moves the content together with a header or footer. On release, the view either
 * springs back or slides an overlay copy of the page in while the content slides out. When the
 * slide ends, the content and overlay views swap roles. Touch handling, nested scrolling and the
 * animations share currentState, currentPosition and isInAnimationProcess, and the animations
 * reset the first two. contentBuilder, headerView and footerView must all be set before any
 * gesture, because the drag and animation code dereferences them with !!.
 */
package com.dorronor.waimai.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat

/**
 * Implements both nested-scrolling roles so it can sit between a scrolling child, which feeds it
 * pre-scroll deltas, and an outer scrolling parent, which receives the deltas it does not use at
 * the first or last page.
 */
class VerticalPageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attributeSet, defStyleAttr), NestedScrollingParent2, NestedScrollingChild2 {
    /**
     * 当前内容（正文）view
     */
    private var contentView: View? = null

    /**
     * 覆盖当前内容view的view，只有初始状态和正在进行分页滑动状态显示，其他状态隐藏或不存在
     */
    private var overlayerContentView: View? = null

    /**
     * 内容view的创建者，用户需对其进行配置
     */
    var contentBuilder: (() -> View)? = null
        set(value) {
            // Only the first non-null builder is stored. While a builder is present, the block
            // below runs on each assignment.
            if (field == null) {
                field = value
            }
            field?.also {
                // The builder is invoked twice, so the content and the overlay are two separate
                // views. The overlay is added second, so it is drawn above the content.
                contentView = it.invoke()
                overlayerContentView = it.invoke()
                addView(contentView)
                addView(overlayerContentView)
            }

        }

    /**
     * 底部分页控件，一般是控制页数的控件
     */
    var footerView: View? = null
        set(value) {
            // The getter still returns the old footer here, so the previous footer is removed
            // before the new one is added, leaving at most one footer child.
            footerView?.also {
                removeView(it)
            }
            field = value
            value?.also { addView(it) }
        }

    /**
     * 顶部刷新控件，一般是加载更多数控件
     */
    var headerView: View? = null
        set(value) {
            // Same replace-then-add rule as footerView.
            headerView?.also {
                removeView(it)
            }
            field = value
            value?.also { addView(it) }
        }

    private val TAG = VerticalPageView::class.java.canonicalName

    /**
     * 当前手指状态:拉动或没有操作
     */
    private var currentState = STATE_NULL

    /**
     * 当前页码
     */
    private var currentPosition = 0

    /**
     * 如果selectPosition方法有参数就以这个参数的值为值，否则根据上拉下拉操作进行计算
     */
    var onPageChangeListener: ((Int, view: View) -> Unit)? = null

    /**
     * 能够达到最大的页码
     */
    var maxPosition = 0

    /**
     * 记录上次触摸点（作用是帮助计算手指移动的距离）
     */
    private var lastY: Float = 0f

    /**
     * 记录按下时的触摸点（作用是帮助计算手指移动的方向）
     */
    private var downY: Float = 0f

    /**
     * 滑动手指的相对移动值，只有手指的移动在当前view上才会有这个值
     */
    private var dy = 0f

    /**
     * 动画过程终止手指的多余操作（重复动画对ui体验不是很好），false为不限制，true为过程中不进行操作
     */
    private var isInAnimationProcess = false

    /**
     * The parent helper records the axes of the child's accepted nested scroll. The child helper
     * tracks this view's own nested parent for the dispatch overrides below.
     */
    private var nestedParent = NestedScrollingParentHelper(this)
    private var nestedChildHelper = NestedScrollingChildHelper(this)

    fun getCurrentContentView(): View? = contentView

    init {
        // Goes through the overridden setter, so it enables nestedChildHelper; without this, the
        // dispatch calls never reach an outer parent.
        isNestedScrollingEnabled = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Read before measuring so the code can detect the first pass in which the overlay gets a
        // real height.
        val overLayerHeight = overlayerContentView?.measuredHeight ?: 0

        val count = childCount
        for (i in 0 until count) {
            val v = getChildAt(i)
            // The GONE overlay is measured too, which keeps overlay.measuredHeight valid for the
            // slide distances used in startAnimation.
            measureChild(v, widthMeasureSpec, heightMeasureSpec)
        }

        val newOverLayerHeight = overlayerContentView?.measuredHeight ?: 0

        // Fires only on the transition from 0 to a positive height, so the overlay starts hidden.
        // After later swaps, the view hidden in onAnimationEnd already has a height, so this check
        // does not hide it again.
        if (overLayerHeight <= 0 && newOverLayerHeight > 0) {
            //覆盖页首次测量出高度时将其隐藏
            Log.e("onMeasure", "隐藏")
            overlayerContentView?.visibility = View.GONE
        }
        // The spec sizes are taken regardless of mode, so wrap_content fills all available space.
        val d = View.MeasureSpec.getSize(widthMeasureSpec)
        val dh = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(d, dh)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        /**
         * 顶部刷新控件就是[headerView],位置是在正文（[contentView]）的上方
         * 正文及其覆盖页[overlayerContentView]
         * 底部分页控件就[footerView]，位置在正文的下方
         */
        val contentHeight = headerView?.let {
            // The header sits just above the top edge and appears only when pulled down by a
            // positive translationY. The let block returns 0, so contentHeight is always 0.
            it.layout(0, -it.measuredHeight, it.measuredWidth, 0)
            0
        } ?: 0

        val contentBottom = contentView?.let {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            // The footer starts at the content's bottom. Example: a content height of 1200 with a
            // footer height of 150 lays the footer out from 1200 to 1350.
            it.measuredHeight + contentHeight
        } ?: 0

        /**
         * 覆盖页的位置刚好在正文的按像素对其位置
         */
        overlayerContentView?.also {
            // Placed exactly over the content, so a translationY of 0 covers it pixel for pixel.
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
        }

        if (footerView != null) {
            footerView?.also {
                it.layout(0, contentBottom, it.measuredWidth, it.measuredHeight + contentBottom)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        // Without all three views there is nothing to drag, so the default handling applies.
        if (contentView == null || headerView == null || footerView == null) {
            return super.onTouchEvent(event)
        }
            // Every event is swallowed during an animation, so a drag cannot restart one.
            if (isInAnimationProcess) {
                return true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.y
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // The direction comes from the total travel since the down event and is locked
                    // once chosen. Example: a down at 500 followed by a move to 480 gives 20,
                    // which selects PULL_UP. A later move back to 520 stays PULL_UP, and
                    // translationOnPullUp clamps it at 0.
                    currentState = judgeCurrentState(downY - event.y)
                     dy = lastY - event.y
                    lastY = event.y
                    when (currentState) {
                        STATE_PULL_UP -> {
                            // At the last page (pulling up) or at page 0 (pulling down), nothing
                            // moves. The state is still set, so on release the offset is 0 and
                            // doAnimation springs back.
                            if (currentPosition < maxPosition) {
                                translationOnPullUp(dy)
                            }
                        }
                        STATE_PULL_DOWN -> {
                            if (currentPosition > 0) {
                                translationOnPullDown(dy)
                            }
                        }
                    }

                }
                MotionEvent.ACTION_UP -> {
                    doAnimation()
                }
            }
        // Returning true for the down event keeps the later move and up events coming to this
        // view.
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On each down event, ancestors are told not to intercept the rest of the gesture, so an
        // outer scroller cannot take over the drag.
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            parent?.also {
                it.requestDisallowInterceptTouchEvent(true)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * 切换到指定页码
     */
    fun selectPosition(position: Int) {
        // The target position is used only when currentState is STATE_NULL; otherwise the active
        // pull direction decides the new page. The position is not compared with maxPosition.
        startAnimation(position)
    }

    /**
     * 获取当前页码
     */
    fun getPostion() = currentPosition
    /**
     * 松开手指，根据对应的手指操作状态进行相应的动画（或无动画）操作
     */
    private fun doAnimation() {
        // A release that never picked a direction does nothing.
        if (currentState == STATE_NULL) {
            return
        }

        // A page turns only once the header or footer has been dragged by at least its full
        // measured height. Example: a footer height of 150 at -120 springs back; at -150 it turns
        // the page.
        if (Math.abs(headerView!!.translationY) < headerView!!.measuredHeight && currentState == STATE_PULL_DOWN) {
            startReboundAnimation()
        } else if (Math.abs(footerView!!.translationY) < footerView!!.measuredHeight && currentState == STATE_PULL_UP) {
            startReboundAnimation()
        } else {
            startAnimation()
        }
    }

    /**
     * [position]默认值为-1执行默认动画操作
     */
    private fun startAnimation(position: Int = -1) {
        //计算动画结束后的新页码
        var action: (() -> Int)? = null

        val valueAnimatorRotation: ValueAnimator  //覆盖页位移动画

        val valueAnimatorTranslation: ValueAnimator  //正文位移动画

        when (currentState) {
            STATE_PULL_DOWN -> {
                //下拉动画，切换到上一页
                val overLayer = overlayerContentView!!
                val firstOriginal = overLayer.measuredHeight
                // The overlay is moved one full height above while it is still GONE, so it is
                // already off screen when it becomes visible.
                overLayer.translationY = -firstOriginal.toFloat()
                valueAnimatorRotation =
                    ValueAnimator.ofFloat(overLayer.translationY, 0f)
                // During a drag, the content and header share the same offset, so starting from
                // the header's value keeps them together. Example: a height of 1200 and a header
                // at 160 animate the content and header from 160 to 1360 while the overlay goes
                // from -1200 to 0.
                valueAnimatorTranslation =
                    ValueAnimator.ofFloat(
                        headerView!!.translationY,
                        headerView!!.translationY + overLayer.height
                    )
                valueAnimatorTranslation.addUpdateListener {
                    val value = it.animatedValue as Float
                    contentView!!.translationY = value
                    headerView!!.translationY = value
                }

                // The new page is computed lazily. Both calls, the one for the listener and the
                // one at the end, happen before currentPosition changes, so they yield the same
                // value.
                action = {
                    currentPosition - 1
                }
            }
            STATE_PULL_UP -> {
                //上拉动画，切换到下一页
                val overLayer = overlayerContentView!!
                val firstOriginal = overLayer.measuredHeight
                overLayer.translationY = firstOriginal.toFloat()
                valueAnimatorRotation =
                    ValueAnimator.ofFloat(overLayer.translationY, 0f)
                // Mirrors the pull-down case. Example: a footer at -160 and a height of 1200 move
                // the content and footer from -160 to -1360 while the overlay rises from 1200 to
                // 0.
                valueAnimatorTranslation =
                    ValueAnimator.ofFloat(
                        footerView!!.translationY,
                        footerView!!.translationY - overLayer.measuredHeight
                    )
                valueAnimatorTranslation.addUpdateListener {
                    val value = it.animatedValue as Float
                    contentView!!.translationY = value
                    footerView!!.translationY = value
                }
                action = {
                    currentPosition + 1
                }
            }
            else -> {
                // A negative or unchanged target returns before the listener is called, so nothing
                // changes.
                if (position < 0 || position == currentPosition) {
                    return
                }

                // A higher page enters from below and a lower page from above. Header and footer
                // are not moved in this branch, and the content starts from 0.
                if (position - currentPosition > 0) {
                    val overlayer = overlayerContentView!!
                    val firstOriginal = overlayer.measuredHeight
                    overlayer.translationY = firstOriginal.toFloat()
                    valueAnimatorRotation =
                        ValueAnimator.ofFloat(overlayer.translationY, 0f)

                    valueAnimatorTranslation =
                        ValueAnimator.ofFloat(
                            0f,
                            -contentView!!.measuredHeight.toFloat()
                        )

                } else {
                    val overlayer = overlayerContentView!!
                    val firstOriginal = overlayer.measuredHeight
                    overlayer.translationY = -firstOriginal.toFloat()
                    valueAnimatorRotation =
                        ValueAnimator.ofFloat(overlayer.translationY, 0f)

                    valueAnimatorTranslation =
                        ValueAnimator.ofFloat(
                            0f,
                            contentView!!.measuredHeight.toFloat()
                        )
                }
                valueAnimatorTranslation.addUpdateListener {
                    val value = it.animatedValue as Float
                    contentView!!.translationY = value
                }
                action = {
                    position
                }
            }
        }
        // This single listener moves the overlay for all three branches.
        valueAnimatorRotation.addUpdateListener {
            val value = it.animatedValue as Float
            overlayerContentView!!.translationY = value
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(valueAnimatorTranslation, valueAnimatorRotation)
        // The content and overlay slides run together for 200 ms with constant speed.
        animatorSet.duration = 200
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // All offsets return to 0. The overlay, which now shows the new page at y = 0, becomes
            // contentView, and the old content becomes the hidden overlay for the next turn.
            override fun onAnimationEnd(animation: Animator?) {
                currentState = STATE_NULL
                isInAnimationProcess = false
                headerView!!.translationY = 0f
                contentView!!.translationY = 0f
                footerView!!.translationY = 0f
                val temp = overlayerContentView
                overlayerContentView = contentView
                contentView = temp
                overlayerContentView!!.visibility = View.GONE
                // currentPosition is changed only here, after the slide finishes.
                currentPosition = action!!.invoke()
                Log.e("position", "" + currentPosition)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                // Blocks touch and nested input from the moment the slide actually starts.
                overlayerContentView!!.visibility = View.VISIBLE
                isInAnimationProcess = true
            }
        })
        onPageChangeListener?.also {
            // The listener receives the target page and the overlay that is about to slide in, so
            // the caller can fill the incoming page before it is shown.
            it.invoke(action!!.invoke(), overlayerContentView!!)
        }

        // The start is posted 50 ms later on this view's queue, after the listener has run.
        postDelayed({
            animatorSet.start()
        }, 50)

    }

    /**
     * 拉动距离不足以翻页时，上拉下拉都需要回弹到原位，有动画效果
     */
    private fun startReboundAnimation() {
        val valueAnimator: ValueAnimator  //位移动画

        if (currentState == STATE_PULL_DOWN) {
            // Animates from the current drag offset back to 0. The content follows the same value,
            // since it was dragged by the same amount as the header or footer.
            valueAnimator = ValueAnimator.ofFloat(headerView!!.translationY, 0F)
        } else {
            valueAnimator = ValueAnimator.ofFloat(footerView!!.translationY, 0F)
        }

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Resets the state so the next gesture chooses its direction again.
                currentState = STATE_NULL
                isInAnimationProcess = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                isInAnimationProcess = true
            }

        })

        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            if (currentState == STATE_PULL_DOWN) {
                headerView!!.translationY = value
            } else {
                footerView!!.translationY = value
            }
            contentView!!.translationY = value
        }

        // Half the page-turn duration. Example: a footer at -120 and the content at -120 both
        // return to 0 in 100 ms.
        valueAnimator.duration = 100
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.start()
    }

    /**
     * 处理上拉过程中正文(并且是正文第一层[contentView])及底部刷新控件[footerView]的位移属性
     */
    private fun translationOnPullUp(dy: Float) {
        // Here dy is positive when the finger moves up, which pushes the footer up into view. The
        // offset never rises above 0. Example: a footer at -30 with dy -50 would reach 20, so both
        // the footer and the content clamp to 0. There is no lower limit.
        if (footerView!!.translationY - dy > 0) {
            footerView!!.translationY = 0f
            contentView!!.translationY = 0f
        } else {
            footerView!!.translationY = footerView!!.translationY - dy
            contentView?.translationY = contentView?.translationY!! - dy
        }
    }

    /**
     * 处理下拉过程中正文(并且是正文第一层[contentView])及顶部刷新控件[headerView]的位移属性
     */
    private fun translationOnPullDown(dy: Float) {
        // Here dy is negative when the finger moves down, which pulls the header down into view.
        // The offset is clamped so it never goes below 0.
        if (headerView!!.translationY - dy < 0) {
            headerView!!.translationY = 0f
            contentView!!.translationY = 0f
        } else {
            headerView!!.translationY = headerView!!.translationY - dy
            contentView?.translationY = contentView?.translationY!! - dy
        }
    }

    /**
     * 判断当前状态是下拉还是上拉
     * oretation 记录手指方向（大于0为上拉，否则为下拉）
     */
    private fun judgeCurrentState(oretation: Float): Int = when (currentState) {
        in intArrayOf(STATE_PULL_DOWN, STATE_PULL_UP) -> currentState
        // A direction is chosen only from STATE_NULL, and a travel of exactly 0 counts as a pull
        // down.
        STATE_NULL -> {
            if (oretation > 0) {
                STATE_PULL_UP
            } else {
                STATE_PULL_DOWN
            }
        }
        else -> currentState
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // During an animation, the whole delta is consumed so the child cannot scroll underneath.
        if (isInAnimationProcess) {
            consumed[0] = dx
            consumed[1] = dy
            return
        }

        // At page 0, an upward scroll is first offered to the outer parent. If the parent consumes
        // any part of it, this view returns without paging.
        if (currentPosition == 0 && dy > 0 && dispatchNestedPreScroll(
                dx, dy, consumed, null, type
            )
        ) {
            return
        }

        // Only touch scrolls drive paging; flings pass through to the child unchanged.
        if (type == ViewCompat.TYPE_TOUCH) {
            val touchSlop = target.canScrollVertically(dy)
            //无操作且子view不能继续滑动时，判断拉动方向
            if (currentState == STATE_NULL && !touchSlop) {

                currentState = judgeCurrentState(dy.toFloat())
            }
            //子view还能滑动且两个刷新控件都没有位移时，交给子view处理
            if (touchSlop && footerView!!.translationY == 0f && headerView!!.translationY == 0f) {
                return
            }

            // Each branch claims the full dy when it moves the views. Once the offset is dragged
            // back to 0, the state returns to STATE_NULL so the child can scroll again.
            when (currentState) {
                STATE_PULL_DOWN -> {
                    if (dy < 0) {
                        //上滑
                        if (currentPosition > 0) {
                            translationOnPullDown(dy.toFloat())
                            consumed[1] = dy
                        }
                    } else {
                        //下滑
                        if (headerView!!.translationY > 0) {
                            translationOnPullDown(dy.toFloat())
                            consumed[1] = dy
                        } else {
                            currentState = STATE_NULL
                        }
                    }
                }
                STATE_PULL_UP -> {
                    if (dy < 0) {
                        //上滑
                        if (footerView!!.translationY < 0) {
                            translationOnPullUp(dy.toFloat())
                            consumed[1] = dy
                        } else {
                            currentState = STATE_NULL
                        }
                    } else {
                        //下滑
                        if (currentPosition < maxPosition) {
                            translationOnPullUp(dy.toFloat())
                            consumed[1] = dy
                        }
                    }

                }
            }
        }
    }

    override fun isNestedScrollingEnabled(): Boolean = super.isNestedScrollingEnabled()

    /**
     * Ending a touch-type nested scroll acts like ACTION_UP: it either springs back or turns the
     * page. It also ends this view's own nested scroll with its parent.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        nestedParent.onStopNestedScroll(target, type)
        stopNestedScroll(type)
        if (currentState != STATE_NULL && type == ViewCompat.TYPE_TOUCH && !isInAnimationProcess) {
            doAnimation()
        }
    }

    /**
     * Any scroll with a vertical component is accepted.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        axes and SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedParent.onNestedScrollAccepted(child, target, axes, type)
        // Accepting a child's scroll also starts one with this view's own parent, so the later
        // dispatch calls have a target.
        Log.e(TAG, "result:${startNestedScroll(SCROLL_AXIS_VERTICAL, type)}")
    }

    /**
     * The child's unconsumed delta is forwarded outward only at the edges: at the last page while
     * pulling up, and at page 0 while pulling down. Flings are forwarded whenever the view is at
     * page 0.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        if (type == ViewCompat.TYPE_TOUCH) {
            if (currentPosition == maxPosition && currentState == STATE_PULL_UP) {
                dispatchNestedScroll(0, 0, 0, dyUnconsumed, null, type)
            }
            if (currentPosition <= 0 && currentState == STATE_PULL_DOWN) {
                dispatchNestedScroll(0, 0, 0, dyUnconsumed, null, type)
            }
        } else {
            if (currentPosition <= 0) {
                dispatchNestedScroll(0, 0, 0, dyUnconsumed, null, type)
            }
        }


    }


    /**
     * This and the following overrides route the nested child role through nestedChildHelper.
     */
    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean = nestedChildHelper.dispatchNestedScroll(
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        offsetInWindow,
        type
    )

    override fun startNestedScroll(axes: Int, type: Int): Boolean =
        nestedChildHelper.startNestedScroll(axes, type)


    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int
    ): Boolean =
        nestedChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    override fun stopNestedScroll(type: Int) {
        nestedChildHelper.stopNestedScroll(type)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean =
        nestedChildHelper.hasNestedScrollingParent(type)

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedChildHelper.isNestedScrollingEnabled = enabled
    }

    companion object {
        /**
         * The state values are only compared against each other, so they just need to be distinct.
         */
        const val STATE_NULL = 20 //无操作

        const val STATE_PULL_DOWN = 18//下拉操作

        const val STATE_PULL_UP = 19 //上拉操作
    }

}
