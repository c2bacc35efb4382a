/*
 * Holds typed references to the views of the content item layout, each looked up once from a given
 * root. The inflate without a parent calls the three-argument form, which inflates the view
 * detached and adds it to the parent itself when asked, so every path ends in bind.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import noice.app.R

class ContentItemBinding private constructor(val root: View) {
    /**
     * View.requireViewById throws when the id is missing and needs API 28, unlike the ViewCompat
     * lookups in CollectionBinding.
     */
    val clickArea: View = root.requireViewById(R.id.clickArea)
    val squareThumbnail: ImageView = root.requireViewById(R.id.squareThumbnail)
    val audioArtwork: View = root.requireViewById(R.id.audioArtwork)
    val audioThumbnail: ImageView = root.requireViewById(R.id.audioThumbnail)
    val audiobookCover: ImageView = root.requireViewById(R.id.audiobookCover)
    val loadingView: LoadingView = root.requireViewById(R.id.loadingView)
    val titleText: TextView = root.requireViewById(R.id.titleText)
    val subtitleText: TextView = root.requireViewById(R.id.subtitleText)
    val listensIcon: ImageView = root.requireViewById(R.id.listensIcon)
    val listensText: TextView = root.requireViewById(R.id.listensText)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ContentItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ContentItemBinding {
            val view = inflater.inflate(R.layout.content_item, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ContentItemBinding = ContentItemBinding(view)
    }
}
