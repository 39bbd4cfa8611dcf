package com.galdarix.ctsq.ui.reading

/** The same reading screen under its own name (the app component injects it apart). */
class BrowserReadingsActivity : BrowserReadingActivity()
