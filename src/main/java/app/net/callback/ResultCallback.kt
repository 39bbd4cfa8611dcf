/*
 * Single-method callback that receives a result; T is contravariant.
 */
package app.net.callback

interface ResultCallback<in T> {
    fun onResult(result: T)
}
