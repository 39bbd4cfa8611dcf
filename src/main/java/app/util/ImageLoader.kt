package app.util

import android.content.Context
import android.widget.ImageView

/**
 * Glide wrappers. A missing context is a silent no-op.
 */
object ImageLoader {

    /** Load a head image into [imageView], using the default head portrait for the request options. */
    fun loadHeadImage(context: Context?, path: Any, imageView: ImageView) {
        if (context == null) return
        val op: f.c.a.r.f_2 = f.c.a.r.f_2()
            .c()
            .T(R.mipmap.ic_default_head_portrait)
            .i(R.mipmap.ic_default_head_portrait)
            .h(R.mipmap.ic_default_head_portrait)
        f.c.a.b.s(context).q(path).a(op).x0(f.c.a.n.q.f.c.h(200)).s0(imageView)
    }

    /** Load a plain image into [imageView]. */
    fun loadImage(context: Context?, path: Any, imageView: ImageView) {
        if (context == null) return
        f.c.a.b.s(context).q(path).s0(imageView)
    }
}
