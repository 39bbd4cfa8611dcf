/*
 * Stand-in for Luban's OnCompressListener (the Luban image compression library is not served by
 * any registry): the callbacks ImagePicker implements.
 */
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    fun onStart()

    fun onSuccess(file: File)

    fun onError(e: Throwable)
}
