/*
 * Sealed base for API failures that carries a message and a numeric code.
 */
package app.net.exception

public sealed class ApiException (message:String, val code:Int):RuntimeException(message) {
}
