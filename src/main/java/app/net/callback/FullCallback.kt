/*
 * Combines result and error callbacks without adding members; T is invariant here.
 */
package app.net.callback

interface FullCallback<T>: ErrorCallback<T> {


}
