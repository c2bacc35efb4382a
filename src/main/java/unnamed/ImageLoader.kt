package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.podcast.model.Content

/** Glide loading with a placeholder and a second URL tried when the first fails. */
object ImageLoader {

    fun loadImage(
        view: ImageView?,
        url: String?,
        circle: Boolean = false,
        placeholder: Int = R.drawable.ic_thumb_square,
        fallback: String? = null
    ) {
        view ?: return
        val primary = if (url.isNullOrEmpty()) fallback else url
        var request = Glide.with(view).load(primary).placeholder(placeholder).error(
            if (!fallback.isNullOrEmpty() && fallback != primary) Glide.with(view).load(fallback).placeholder(placeholder)
            else Glide.with(view).load(placeholder)
        )
        if (circle) request = request.transform(CircleCrop())
        request.into(view)
    }

    /** The image blurred, for a page's background. */
    fun loadBlurredImage(url: String?, view: ImageView?) {
        view ?: return
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        Glide.with(view).load(url).transform(BlurTransformation(25)).into(view)
    }

    /** The URL tried when a content's size300 image fails: its larger image. */
    fun getFallback(content: Content?): String? = ImageUtils.getImageUrl(content)

    fun getFallback(content: HomeContent?): String? = ImageUtils.getImageUrl(content)
}
