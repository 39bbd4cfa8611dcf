/*
 * Server-reported failure; code defaults to -1024 when the caller omits it.
 */
package app.net.exception

public class ServerException(message:String, code:Int = -1024):ApiException(message, code) {

}
