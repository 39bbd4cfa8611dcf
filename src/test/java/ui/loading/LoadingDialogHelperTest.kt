/*
 * Checks LoadingDialogHelper, an object whose shown dialog and loadingView persist between calls.
 * reset() dismisses the dialog and clears loadingView after each test, so no test inherits the
 * last one's state.
 */
package ui.loading

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galdarix.ctsq.R
import com.galdarix.ctsq.widget.loading.LoadingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadingDialogHelperTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun reset() {
        LoadingDialogHelper.dismiss()
        LoadingDialogHelper.loadingView = null
    }

    @Test
    fun showsLoadingViewAndDismisses() {
        LoadingDialogHelper.show(activity, false)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val ring = dialog.window!!.findViewById<LoadingView>(R.id.dialog_loading)
        assertEquals(View.VISIBLE, ring.visibility)
        // Attached, the ring's progress runs on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertTrue(ring.getProgress() > 0)
        LoadingDialogHelper.dismiss()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun customLoadingViewIsDetachedSoItCanBeShownAgain() {
        val custom = TextView(activity)
        LoadingDialogHelper.loadingView = custom
        LoadingDialogHelper.show(activity, true)
        // Android lets a view have only one parent, so the second show works only if the helper
        // takes the view out of the first dialog. The view ends up in the newest dialog's
        // container.
        LoadingDialogHelper.show(activity, true)
        val container = ShadowDialog.getLatestDialog().window!!.findViewById<FrameLayout>(R.id.container_loading)
        assertSame(container, custom.parent)
    }
}
