package app.dialog.style

import android.widget.ImageView
import android.widget.TextView

/**
 * Implementations style the given views in place. Neither method returns anything.
 */
interface ViewStyler {
  /**
   * Style the title of a dialog.
   *
   * @param titleView A reference to the title view for further styling.
   */
  public fun styleTitle(titleView: TextView)

  /**
   * Style the icon of a dialog.
   *
   * @param iconView A reference to the image view displaying the icon specified for the dialog.
   */
  public fun styleIcon(iconView: ImageView)
}
