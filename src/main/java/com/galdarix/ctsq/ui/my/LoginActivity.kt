package com.galdarix.ctsq.ui.my

import androidx.appcompat.app.AppCompatActivity

/** The login screen; empty until the login issue (7) fills it. MyApp only names its class. */
class LoginActivity : AppCompatActivity()
