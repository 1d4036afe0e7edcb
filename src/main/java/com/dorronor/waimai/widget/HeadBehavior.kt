/*
 * Drives a panel view placed under the header view with id head inside a CoordinatorLayout, so
 * that nested vertical scrolls slide the panel by translationY between minOffset and maxOffset.
 * Measuring sizes the panel to the parent height minus firsFloor and records the child. Layout
 * puts the panel just under the header's card view and derives the offset range. Pre-scroll and
 * scroll callbacks move the panel on touch drags according to currentState, and when a nested
 * scroll stops an animator settles it. Every translation change, whether from drags, animators or
 * the public methods, is reported through the progress listeners, and those public methods need an
 * earlier measure pass to have set mChild.
 */
package com.dorronor.waimai.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.R
import kotlin.math.abs

class HeadBehavior : CoordinatorLayout.Behavior<View> {

    companion object {
        /**
         * State codes kept in currentState. changeState maps translationY equal to minOffset to
         * STATE_CLOSE, equal to maxOffset to STATE_EXPANDE, and anything else to STATE_MIDDLE.
         */
        private const val STATE_EXPANDE = 0x12
        private const val STATE_CLOSE = 0x13
        private const val STATE_MIDDLE = 0x14
    }

    var onStateChangeListener: ((state: Int) -> Unit)? = null

    /**
     * Set from the parent on each onMeasureChild call; reading it before the first measure pass
     * throws, because it is lateinit.
     */
    lateinit var mContext: Context

