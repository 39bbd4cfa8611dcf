/*
 * Checks small helpers used with the material dialogs library on a real AppCompatActivity. They
 * cover the index lookup of DialogAction, whether a button row has anything visible, colour
 * resolution, the item selector drawable and dip conversion.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import app.dialog.button.hasVisibleContent
import app.dialog.selector.getItemSelector
import app.dialog.util.resolveColor
import app.dialog.util.dipToPixels
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DialogHelpersTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun actionIndexRoundTripsAndRejectsOthers() {
        DialogAction.values().forEach { assertEquals(it, DialogAction.fromIndex(it.index)) }
        // Only the indices of existing actions map back; 3 is out of range.
        assertThrows(IndexOutOfBoundsException::class.java) { DialogAction.fromIndex(3) }
    }

    @Test
    fun buttonRowCountsVisibleCheckBoxPrompt() {
        // A missing layout counts as empty.
        assertFalse(hasVisibleContent(null))
        val layout = DialogActionButtonLayout(activity, null)
        layout.actionButtons = arrayOf()
        layout.checkBoxPrompt = AppCompatCheckBox(activity)
        // With no action buttons, a visible check box prompt alone gives the row content; hiding
        // it with GONE leaves the row empty.
        assertTrue(hasVisibleContent(layout))
        layout.checkBoxPrompt.visibility = View.GONE
        assertFalse(hasVisibleContent(layout))
    }

    @Test
    fun colourAndItemSelectorResolveOnALibraryDialog() {
        val dialog = MaterialDialog(activity)
        // For the ripple attribute, the colour from the lambda is what comes back here.
        assertEquals(Color.RED, dialog.resolveColor(attrRes = R.attr.md_ripple_color) { Color.RED })
        assertTrue(getItemSelector(dialog) is RippleDrawable)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dipToPixelsScalesByDensity() {
        // xhdpi has a density of 2, so 16 dp becomes 32 px.
        assertEquals(32f, View(activity).dipToPixels(16), 0f)
    }
}
