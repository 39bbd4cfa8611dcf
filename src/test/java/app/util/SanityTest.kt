package app.util

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SanityTest {
    @Test
    fun runs() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("CTSQ", ctx.getString(com.galdarix.ctsq.R.string.app_name))
        assertEquals(7, IndexedValue(7, "x").index)
        TextView(ctx)
    }
}
