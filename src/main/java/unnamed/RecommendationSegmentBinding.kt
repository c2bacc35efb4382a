/*
 * Holds the views of one recommendation segment item: a plain thumbnail, a highlight frame, a live
 * frame with host and speaker images, badges and counts, and the title, subtitle and play button.
 * All of them are looked up by id once, in the constructor. requireViewById throws on a missing
 * id, so a view of another layout fails at bind time rather than at first use. The only way to
 * build the binding is bind, which expects an already inflated view.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import noice.app.R

class RecommendationSegmentBinding private constructor(val root: View) {
    val categoryLabel: TextView = root.requireViewById(R.id.categoryLabel)
    val tagText: TextView = root.requireViewById(R.id.tagText)
    val thumbnail: ImageView = root.requireViewById(R.id.thumbnail)
    val highlightLayout: FrameLayout = root.requireViewById(R.id.highlightLayout)
    val highlightBackground: ImageView = root.requireViewById(R.id.highlightBackground)
    val highlightThumbnail: ImageView = root.requireViewById(R.id.highlightThumbnail)
    val liveLayout: FrameLayout = root.requireViewById(R.id.liveLayout)
    val liveContentLayout: ConstraintLayout = root.requireViewById(R.id.liveContentLayout)
    val hostCoverImage: ImageView = root.requireViewById(R.id.hostCoverImage)
    val hostProfileImage: ImageView = root.requireViewById(R.id.hostProfileImage)
    val speakerImage: ImageView = root.requireViewById(R.id.speakerImage)
    val speakerImage1: ImageView = root.requireViewById(R.id.speakerImage1)
    val speakerImage2: ImageView = root.requireViewById(R.id.speakerImage2)
    val hostName: TextView = root.requireViewById(R.id.hostName)
    val speakerName: TextView = root.requireViewById(R.id.speakerName)
    val liveBadge: TextView = root.requireViewById(R.id.liveBadge)
    val participantCount: TextView = root.requireViewById(R.id.participantCount)
    val scheduleTime: TextView = root.requireViewById(R.id.scheduleTime)
    val playingIndicator: ImageView = root.requireViewById(R.id.playingIndicator)
    val exclusiveBadge: TextView = root.requireViewById(R.id.exclusiveBadge)
    val title: TextView = root.requireViewById(R.id.title)
    val subTitle: TextView = root.requireViewById(R.id.subTitle)
    val playButton: ImageView = root.requireViewById(R.id.playButton)

    companion object {
        @JvmStatic
        fun bind(view: View?): RecommendationSegmentBinding = RecommendationSegmentBinding(requireNotNull(view))
    }
}
