/*
 * Base for page-turn animations on a view: it tracks the touch path (press point, latest move
 * point and the Y before it), the turn direction and whether an animation runs, and owns a linear
 * Scroller for subclasses. press must come before move so the start point is set. Each of these
 * steps calls an open hook (onDown, onMove, onDirectionChanged, onAnimationStart) that subclasses
 * override. Subclasses also supply the bitmaps, drawing, touch handling, advance and stop.
 */
package reader.page

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import reader.page.direction.PageDirection
import reader.page.listener.PageViewListener

/**
 * 动画类
 */
abstract class PageAnimation(
    // 视图的宽高与边距
    val screenWidth: Int,
    val screenHeight: Int,
    private val marginX: Int,
    val marginY: Int,
    val view: View,
    listener: PageViewListener
) {
    abstract val currentBitmap: Bitmap
    abstract val nextBitmap: Bitmap
    val innerWidth: Int
    val innerHeight: Int

    // 点击的坐标
    var downX: Float = 0f
    var downY: Float = 0f
        private set

    // 移动的坐标点
    var moveX: Float = 0f
    var moveY: Float = 0f

    // 上一个Y坐标
    var previousY: Float = 0f
        private set
    var direction: PageDirection = PageDirection.NONE
    /**
     * Set to true by startAnimation; nothing in this class sets it back to false.
     */
    var isAnimating: Boolean = false

    abstract fun drawPage(canvas: Canvas?)

    var listener: PageViewListener = listener

    /**
     * 更改翻页方向
     */
    fun changeDirection(direction: PageDirection) {
        this.direction = direction
        onDirectionChanged(direction)
    }

    open fun onDirectionChanged(direction: PageDirection) {}

    /**
     * 设置按下的点
     */
    fun press(
        x: Float,
        y: Float
    ) {
        downX = x
        downY = y
        previousY = y
        onDown(x, y)
    }

    open fun onDown(x: Float, y: Float) {}

    /**
     * 设置拖动后的点
     */
    fun move(
        x: Float,
        y: Float
    ) {
        // previousY takes the last stored moveY before the new point replaces it.
        previousY = moveY
        moveX = x
        moveY = y
        onMove(x, y)
    }

    open fun onMove(x: Float, y: Float) {}

    /**
     * 处理触摸事件
     */
    abstract fun handleTouch(event: MotionEvent?): Boolean

    abstract fun advance()

    open fun canStartAnimation(): Boolean {
        return true
    }

    /**
     * canStartAnimation can veto the start; if an animation is already running, onAnimationStart
     * fires again and the flag is left unchanged.
     */
    fun startAnimation() {
        if (!canStartAnimation()) {
            return
        }
        if (isAnimating) {
            onAnimationStart()
            return
        }
        isAnimating = true
        onAnimationStart()
    }

    open fun onAnimationStart() {}

    abstract fun stopAnimation()
    fun reset() {
    }

    val scroller: Scroller = Scroller(view.context, LinearInterpolator())

    init {
        // Example: a screenWidth of 1080 with a marginX of 40 gives an innerWidth of 1000.
        innerWidth = screenWidth - marginX * 2
        innerHeight = screenHeight - marginY * 2
    }
}
