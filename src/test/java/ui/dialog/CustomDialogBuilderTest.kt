/*
 * Builds dialogs with CustomDialogBuilder over a bare AppCompatActivity. The tests check the
 * window's size and gravity, and how outside touches are counted and cancel the dialog. showDialog
 * fetches the shown dialog from Robolectric and counts outside touches in touches[0].
 */
package ui.dialog

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CustomDialogBuilderTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun showDialog(builder: CustomDialogBuilder, touches: IntArray): TouchOutsideDialog {
        builder.show()
        val dialog = ShadowDialog.getLatestDialog() as TouchOutsideDialog
        // The IntArray cell lets the listener object raise a count the test can read.
        dialog.setOnTouchOutsideListener(object : TouchOutsideDialog.OnTouchOutsideListener {
            override fun onTouchOutside() { touches[0]++ }
        })
        return dialog
    }

    private fun touch(dialog: TouchOutsideDialog, x: Float, y: Float, action: Int = MotionEvent.ACTION_UP) =
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun bottomDialogTakesSizeAndGravityAndCancelsOnOutsideTouch() {
        val touches = intArrayOf(0)
        // setSize(true, false) gives a full-width window as high as its content.
        val dialog = showDialog(CustomDialogBuilder(activity, View(activity), Gravity.BOTTOM).setSize(true, false).apply(), touches)
        val attrs = dialog.window!!.attributes
        assertEquals(Gravity.BOTTOM, attrs.gravity)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attrs.width)
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, attrs.height)

        // A touch at (1, 1) is not counted as outside. One at (−100, −100) is, and it cancels the
        // dialog by default.
        touch(dialog, 1f, 1f)
        assertEquals(0, touches[0])
        assertTrue(dialog.isShowing)
        touch(dialog, -100f, -100f)
        assertEquals(1, touches[0])
        assertFalse(dialog.isShowing)
    }

    @Test
    fun outsideTouchSettingReachesDialogOnlyThroughApply() {
        val touches = intArrayOf(0)
        val builder = CustomDialogBuilder(activity, View(activity), Gravity.CENTER).setCanceledOnTouchOutside(false)
        val dialog = showDialog(builder.apply(), touches)
        // One tap outside is a press, a move and a release: the listener hears it once.
        touch(dialog, -100f, -100f, MotionEvent.ACTION_DOWN)
        touch(dialog, -100f, -100f, MotionEvent.ACTION_MOVE)
        touch(dialog, -100f, -100f)
        assertEquals(1, touches[0])
        assertTrue(dialog.isShowing)

        builder.setCanceledOnTouchOutside(true)
        // Changing the builder after show does nothing until apply() passes the change on.
        touch(dialog, -100f, -100f)
        assertTrue(dialog.isShowing)
        builder.apply()
        touch(dialog, -100f, -100f)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun gravityOtherThanBottomOrCenterThrows() {
        // Gravity.TOP is expected to fail in the constructor with
        // UninitializedPropertyAccessException, which Kotlin throws when a lateinit property is
        // read before it is set.
        assertThrows(UninitializedPropertyAccessException::class.java) {
            CustomDialogBuilder(activity, View(activity), Gravity.TOP)
        }
    }
}
