package com.galdarix.ctsq.ui.reading

import dagger.hilt.android.AndroidEntryPoint

/** The same reading screen under its own name (the app component injects it apart). */
@AndroidEntryPoint
class BrowserReadingsActivity : Hilt_BrowserReadingsActivity()
