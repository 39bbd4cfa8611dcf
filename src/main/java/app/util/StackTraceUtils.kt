package app.util

import java.io.PrintWriter
import java.io.StringWriter
import java.util.StringTokenizer

class StackTraceUtils {
    companion object {
        /** the system specific line separator  */
        private val lineSeparator: String? =
            System.getProperty("line.separator")

        /**
         * Builds a list of the throwables which form the cause chain and
         * formats their stack traces into one string, which generally looks
         * like the native printStackTrace output, starting with the root cause.
         *
         * @param t throwable containing stack trace
         *
         * @return the stack trace as string
         */
        fun getThrowableStack(t: Throwable?): String {
            var t = t
            // get the chain of throwables (the root cause ends up at the tail
            // end of the list)
            val chain: MutableList<Throwable?> = ArrayList<Throwable?>()
            // The contains check stops on a cause cycle. For example, A caused by B caused by A
            // gives [A, B].
            while (t != null && !chain.contains(t)) {
                chain.add(t)
                t = t.cause
            }

            // get list of lines for each frame
            val elements = chain.size
            // start with the tail of the list (the root cause) and then go
            // backwards to the outermost throwable
            val lines: MutableList<String?> = ArrayList<String?>()
            // t must not be null, because an empty chain makes this index -1.
            var last: MutableList<String?> = extractStackLines(chain.get(elements - 1))

            // loop through chain and add all element lines
            for (i in elements - 1 downTo 0) {
                // last already holds this throwable's lines from the previous round, so each
                // throwable is extracted only once.
                var curr = last

                if (i != 0) {
                    last = extractStackLines(chain.get(i - 1))
                    // Removes frames this cause shares with the outer throwable, compared from the
                    // bottom of both traces.
                    removeCommonFrames(curr, last)
                }
                // headline
                if (i == elements - 1) {
                    // first headline (root cause)
                    lines.add(chain.get(i).toString())
                } else {
                    // headline of the following throwables
                    lines.add(" Caused by: " + chain.get(i).toString())
                }
                lines.addAll(curr)
            }

            // build a single string with all lines
            val buff = StringBuilder()
            for (line in lines) {
                buff.append(line).append(lineSeparator)
            }
            return buff.toString()
        }

        /**
         * The given Throwable's stack trace elements are extracted and returned
         * as elements in a list. The stacktrace doesn't include the headline, nor
         * the nested nor the cause.
         *
         * @param exc the throwable, whose stack trace is required
         *
         * @return list of stack trace elements
         */
        fun extractStackLines(exc: Throwable?): MutableList<String?> {
            // Use the same mechanism as
            // Throwable.printStackTrace(PrintStream s) to get the stack trace.
            val sw = StringWriter()
            val pw = PrintWriter(sw, true)
            // exc must not be null.
            exc!!.printStackTrace(pw)
            val buf: String? = sw.toString()
            // split this stack trace string by the line separator
            val st = StringTokenizer(buf, lineSeparator)
            val lines: MutableList<String?> = ArrayList<String?>()
            var first = false
            while (st.hasMoreTokens()) {
                val line = st.nextToken()

                // Ugly logic to identify the lines which are toplevel stack trace
                // elements (lines starting with atleast that one "at" word.
                val at_index = line.indexOf("at")
                if (at_index != -1) {
                    val white_space: CharSequence? = line.substring(0, at_index)
                    var j = 0
                    var white_space_end = white_space!!.length - 1
                    var eos = false
                    // Trims characters at or below space from both ends of the prefix. The result
                    // is empty exactly when the prefix is all whitespace.
                    while (j <= white_space_end) {
                        val c = white_space.get(if (eos) white_space_end else j)
                        val wc = c.code <= ' '.code
                        if (!eos || !wc) {
                            if (eos) {
                                break
                            }
                            if (wc) {
                                j++
                            } else {
                                eos = true
                            }
                        } else {
                            white_space_end--
                        }
                    }
                    val white_space_string = white_space.subSequence(j, white_space_end + 1).toString()
                    if (white_space_string.isEmpty()) {
                        lines.add(line)
                        first = true
                        continue
                    }
                }

                // After the first frame, the first non-frame line ends the scan, so "Caused by"
                // sections and "... n more" lines are dropped.
                if (first) {
                    break
                }
            }
            return lines
        }

        /**
         * Removes from curr every line that equals the line of last at the
         * same distance from the end of the list.
         *
         * @param curr the frames which are trimmed
         * @param last the frames compared against
         */
        fun removeCommonFrames(
            curr: MutableList<String?>,
            last: MutableList<String?>?
        ) {
            // Walks both lists from the tail. For example, curr [a,x,y] and last [b,x,y] leave
            // curr as [a]. Removing at the current index does not shift the lower indices still to
            // visit.
            var curr_index = curr.size - 1
            // last must not be null.
            var last_index = last!!.size - 1
            while (curr_index >= 0 && last_index >= 0) {
                // drop the line from curr if both lists share it at this position
                val curr_line: String? = curr.get(curr_index)
                val last_line: String? = last.get(last_index)
                if (curr_line == last_line) {
                    curr.removeAt(curr_index)
                }
                curr_index--
                last_index--
            }
        }
    }
}
