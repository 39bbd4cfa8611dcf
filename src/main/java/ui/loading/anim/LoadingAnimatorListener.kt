/*
 * Passes each value of a ValueAnimator to a LoadingView as its progress and redraws it; the
 * animator must produce Int values, or the cast fails.
 */
package ui.loading.anim

import android.animation.ValueAnimator
import com.galdarix.ctsq.widget.loading.LoadingView

class LoadingAnimatorListener(
    private val view: LoadingView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Int
        view.setProgress(progress)
        view.invalidate()
    }
}
