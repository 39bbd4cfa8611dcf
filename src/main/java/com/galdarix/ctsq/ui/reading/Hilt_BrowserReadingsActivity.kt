/*
 * Reuses the parent's component and onCreate and changes only inject, so BrowserReadingsActivity
 * goes through its own injector.
 */
package com.galdarix.ctsq.ui.reading

import app.reading.catalogue.BrowserReadingsInjector

/** What Hilt makes for @AndroidEntryPoint BrowserReadingsActivity: its own inject on the parent's component. */
abstract class Hilt_BrowserReadingsActivity : BrowserReadingActivity() {
    override fun inject() = (generatedComponent() as BrowserReadingsInjector).injectBrowserReadingsActivity(this as BrowserReadingsActivity)
}
