/*
 * Hosts the reader pages. The PageLoader registers itself here and draws page text into the
 * animation's bitmaps, while the animation paints the current bitmap and turns pages on touch. The
 * view answers the animation's PageViewListener calls by moving the loader and drawing the new
 * page into the next bitmap.
 */
package com.galdarix.ctsq.widget.page

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import reader.page.PageAnimation
import reader.page.PageLoader
import reader.page.anim.NonePageAnimation
import reader.page.listener.PageViewListener

/** Shows the pages its PageLoader draws and turns them through a PageAnimation on touch. */
class PageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), PageViewListener {
    var pageLoader: PageLoader? = null
    private var animation: PageAnimation? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // The bitmaps are sized to the view, so every real size change builds a new animation,
            // and the loader pages again for the new width and height.
            animation = NonePageAnimation(w, h, this, this)
            pageLoader?.onSizeChanged()
        }
    }

    fun drawCurrentPage() {
        animation?.let { pageLoader?.drawPage(it.currentBitmap) }
        invalidate()
    }

    /**
     * The page is drawn into nextBitmap only when the loader really moved; the animation then
     * swaps it in.
     */
    override fun hasNext() = turn(pageLoader?.next() == true)

    override fun hasPrevious() = turn(pageLoader?.previous() == true)

    private fun turn(turned: Boolean): Boolean {
        if (turned) animation?.let { pageLoader?.drawPage(it.nextBitmap) }
        return turned
    }

    override fun pageCancel() {}

    override fun onDraw(canvas: Canvas) {
        animation?.drawPage(canvas)
    }

    /**
     * Until the first size change creates an animation, touches fall back to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = animation?.handleTouch(event) ?: super.onTouchEvent(event)
}
