/*
 * A polling helper shared by the tests in this package and its subpackages; check throws
 * IllegalStateException when time runs out.
 */
package com.galdarix.ctsq

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until cond holds (background fetches and Room calls finish on their own threads); fails after 10 s. */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
