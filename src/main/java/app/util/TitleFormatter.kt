package app.util

/** A chapter title as the catalogue shows it: on one line, without surrounding blanks. */
object TitleFormatter {
    fun format(title: String?): CharSequence = title?.replace("\\s+".toRegex(), " ")?.trim() ?: ""
}
