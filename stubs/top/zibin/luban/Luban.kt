/*
 * Stand-in for Luban (image compression library, not served by any registry): the builder calls
 * ImagePicker makes. launch() compresses each loaded file to a JPEG in the cache dir on a worker
 * thread (sides halved until the longer is at most 1280 px, quality 60) and calls the listener on
 * the main thread.
 */
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException

class Luban private constructor() {

    class Builder(private val context: Context) {
        private val files = mutableListOf<File>()
        private var listener: OnCompressListener? = null

        fun load(file: File): Builder = apply { files.add(file) }

        fun setCompressListener(listener: OnCompressListener): Builder = apply { this.listener = listener }

        fun launch() {
            val main = Handler(Looper.getMainLooper())
            for (file in files) {
                main.post { listener?.onStart() }
                // A thread per file, so answers may come out of order; Luban runs them serially.
                Thread {
                    val result = try {
                        compress(file)
                    } catch (e: Exception) {
                        e
                    }
                    main.post {
                        if (result is File) listener?.onSuccess(result) else listener?.onError(result as Throwable)
                    }
                }.start()
            }
        }

        /**
         * Every file is recompressed; Luban returns files under its ignoreBy size (100 KB by
         * default) as they are.
         */
        private fun compress(file: File): File {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
            val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IOException("not an image: $file")
            val out = File(context.cacheDir, "luban_${System.nanoTime()}.jpg")
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            bitmap.recycle()
            return out
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }
}
