/*
 * Formats ArrayList values for LogUtils by wrapping the list's own toString output in a labelled
 * string.
 */
package com.galdarix.ctsq

import app.util.log.LogUtils

import java.util.ArrayList

class ArrayListFormatter : LogUtils.Formatter<ArrayList<*>>() {
    override fun format(list: ArrayList<*>): String {
        return "LogUtils Formatter ArrayList { $list }"
    }
}
