/*
 * Draws a rounded horizontal progress bar: the full track first, then a bar from the left edge to
 * the progress share of the width, then the label centred on top. Both setters store the value
 * (progress clamped to 0..100) and invalidate, so every change is redrawn.
 */
package com.galdarix.ctsq.widget.progressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galdarix.ctsq.R

/** A horizontal bar filled to the progress (0-100) with a label drawn over its middle. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0
        private set
    var labelText = ""
        private set
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.progress_track) }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.progress_bar) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_202020)
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun setLabelText(text: String) {
        labelText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height makes both ends fully round.
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, trackPaint)
        // The right edge is width × progress / 100; for example, a 300 px view at 40 fills 120 px,
        // and at 0 the bar has no width.
        canvas.drawRoundRect(0f, 0f, width * progress / 100f, height.toFloat(), radius, radius, barPaint)
        // ascent is negative, so subtracting half of ascent + descent from the middle moves the
        // baseline down until the text is centred vertically.
        canvas.drawText(labelText, width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
