/*
 * Checks ImageLoader's three outcomes: loadImage ends with a BitmapDrawable, loadHeadImage shows a
 * drawable at once and later a TransitionDrawable, and a null context leaves the view empty.
 * Because loading finishes asynchronously, awaitDrawable idles the main looper and polls until a
 * condition holds.
 */
package app.util

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.galdarix.ctsq.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Fixed layout params give the view a size without a layout pass.
     */
    private fun imageView() = ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(48, 48) }

    private fun awaitDrawable(iv: ImageView, done: (Drawable?) -> Boolean): Drawable? {
        // Polls up to 200 times with 20 ms sleeps, about four seconds in all; if the condition
        // never holds, it returns whatever drawable is present and the caller's assertion fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(iv.drawable)) return iv.drawable
            Thread.sleep(20)
        }
        return iv.drawable
    }

    @Test
    fun loadsImagesIntoImageViews() {
        val plain = imageView()
        ImageLoader.loadImage(activity, R.mipmap.ic_default_head_portrait, plain)
        assertTrue(awaitDrawable(plain) { it != null } is BitmapDrawable)

        val head = imageView()
        ImageLoader.loadHeadImage(activity, R.mipmap.ic_default_head_portrait, head)
        // This is checked before waiting: loadHeadImage sets a drawable right away, and the
        // transition later replaces it.
        assertNotNull(head.drawable)
        assertTrue(awaitDrawable(head) { it is TransitionDrawable } is TransitionDrawable)

        val none = imageView()
        ImageLoader.loadHeadImage(null, R.mipmap.ic_default_head_portrait, none)
        // This is checked at once, with no wait, because nothing is expected to load.
        assertNull(none.drawable)
    }
}
