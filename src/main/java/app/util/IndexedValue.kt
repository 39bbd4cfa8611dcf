/*
 * Mutable pair of an index and a nullable value; with no arguments it holds index 0 and null.
 */
package app.util

class IndexedValue<T>() {
    var index: Int = 0
    var value: T? = null

    constructor(index: Int, value: T) : this() {
        this.index = index
        this.value = value
    }
}
