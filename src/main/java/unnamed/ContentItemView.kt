/*
 * Shows one home content entry as a card: the view inflates its layout on construction and wraps
 * itself in a RecyclerView view holder. bind installs the click listener, picks an artwork layout
 * through bindArtwork, then sets title, subtitle and listen count. The listener reads extraData
 * only when tapped, so setExtraData may run before or after bind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent

class ContentItemView(
    context: Context,
    private var label: String?
) : FrameLayout(context) {
    private lateinit var viewContext: Context
    private lateinit var binding: ContentItemBinding
    lateinit var viewHolder: ItemViewHolder
    /**
     * Read inside the click listener at tap time rather than captured when bind runs.
     */
    private var extraData: ExtraData? = null

    fun setExtraData(data: ExtraData?) {
        this.extraData = data
    }

    init {
        initView(context)
    }

    fun initView(context: Context) {
        viewContext = context
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding = ContentItemBinding.inflate(LayoutInflater.from(context))
        this.addView(binding.root)

        viewHolder = ItemViewHolder(this)
    }

    fun bindArtwork(content: HomeContent?) {
        // Only these two type strings select the audio layout; a null content or type falls to the
        // square branch with a null image URL.
        val isAudioContent = content?.type == "audioseries" || content?.type == "audiobook"
        
        // Each branch hides the other layout, so a view rebound from one kind of content to the
        // other never shows both.
        if (isAudioContent) {
            // Audio series and audiobooks use the audio artwork layout
            binding.squareThumbnail.visibility = View.GONE
            
            ImageLoader.loadImage(
                binding.audioThumbnail,
                content?.imageMeta?.size300,
                placeholder = R.drawable.ic_thumb_square,
                fallback = ImageLoader.getFallback(content)
            )
            
            // Loads the same size300 image as the thumbnail, with a different placeholder.
            ImageLoader.loadImage(
                binding.audiobookCover,
                content?.imageMeta?.size300,
                placeholder = R.drawable.ic_audiobook_default,
                fallback = ImageLoader.getFallback(content)
            )
            
            // Clears loading as soon as the loads are requested, not when the images finish.
            setLoading(false)
            binding.audioArtwork.visibility = View.VISIBLE
        } else {
            binding.audioArtwork.visibility = View.GONE
            
            ImageLoader.loadImage(
                binding.squareThumbnail,
                content?.imageMeta?.size300,
                placeholder = R.drawable.ic_thumb_square,
                fallback = ImageLoader.getFallback(content)
            )
            
            setLoading(false)
            binding.squareThumbnail.visibility = View.VISIBLE
        }
    }

    fun bind(content: HomeContent?, source: String?) {
        // Each bind replaces the listener, which captures this call's content and source; a null
        // source is sent as an empty string.
        binding.clickArea.setOnClickListener {
            // Only content with an id can be opened
            if (content != null && content.id != null) {
                PlaybackHelper.openContent(
                    content = content,
                    parentType = content.entityType,
                    collectionName = content.catalog?.source,
                    source = source ?: "",
                    extraData = extraData
                )
            }
        }

        bindArtwork(content)

        binding.titleText.text = content?.title
        binding.subtitleText.text = content?.subTitle

        // A missing meta, aggregations or listens value counts as 0, which hides the text and the
        // icon together.
        val listens = content?.meta?.aggregations?.listens ?: 0
        if (listens == 0) {
            binding.listensText.visibility = View.GONE
            binding.listensIcon.visibility = View.GONE
        } else {
            binding.listensText.text = DeviceInfo.formatCount(listens)
            binding.listensText.visibility = View.VISIBLE
            binding.listensIcon.visibility = View.VISIBLE
        }
    }

    fun setLoading(isLoading: Boolean) {
        binding.loadingView.setLoading(isLoading)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
