package app.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.galdarix.ctsq.R

/**
 * Glide wrappers. A missing context is a silent no-op.
 */
object ImageLoader {

    /** Load a head image into [imageView], using the default head portrait for the request options. */
    fun loadHeadImage(context: Context?, path: Any, imageView: ImageView) {
        if (context == null) return
        val op: RequestOptions = RequestOptions()
            .circleCrop()
            .placeholder(R.mipmap.ic_default_head_portrait)
            .error(R.mipmap.ic_default_head_portrait)
            .fallback(R.mipmap.ic_default_head_portrait)
        Glide.with(context).load(path).apply(op).transition(DrawableTransitionOptions.withCrossFade(200)).into(imageView)
    }

    /** Load a plain image into [imageView]. */
    fun loadImage(context: Context?, path: Any, imageView: ImageView) {
        if (context == null) return
        Glide.with(context).load(path).into(imageView)
    }
}
