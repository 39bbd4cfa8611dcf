/*
 * Holds a possibly null value so it can travel through RxJava streams.
 */
package app.net.model

public class DataWrapper<T>(public val value:T?) {
}
