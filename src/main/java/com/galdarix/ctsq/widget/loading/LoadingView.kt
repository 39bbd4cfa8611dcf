/*
 * Draws a loading ring: a full circle in the track colour, with an arc in the progress colour on
 * top. The animator counts from 0 to 100 once a second and repeats for as long as the view is
 * attached, handing each value to LoadingAnimatorListener. onDraw only reads progress, so the ring
 * changes only when the view is redrawn.
 */
package com.galdarix.ctsq.widget.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galdarix.ctsq.R
import ui.loading.anim.LoadingAnimatorListener

/**
 * A ring whose arc shows progress (0..100) clockwise from the top, over a faint full track; while
 * attached, it runs the progress round and round.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var progress = 0

    private val oval = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val animator = ValueAnimator.ofInt(0, 100).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener(LoadingAnimatorListener(this@LoadingView))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The endless animator runs only while attached; cancelling it on detach stops the
        // repeats.
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    fun getProgress(): Int = progress

    fun setProgress(progress: Int) {
        // Values outside 0..100 are clamped; this setter does not request a redraw.
        this.progress = progress.coerceIn(0, 100)
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a tenth of the shorter side and the oval is inset by one full stroke; for
        // example, a 100×100 view gets a 10 px stroke and an oval from 10 to 90.
        val stroke = minOf(width, height) / 10f
        paint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = ContextCompat.getColor(context, R.color.uikit_loading_track)
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = ContextCompat.getColor(context, R.color.uikit_loading_progress)
        // The arc starts at -90°, the top, and sweeps 3.6° per unit, so a progress of 25 draws
        // 90°, a quarter ring on the right.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}
