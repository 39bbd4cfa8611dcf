package com.galdarix.ctsq.ui.reading

import app.reading.catalogue.BrowserReadingsMembersInjector

/** What Hilt makes for @AndroidEntryPoint BrowserReadingsActivity: its own inject on the parent's component. */
abstract class Hilt_BrowserReadingsActivity : BrowserReadingActivity() {
    override fun inject() = (generatedComponent() as BrowserReadingsMembersInjector).injectBrowserReadingsActivity(this as BrowserReadingsActivity)
}
