/*
 * Declares ButtonDefaults as a singleton object with no members yet.
 */
package app.dialog.defaults

object ButtonDefaults {

}
