package app.util

/** MainActivity posts and reads its events under this name. */
typealias EventBusActionBean<T> = IndexedValue<T>

class IndexedValue<T>() {
    var index: Int = 0
    var value: T? = null
    val data: T? get() = value

    constructor(index: Int, value: T) : this() {
        this.index = index
        this.value = value
    }
}
