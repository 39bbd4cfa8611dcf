package com.galdarix.ctsq

import android.app.Application

/**
 * MyApp's base. For now a plain Application; the wiring (issue 9) makes it build AppComponent
 * and inject MyApp, as Hilt's generated base would.
 */
abstract class Hilt_MyApp : Application()
