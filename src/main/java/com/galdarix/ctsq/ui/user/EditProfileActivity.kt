package com.galdarix.ctsq.ui.user

import androidx.appcompat.app.AppCompatActivity

/** The profile editor; empty until the login and profile issue (7) fills it. MyApp only names its class. */
class EditProfileActivity : AppCompatActivity()
