/*
 * Turns pages without motion, using two screen-sized bitmaps for the shown page and the next one.
 * On a finger lift, the side of the tap picks the direction and the listener is asked to move,
 * which draws the new page into nextBitmap. onAnimationStart then swaps the bitmaps, ends the turn
 * and redraws at once.
 */
package reader.page.anim

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import reader.page.PageAnimation
import reader.page.direction.PageDirection
import reader.page.listener.PageViewListener

/** Turns without movement: a tap on the right part goes to the next page, on the left third to the previous one. */
class NonePageAnimation(
    w: Int, h: Int, view: View, listener: PageViewListener
) : PageAnimation(w, h, 0, 0, view, listener) {
    /**
     * Both bitmaps are made once at the given size, so a new size needs a new instance; PageView
     * builds one on every size change.
     */
    override var currentBitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        private set
    override var nextBitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        private set

    override fun drawPage(canvas: Canvas?) {
        canvas?.drawBitmap(currentBitmap, 0f, 0f, null)
    }

    override fun handleTouch(event: MotionEvent?): Boolean {
        event ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> press(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                // The left third means previous; with a screenWidth of 1080, a lift below x 360
                // turns back.
                changeDirection(if (event.x < screenWidth / 3) PageDirection.PREVIOUS else PageDirection.NEXT)
                val has = if (direction == PageDirection.NEXT) listener.hasNext() else listener.hasPrevious()
                // The turn starts only when the listener moved; when nothing lies that way,
                // pageCancel is called and the bitmaps stay as they are.
                if (has) startAnimation() else listener.pageCancel()
            }
        }
        return true
    }

    /** The next page is already drawn in nextBitmap: swap and show it at once. */
    override fun onAnimationStart() {
        val t = currentBitmap
        currentBitmap = nextBitmap
        nextBitmap = t
        // The turn is cleared straight away, since nothing moves.
        stopAnimation()
        view.invalidate()
    }

    override fun advance() {}

    override fun stopAnimation() {
        isAnimating = false
        changeDirection(PageDirection.NONE)
    }
}
