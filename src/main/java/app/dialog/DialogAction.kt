package app.dialog

/** An enum mapping the type of an action button to an index. */
enum class DialogAction(val index: Int) {

  /** The positive action button on a [MaterialDialog]. */
  POSITIVE(0),

  /** The negative action button on a [MaterialDialog]. */
  NEGATIVE(1),

  /** The neutral action button on a [MaterialDialog]. */
  NEUTRAL(2);

  companion object {

    /**
     * Inverse of index. Any value outside 0..2 throws IndexOutOfBoundsException.
     */
    fun fromIndex(index: Int): DialogAction {
      return when (index) {
        0 -> POSITIVE
        1 -> NEGATIVE
        2 -> NEUTRAL
        else -> throw IndexOutOfBoundsException("$index is not an action button index.")
      }
    }
  }
}
