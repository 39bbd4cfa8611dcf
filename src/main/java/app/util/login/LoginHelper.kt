/*
 * Gives one call site for opening the login screen: an explicit intent to LoginActivity, started
 * from the given context.
 */
package app.util.login

import android.content.Context
import android.content.Intent
import com.galdarix.ctsq.ui.my.LoginActivity

object LoginHelper {
    /** Opens the login screen; it closes itself once a user is saved. */
    fun launchLogin(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
}