    /**
     * Converts dp to pixels with the given context's display density and returns a float; for
     * example, 12 dp at density 3 gives 36f.
     */
    fun dp2px(dp: Int, context: Context) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    )

    /**
     * Computed once by computeFirsFloor on first access and cached afterwards; both the panel
     * height and minOffset subtract it.
     */
    private val firsFloor: Int by lazy { computeFirsFloor(this) }
    private val bottomMargin: Int by lazy { computeBottomMargin(this) }

    /**
     * Bottom of the header's card_headview in its parent's coordinates, refreshed on every layout;
     * the panel is laid out below it.
     */
    private var secondFloor: Int = 0
    /**
     * The panel this behavior moves. The animator update listener, animateToExpand,
     * animateToMiddle and switchToCloseState all act on it, so onMeasureChild must have set it
     * first.
     */
    private lateinit var mChild: View

    /**
     * 成员变量 带有默认的初始值
     */
    private var maxOffset: Int = 0

    // 状态 默认 中间
    private var currentState = STATE_MIDDLE

    /**
     * Base durations in milliseconds; the animator builders scale them by the distance still to
     * travel, relative to a full range such as abs(minOffset).
     */
    private val shortDuration = 300
    private val longDuration = 500
    /**
     * The settle animation currently owned by doAnimator; a new one cancels it if it is still
     * running.
     */
    private var finishAnimator: ValueAnimator? = null

    private val tempRect1 = Rect()
    private val tempRect2 = Rect()

    /**
     * Lowest allowed translationY, set on layout to firsFloor minus secondFloor; for example,
     * secondFloor 600 and firsFloor 200 give -400.
     */
    private var minOffset: Int = 0

    val TAG: String? = HeadBehavior::class.java.canonicalName

    /**
     * Called whenever translationY is negative, with the absolute offset and abs(minOffset); the
     * default logs their fraction, so 200 of 400 logs 0.5.
     */
    var firstProgressListener: ((current: Float, max: Float) -> Unit)? = { current, max ->
        Log.e(TAG, "first->${current / max}")
    }

    /**
     * Called when translationY is zero or above, with translationY and maxOffset.
     */
    var secondProgressListener: ((current: Float, max: Float) -> Unit)? =
        { current, max ->
            Log.e(TAG, "second->${current / max}")
        }

    constructor() {

    }


    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a
     * layout_behavior XML attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    /**
     * Returns the first dependency, or null when the list is null or empty; through
     * layoutDependsOn, only the view with id head counts as a dependency.
     */
    private fun findFirstDependency(views: MutableList<View>?): View? {
        return views?.firstOrNull()
    }

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        Log.d("jyw","onMeasureChild")
        mContext = parent.context
        mChild = child
        val childLpHeight = child.layoutParams.height

        // Only match_parent and wrap_content heights are remeasured here; a fixed height, or a
        // missing header, returns false so the parent measures the child itself.
        if (childLpHeight == -1 || childLpHeight == -2) {
            val dependencies = parent.getDependencies(child)
            val header: View? = findFirstDependency(dependencies)
            if (header != null) {
                // When the header fits system windows and the panel does not, the panel is
                // switched on, a new layout is requested, and this pass ends early so the next
                // pass measures with the changed flag.
                if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(
                        child
                    )
                ) {
                    ViewCompat.setFitsSystemWindows(child, true)
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout()
                        return true
                    }
                }
                // A spec size of zero falls back to the parent's current height.
                var availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
                if (availableHeight == 0) {
                    availableHeight = parent.height
                }
                // The panel gets the space below firsFloor; for example, 2000 available with
                // firsFloor 200 gives 1800 pixels.
                val height = availableHeight - firsFloor
                // match_parent gets that height exactly, while wrap_content gets it as an upper
                // bound.
                val heightMeasureSpec2 =
                    if (childLpHeight == -1) View.MeasureSpec.makeMeasureSpec(
                        height,
                        1073741824
                    ) else View.MeasureSpec.makeMeasureSpec(height, -2147483648)
                parent.onMeasureChild(
                    child,
                    parentWidthMeasureSpec,
                    widthUsed,
                    heightMeasureSpec2,
                    heightUsed
                )
                return true
            }
        }
        return false
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        Log.d("jyw","onLayoutChild")
        val dependencies = parent.getDependencies(child)
        val header: View? = findFirstDependency(dependencies)
        if (header != null) {
            val constraintLayout = header.findViewById<View>(R.id.cl_activities)
            val secondLayout = header.findViewById<View>(R.id.card_headview)
            val shopLogo = header.findViewById<View>(R.id.iv_shop_logo)
            Log.e("HeadBehavior", "onLayoutChild:${if (constraintLayout.visibility == View.VISIBLE)"visiable" else "GONE"}")
            // Each layout re-reads the header, so a change in the card's height moves both the
            // panel's resting top and minOffset.
            secondFloor = secondLayout.bottom
            // The panel keeps its measured size and is shifted down to secondFloor plus the dp_12
            // dimension; for example, 600 plus 36 puts its top at 636.
            tempRect2.set(0, 0, child.measuredWidth, child.measuredHeight)
            tempRect2.offset(0, secondFloor + parent.context.resources.getDimensionPixelSize(R.dimen.dp_12))
            child.layout(
                0,
                tempRect2.top,
                tempRect2.right,
                tempRect2.bottom
            )
            // The range lets the panel move up until its resting top reaches firsFloor.
            // translationY is not reset here, so an offset already applied survives a relayout.
            minOffset = -(secondFloor - firsFloor)
            maxOffset = 0
        } else {
            // Without a header the default CoordinatorLayout placement is used, but true is still
            // returned.
            super.onLayoutChild(parent, child, layoutDirection)
        }

        return true
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Accepts every nested scroll, of any axis and type, so all later nested callbacks reach
        // this behavior.
        return true
    }

    override fun onNestedScrollAccepted(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ) {
        Log.d("jyw","onNestedScrollAccepted")
        super.onNestedScrollAccepted(
            coordinatorLayout,
            child,
            directTargetChild,
            target,
            axes,
            type
        )
        Log.e(TAG, "onNestedScrollAccepted:${target.javaClass.canonicalName}")
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        Log.d("jyw","onNestedPreScroll")
        Log.e(TAG, "dyUnconsumed:$target")
        // Runs before the target scrolls, so when the panel should move it takes the whole dy
        // first.
        if (isNeedOffset(child, target, dy, type)) {
            if (type == ViewCompat.TYPE_TOUCH) {//如果这是用户手指触摸的结果（刚开始触摸，没有灵敏fling 所以dy全部给自身）
                offsetChild(child, dy)
                changeState(child)
            }
            // dy is claimed even for non-touch steps, where the panel is not moved, so the target
            // does not scroll through those steps either.
            consumed[1] = dy
        }
    }


    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        Log.d("jyw","onNestedScroll")
        // Receives only the distance the target could not use, such as a downward drag with the
        // list already at its top, and sends it down the same offset path as the pre-scroll.
        if (isNeedOffset(child, target, dyUnconsumed, type)) {//判断是否需要偏移
            if (type == ViewCompat.TYPE_TOUCH) {//如果是用户手指触摸的结果（刚开始触摸，没有灵敏fling 所以dy全部给自身）
                offsetChild(child, dyUnconsumed)
                changeState(child)
            }
        }
    }

    private fun isNeedOffset(
        child: View,
        target: View,
        dy: Int,
        type: Int
    ): Boolean {//判断是否需需要偏移
        Log.d("jyw","判断是否需要位移 == $dy")
        val translationY = child.translationY
        Log.d("jyw","isNeedOffset translationY== $translationY" +
                "  ---secondFloor == $secondFloor")
        // At translationY 0 the state is STATE_EXPANDE, and only a positive dy moves the panel. At
        // minOffset it is STATE_CLOSE, and only a negative dy moves it, and only while
        // canScrollDown is false for the target. In between, any dy moves it while translationY is
        // zero or below.
        return when (currentState) {
            STATE_EXPANDE -> dy > 0 //完全展开状态-> - 关闭-
            STATE_CLOSE -> dy < 0 && !canScrollDown(target)
            STATE_MIDDLE -> translationY <= 0 //处于中间状态 - 除了完全展开（最大滑动距是负max） 可以滑动
            else -> false
        }
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    private fun canScrollUp(target: View): Boolean {
        Log.d("jyw","canScrollUp")
        return true
    }

    private fun canScrollDown(target: View): Boolean {
        Log.d("jyw","canScrollDown")
        // For a RecyclerView with a LinearLayoutManager this is true while the first completely
        // visible item is not position 0; with any other manager it returns false. Other views
        // report true once scrolled away from their top.
        if (target is RecyclerView) {
            val layoutManager = target.layoutManager as? LinearLayoutManager
            val canScrollDown = layoutManager?.canScrollVertically()
            val fistPosition =
                layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
            return canScrollDown == true && fistPosition != 0
        } else {
            Log.d("jyw","secondFloor == $secondFloor -- target ScrollY ==${target.scaleY}")
            return target.scrollY > 0
        }
    }

    private fun offsetChild(child: View, dy: Int) {
        Log.d("jyw","offsetChild")
        // A positive dy lowers translationY; for example, -100 with dy 30 gives -130.
        var newTranslationY: Int = (child.translationY - dy).toInt()

        // The result is truncated to whole pixels by toInt and then clamped to minOffset below and
        // maxOffset above.
        newTranslationY = if (newTranslationY < 0) {
            Math.max(minOffset, newTranslationY)
        } else {
            Math.min(maxOffset, newTranslationY)
        }
        child.translationY = newTranslationY.toFloat()
        notifyOffsetChange(child)
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        Log.d("jyw","onStopNestedScroll")
        // Every end of a nested scroll, touch or otherwise, hands over to the settle animation
        // chosen by obtainAnimate.
        onScrollFinish(child)
        Log.e(TAG, "onStopNestedScroll:${target.javaClass.canonicalName}")
    }

    //切换状态
    private fun changeState(child: View) {
        Log.d("jyw","changeState")
        val translationY = child.translationY
        // Translation is truncated to Int before comparing, so the state becomes CLOSE or EXPANDE
        // only when the panel sits exactly on that pixel bound.
        if (translationY.toInt() == minOffset) {
            currentState = STATE_CLOSE
        } else if (translationY.toInt() == maxOffset) {
            currentState = STATE_EXPANDE
        } else {
            currentState = STATE_MIDDLE
        }
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Makes the view with id head a dependency, so getDependencies in measure and layout
        // returns it and it is laid out before the panel.
        return dependency.id == R.id.head
    }

    private fun onScrollFinish(child: View) {
        Log.d("jyw","onScrollFinish")
        // A null animator from obtainAnimate still cancels a running one in doAnimator but starts
        // nothing.
        doAnimator(obtainAnimate(child))
    }

    /**
     * 展开handle view
     */
    fun animateToExpand() {
        Log.d("jyw","animateToExpand底部")
        // Animates from the current translation to maxOffset, with the duration scaled by
        // abs(minOffset).
        doAnimator(obtainAnimateMiddleToExpand(mChild))
    }

    /**
     * 收起handle view
     */
    fun animateToMiddle() {
        Log.d("jyw","animateToMiddle中间")
        // Animates back to translationY 0, with the duration computed by
        // obtainAnimateMiddleSpringback.
        doAnimator(obtainAnimateMiddleSpringback(mChild))
    }

    /**
     * 直接切换到关闭状态
     */
    fun switchToCloseState() {
        Log.d("jyw","switchToCloseState上部")
        // currentState is recomputed here from the new translation.
        mChild.translationY = minOffset.toFloat()
        changeState(mChild)
        notifyOffsetChange(mChild)
    }


    private fun doAnimator(valueAnimator: ValueAnimator?) {
        Log.d("jyw","doAnimator")
        // Cancelling first stops two animators from writing translationY at once; on Android,
        // cancel also fires onAnimationEnd, so the old animator's state update still runs.
        if (finishAnimator?.isRunning == true) {
            finishAnimator?.cancel()
        }
        finishAnimator = valueAnimator
        // Each frame writes the animated value to mChild and reports progress; the listeners go on
        // the animator passed in, which the obtain methods create fresh on each call.
        finishAnimator?.addUpdateListener {
            it?.let {
                mChild.translationY = it.animatedValue as Float
                notifyOffsetChange(mChild)
            }
        }
        finishAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                Log.e(TAG, "onAnimationRepeat")
            }

            override fun onAnimationEnd(animation: Animator) {
                Log.e(TAG, "onAnimationEnd")
                // The state is recomputed only when the animation ends, so isNeedOffset sees the
                // old state while it runs.
                changeState(mChild)
            }

            override fun onAnimationCancel(animation: Animator) {
                Log.e(TAG, "onAnimationCancel")
            }

            override fun onAnimationStart(animation: Animator) {
                Log.e(TAG, "onAnimationStart")
            }
        })
        finishAnimator?.start()
    }

    private fun notifyOffsetChange(child: View) {
        Log.d("jyw","notifyOffsetChange")
        val translationY = child.translationY
        // A negative offset reports progress against abs(minOffset); for example, -200 with
        // minOffset -400 passes 200 and 400. A zero or positive offset goes to
        // secondProgressListener against maxOffset.
        if (translationY < 0) {
            firstProgressListener?.invoke(abs(translationY), abs(minOffset.toFloat()))
        } else {
            secondProgressListener?.invoke(translationY, maxOffset.toFloat())
        }
    }

    private fun obtainAnimate(child: View): ValueAnimator? {
        Log.d("jyw","obtainAnimate")
        // Only STATE_MIDDLE with translationY above zero yields an animator: past half of
        // maxOffset it goes to maxOffset, otherwise back to 0. Every other case returns null and
        // leaves the panel where the drag stopped.
        when (currentState) {
            STATE_MIDDLE -> {
                val translationY = child.translationY
                return when {
                    translationY.toInt() <= 0 -> null
                    translationY.toInt() > (maxOffset / 2) -> obtainAnimateMiddleToExpand(
                        child
                    )
                    else -> obtainAnimateMiddleSpringback(child)
                }
            }
        }
        return null

    }

    private fun obtainAnimateMiddleToClose(child: View): ValueAnimator {
        Log.d("jyw","obtainAnimateMiddleToClose")
        val valueAnimator = ValueAnimator.ofFloat(child.translationY, minOffset.toFloat())
        val duration =
            abs(child.translationY - minOffset.toFloat()) * (shortDuration / abs(minOffset.toFloat()))
        valueAnimator.duration = duration.toLong()
        return valueAnimator
    }

    private fun obtainAnimateMiddleToExpand(child: View): ValueAnimator {
        Log.d("jyw","obtainAnimateMiddleToExpand")
        val valueAnimator = ValueAnimator.ofFloat(child.translationY, maxOffset.toFloat())
        val temp = maxOffset - child.translationY
        // Duration scales with the remaining distance over the full range; from -200 with
        // minOffset -400 it is 200 × 500 / 400 = 250 ms.
        val duration = abs(temp) * (longDuration.toFloat() / abs(minOffset.toFloat()))
        valueAnimator.duration = duration.toLong()
        return valueAnimator
    }

    private fun obtainAnimateMiddleSpringback(child: View): ValueAnimator {
        Log.d("jyw","obtainAnimateMiddleSpringback")
        val translation = child.translationY
        val valueAnimator = ValueAnimator.ofFloat(translation, 0f)
        // A negative offset returns over shortDuration scaled by abs(minOffset), so -200 of -400
        // takes 150 ms; a zero or positive offset uses longDuration scaled by translation over
        // maxOffset.
        if (translation < 0) {
            valueAnimator.duration =
                (abs(translation) * (shortDuration / abs(minOffset.toFloat()))).toLong()
        } else {
            valueAnimator.duration =
                (longDuration.toFloat() / maxOffset * translation).toLong()
        }
        return valueAnimator
    }
}
