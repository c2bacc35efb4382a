/*
 * Builds one recommendation card as a FrameLayout that inflates R.layout.recommendation_segment
 * into itself and wraps the result in a RecommendationViewHolder, whose binding every other method
 * writes to. The caller passes a HomeContent to bind2, which sets images, text, badges and click
 * listeners. It then splits into a livestream path that hands off to setLiveData and a non-live
 * path that works out the play or pause icon from isPlaying and the player activity. The
 * highlighted flag must be set through setHighlighted before bind2 runs, because loadImages reads
 * it to choose between the highlight layout and the plain thumbnail.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.utils.PrefUtils

/**
 * Takes only a Context, and init calls initView at once, so the view model, inflated layout and
 * holder all exist before any other method can run.
 */
class RecommendationSegmentView(context: Context) : FrameLayout(context) {

    /**
     * Built over this view itself rather than a RecyclerView row, so itemView here is this
     * FrameLayout and its click listener covers the whole card.
     */
    lateinit var viewHolder : RecommendationViewHolder
    /**
     * Kept from initView for strings, colors, dimensions and activity lookups, including inside
     * click listeners that run later.
     */
    lateinit var ctx : Context
    /**
     * Passed unchanged to ContentPlayer.openContent from each click path; it is read when a click
     * happens, so it may be set after bind2.
     */
    var extraData: ExtraData? = null
    /**
     * Obtained from the hosting activity's ViewModelProvider, so cards in the same activity share
     * one instance.
     */
    lateinit var liveViewModel : LiveViewModel

    /**
     * The binding is looked up through the child with id recommendationSegment, so the inflated
     * layout must contain that id.
     */
    class RecommendationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: RecommendationSegmentBinding = RecommendationSegmentBinding.bind(view.findViewById(R.id.recommendationSegment))
        /**
         * Defaults to false; only setHighlighted changes it, and loadImages reads it through
         * isHighlighted.
         */
        var highlighted : Boolean = false
        fun isHighlighted() : Boolean {
            return highlighted
        }
    }

    init {
        initView(context)
    }

    /**
     * Order matters: inflation adds the layout as children of this view, and only then can the
     * holder find recommendationSegment. DeviceInfo.getActivity must return an AppCompatActivity
     * for this context, or the cast throws.
     */
    fun initView(context: Context) {
        this.ctx = context
        liveViewModel = ViewModelProvider(DeviceInfo.getActivity(context) as AppCompatActivity).get(LiveViewModel::class.java)
        inflate(context, R.layout.recommendation_segment, this)
        viewHolder = RecommendationViewHolder(this)
    }

    /**
     * Matches the card by id against either the player's current entity or the current queue
     * item's catalogId. It says nothing about whether playback is running, which bind2 checks
     * separately through isServicePlaying.
     */
    fun isPlaying(content: HomeContent): Boolean {
        if ((PlayerSettings.getCurrentEntityId() == content.id) || (PlayQueue.getCurrentData()?.catalogId == content.id)) {
            return true
        }
        return false
    }

    fun setPlayIcon(playing: Boolean) {
        if (playing) {
            viewHolder.binding.playButton.setImageResource(R.drawable.ic_pause_black_white)
        } else {
            viewHolder.binding.playButton.setImageResource(R.drawable.ic_play_black_white)
        }
    }

    /**
     * Only one of two image layouts shows at a time. A highlighted video card hides thumbnail and
     * loads both highlightBackground and highlightThumbnail from the large URL. Any other card
     * hides highlightLayout and uses the plain thumbnail. For example, highlighted true with
     * hasVideo false takes the else branch with the ic_thumb_square placeholder.
     */
    fun loadImages(hasVideo: Boolean, largeImageUrl: String?, smallImageUrl: String?) {
        if (viewHolder.isHighlighted() && hasVideo) {
            viewHolder.binding.thumbnail.visibility = View.GONE
            ImageUtils.loadThumbnail(largeImageUrl, viewHolder.binding.highlightBackground, R.drawable.ic_thumb_square)
            ImageUtils.loadImage(viewHolder.binding.highlightThumbnail, largeImageUrl, placeholder = R.drawable.ic_audiobook_default, fallbackUrl = smallImageUrl)
            viewHolder.binding.highlightLayout.visibility = View.VISIBLE
        } else {
            viewHolder.binding.highlightLayout.visibility = View.GONE
            // Video cards get the audiobook placeholder, and others get the square thumbnail
            // placeholder.
            val handlerImage = if (hasVideo) R.drawable.ic_audiobook_default else R.drawable.ic_thumb_square
            ImageUtils.loadImage(viewHolder.binding.thumbnail, largeImageUrl, placeholder = handlerImage, fallbackUrl = smallImageUrl)
            viewHolder.binding.thumbnail.visibility = View.VISIBLE
        }
    }

    /**
     * Called only from bind2's livestream branch, in three passes: status widgets, then host, then
     * speakers. Each status branch sets the visibility of participantCount, liveBadge,
     * scheduleTime and playButton itself, so a card rebound with a different status shows nothing
     * left over.
     */
    private fun setLiveData(content: HomeContent) {
        if (content.status == "live") {
            viewHolder.binding.participantCount.text = DeviceInfo.formatParticipants(content.meta?.participantCount.toString())
            viewHolder.binding.participantCount.visibility = View.VISIBLE
            viewHolder.binding.liveBadge.visibility = View.VISIBLE
            viewHolder.binding.scheduleTime.visibility = View.GONE
            ViewUtils.setVisible(viewHolder.binding.playButton, false)
        } else if (content.status == "upcoming") {
            viewHolder.binding.participantCount.visibility = View.GONE
            ViewUtils.setVisible(viewHolder.binding.playButton, false)
            viewHolder.binding.liveBadge.visibility = View.GONE
            // Expects an ISO UTC timestamp with milliseconds. A start at 14:30 shows as the
            // formatDay text followed by ", 14:30", uppercased with Locale.ROOT so the casing does
            // not change with the device locale.
            if (!content.scheduledTime.isNullOrEmpty()) {
                val time = DurationFormatter.reformat(
                    content.scheduledTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "HH:mm"
                )
                val scheduledTime =
                    (DurationFormatter.formatDay(content.scheduledTime) + ", $time").uppercase(Locale.ROOT)
                viewHolder.binding.scheduleTime.text = scheduledTime
                viewHolder.binding.scheduleTime.visibility = View.VISIBLE
            } else {
                viewHolder.binding.scheduleTime.visibility = View.GONE
            }
        } else {
            viewHolder.binding.participantCount.visibility = View.GONE
            viewHolder.binding.liveBadge.visibility = View.GONE
            viewHolder.binding.scheduleTime.visibility = View.GONE
            ViewUtils.setVisible(viewHolder.binding.playButton, true)
        }

        // The first participant whose type contains "host" is treated as the host. If none
        // matches, both images get the ic_user_profile placeholder and the name reads "@host".
        val hostParticipant = content.roomParticipants?.find {
            StringUtil.contains(
                it.type,
                "host"
            )
        }
        ImageUtils.loadThumbnail(hostParticipant?.user?.originalImage, viewHolder.binding.hostCoverImage, R.drawable.ic_user_profile)
        ImageUtils.loadImage(
            viewHolder.binding.hostProfileImage,
            hostParticipant?.user?.smallImage,
            true,
            R.drawable.ic_user_profile,
            hostParticipant?.user?.originalImage
        )
        val hostUserDetail = hostParticipant?.user
        val currentUser = PrefUtils.getCurrentUser()
        // The null check on the host id keeps a missing host id from matching a missing current
        // user id, which would otherwise label the card with the "you" string.
        if (hostParticipant?.user?.id != null && hostParticipant.user?.id == currentUser?.id) {
            viewHolder.binding.hostName.text = ctx.getString(R.string.you)
        } else {
            viewHolder.binding.hostName.text = "@${hostUserDetail?.userName ?: "host"}"
        }
        viewHolder.binding.hostName.visibility = View.VISIBLE
        viewHolder.binding.hostProfileImage.visibility = View.VISIBLE

        // Every participant whose type contains "speaker" is collected, in list order; only the
        // first two are ever shown.
        val speakers = content.roomParticipants?.filterTo(ArrayList(), {
            StringUtil
                .contains(it.type, "speaker")
        })
        // Both branches rewrite the host image's end constraint, so a rebound card never keeps the
        // previous layout. With speakers, the host image ends at guideLine5 with a dp4 end margin
        // to leave room for speaker avatars. Without them, it stretches to thumbnailLayout's end
        // with no margin.
        if (!speakers.isNullOrEmpty()) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(viewHolder.binding.liveContentLayout)
            constraintSet.connect(R.id.hostProfileImage, ConstraintSet.END, R.id.guideLine5, ConstraintSet.START)
            constraintSet.applyTo(viewHolder.binding.liveContentLayout)
            val params = viewHolder.binding.hostProfileImage.layoutParams as ConstraintLayout.LayoutParams
            // The margin is set on the existing layout params object after the constraint set has
            // been applied.
            params.setMargins(0, 0, ctx.resources.getDimensionPixelSize(R.dimen.dp4), 0)
            // One speaker gets the single large speakerImage and a name, colored light_blue when
            // verified and white otherwise. Two or more show only the first two avatars plus a
            // count; for example, five speakers show speakers 0 and 1 and total_person formatted
            // with 5.
            if (speakers.size == 1) {
                ImageUtils.loadImage(
                    viewHolder.binding.speakerImage,
                    speakers[0].user?.smallImage,
                    true,
                    R.drawable.ic_user_profile,
                    speakers[0].user?.originalImage
                )
                viewHolder.binding.speakerImage.visibility = View.VISIBLE
                viewHolder.binding.speakerName.text = "@${speakers[0].user?.userName}"
                viewHolder.binding.speakerName.visibility = View.VISIBLE
                if (speakers[0].user?.isVerified == true) {
                    viewHolder.binding.speakerName.setTextColor(ColorResolver.getColor(ctx, R.color.light_blue))
                } else {
                    viewHolder.binding.speakerName.setTextColor(ColorResolver.getColor(ctx, R.color.white))
                }
                viewHolder.binding.speakerImage1.visibility = View.GONE
                viewHolder.binding.speakerImage2.visibility = View.GONE
            } else {
                ImageUtils.loadImage(
                    viewHolder.binding.speakerImage1,
                    speakers[0].user?.smallImage,
                    true,
                    R.drawable.ic_user_profile,
                    speakers[0].user?.originalImage
                )
                viewHolder.binding.speakerImage1.visibility = View.VISIBLE
                ImageUtils.loadImage(
                    viewHolder.binding.speakerImage2,
                    speakers[1].user?.smallImage,
                    true,
                    R.drawable.ic_user_profile,
                    speakers[1].user?.originalImage
                )
                viewHolder.binding.speakerImage2.visibility = View.VISIBLE
                // Clears any compound drawables on speakerName, since the count text is shown
                // without one.
                viewHolder.binding.speakerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                if (speakers.size > 0) {
                    viewHolder.binding.speakerName.text = ctx.getString(R.string.total_person, speakers.size)
                    viewHolder.binding.speakerName.setTextColor(ColorResolver.getColor(ctx, R.color.white))
                    viewHolder.binding.speakerName.visibility = View.VISIBLE
                } else {
                    viewHolder.binding.speakerName.visibility = View.GONE
                }
                viewHolder.binding.speakerImage.visibility = View.GONE
            }
        } else {
            val constraintSet = ConstraintSet()
            constraintSet.clone(viewHolder.binding.liveContentLayout)
            constraintSet.connect(R.id.hostProfileImage, ConstraintSet.END, R.id.thumbnailLayout, ConstraintSet.END)
            constraintSet.applyTo(viewHolder.binding.liveContentLayout)
            val params = viewHolder.binding.hostProfileImage.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            viewHolder.binding.speakerImage1.visibility = View.GONE
            viewHolder.binding.speakerImage2.visibility = View.GONE
            viewHolder.binding.speakerName.visibility = View.GONE
            viewHolder.binding.speakerImage.visibility = View.GONE
        }
    }

    /**
     * Only stores the flag. It takes effect at the next loadImages call, which bind2 makes, so
     * call this first.
     */
    fun setHighlighted(value : Boolean) {
        viewHolder.highlighted = value
    }

    /**
     * Showing the badge also forces the pause icon. Hiding it leaves whatever icon was already
     * set, which in bind2 is the one setPlayIcon has just applied.
     */
    fun setBadgeVisible(visible: Boolean) {
        if (visible) {
            setPlayIcon(true)
            viewHolder.binding.playingIndicator.visibility = View.VISIBLE
        } else {
            viewHolder.binding.playingIndicator.visibility = View.GONE
        }
    }

    /**
     * adapterPosition goes into every analytics bundle as segmentPosition. The method is meant to
     * be called again for each new content, because every widget and listener is reassigned.
     */
    fun bind2(content: HomeContent, adapterPosition: Int, segmentName: String?) {
        // Fills a missing original image from the catalog's size300 image, writing into the passed
        // content object itself.
        if (content.imageMeta?.original.isNullOrEmpty()) {
            content.imageMeta?.original = content.catalog?.imageMeta?.size300
        }
        // Both branches pass size300, or an empty string, as the large URL and
        // ImageUtils.getImageUrl as the fallback; only the video flag differs.
        if (DeviceInfo.isVideoCategory(content.category)) {
            loadImages(true, content.imageMeta?.size300 ?: "", ImageUtils.getImageUrl(content))
        } else {
            loadImages(false, content.imageMeta?.size300 ?: "", ImageUtils.getImageUrl(content))
        }
        DeviceInfo.setTitleText(viewHolder.binding.title, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.binding.subTitle.text = content.subTitle
        viewHolder.binding.categoryLabel.text = DeviceInfo.getCategoryLabel(content.category)
        viewHolder.binding.tagText.text = content.tag
        // Tapping anywhere on the card logs an image-click event and then opens the content with
        // the "HomeScreen" position.
        viewHolder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("source", "Home_Page")
            bundle.putString("entityTitle", content.title)
            bundle.putString("entityId", content.id)
            bundle.putString("entityType", content.entityType)
            bundle.putString("entitySubType", content.category)
            bundle.putString("segmentPosition", "$adapterPosition")
            bundle.putString("segmentName", "Rekomendasi")
            AnalyticsLogger.logEvent("rekomendasi_image_clicked", bundle)
            ContentPlayer.openContent(content, content.entityType, content.catalog?.source, "HomeScreen", extraData = extraData)
        }
        // The badge shows when source contains any of the three words, ignoring case. A livestream
        // category always hides it.
        if (content.category != "livestream"){
            if (StringUtil.contains(content.source, "exclusive", true) || StringUtil.contains(
                    content.source,
                    "original", true
                ) || StringUtil.contains(
                    content.source,
                    "special", true
                )) {
                viewHolder.binding.exclusiveBadge.visibility = View.VISIBLE
            } else {
                viewHolder.binding.exclusiveBadge.visibility = View.GONE
            }
        } else {
            viewHolder.binding.exclusiveBadge.visibility = View.GONE
        }
        // For livestream entities, the play button does nothing while the status is upcoming or
        // live. A logged-out user is sent to the login handling, if a player activity is found.
        // Anyone else opens the content with autoPlay.
        if (content.entityType == "livestream") {
            viewHolder.binding.playButton.setOnClickListener {
                if (content.status == "upcoming" || content.status == "live") {
                    return@setOnClickListener
                } else if (!PrefUtils.isLoggedIn()) {
                    val baseActivity  = DeviceInfo.getBasePlayerActivity(ctx)
                    if (baseActivity != null) baseActivity.handleUserNotLoggedIn(source = "recommendasi")
                    return@setOnClickListener
                }
                ContentPlayer.openContent(
                    content, category = content.category, source = "recommendasi", position = "Home"
                ,autoPlay = true, extraData = extraData)
            }
        } else {
            // The network check comes first, so offline taps only show a message and log nothing.
            viewHolder.binding.playButton.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(ctx)) {
                    DeviceInfo.showMessage(viewHolder.binding, ctx.getString(R.string.this_action_requires_internet))
                    return@setOnClickListener
                }
                if (content.category != "livestream") {
                    // If this card is the current item, the button goes through PlayButtonBuilder.
                    // With video enabled, it calls show(ctx, false) and logs a pause event;
                    // otherwise it calls show(ctx, true) and logs a play event. A card that is not
                    // current logs a play event and opens the content.
                    if (isPlaying(content)) {
                        if (PlayerSettings.isVideoEnabled()) {
                            val player = PlayButtonBuilder.Builder()
                            player.show(ctx,false)
                            val bundle = Bundle()
                            bundle.putString("source", "Home_Page")
                            bundle.putString("entityTitle", content.title ?: "")
                            bundle.putString("entityId", content.id ?: "")
                            bundle.putString("entityType", content.entityType ?: "")
                            bundle.putString("entitySubType", content.category ?: "")
                            bundle.putString("segmentPosition", "$adapterPosition")
                            bundle.putString("segmentName", "Rekomendasi")
                            AnalyticsLogger.logEvent("rekomendasi_pause_clicked", bundle)
                        } else {
                            val player = PlayButtonBuilder.Builder()
                            player.show(ctx,true)
                            val bundle = Bundle()
                            bundle.putString("source", "Home_Page")
                            bundle.putString("entityTitle", content.title ?: "")
                            bundle.putString("entityId", content.id ?: "")
                            bundle.putString("entityType", content.entityType ?: "")
                            bundle.putString("entitySubType", content.category)
                            bundle.putString("segmentPosition", "$adapterPosition")
                            bundle.putString("segmentName", "Rekomendasi")
                            AnalyticsLogger.logEvent("rekomendasi_play_clicked", bundle)
                        }
                    } else {
                        val bundle = Bundle()
                        bundle.putString("source", "Home_Page")
                        bundle.putString("entityTitle", content.title ?: "")
                        bundle.putString("entityId", content.id ?: "")
                        bundle.putString("entityType", content.entityType ?: "")
                        bundle.putString("entitySubType", content.category)
                        bundle.putString("segmentPosition", "$adapterPosition")
                        bundle.putString("segmentName", "Rekomendasi")
                        AnalyticsLogger.logEvent("rekomendasi_play_clicked", bundle)
                        ContentPlayer.openContent(
                            content,content.entityType, "content_recommendation","Home",
                            true, extraData)
                    }
                }
            }
        }
        // This runs after loadImages, so for livestreams the thumbnail that loadImages may have
        // shown is hidden again in favor of liveLayout.
        if (content.category == "livestream") {
            viewHolder.binding.liveLayout.visibility = View.VISIBLE
            viewHolder.binding.thumbnail.visibility = View.GONE
            if (content.status == "upcoming") {
                ViewUtils.setVisible(viewHolder.binding.playButton, false)
            } else {
                // Non-upcoming livestreams use the plain ic_play_black drawable here; setLiveData
                // may still hide the button for live status.
                viewHolder.binding.playButton.setImageDrawable(ColorResolver.getDrawable(ctx, R.drawable.ic_play_black))
            }
            setLiveData(content)
        } else {
            ViewUtils.setVisible(viewHolder.binding.playButton, true)
            viewHolder.binding.liveLayout.visibility = View.GONE
            viewHolder.binding.thumbnail.visibility = View.VISIBLE
            // The pause icon needs two things: the card must match the current item, and the
            // player activity must report its service as playing. If no activity is found, the
            // card counts as not playing.
            val isPlaying = if (isPlaying(content)) {
                val baseActivity  = DeviceInfo.getBasePlayerActivity(ctx)
                if (baseActivity != null) baseActivity.isServicePlaying() else false
            } else false
            setPlayIcon(isPlaying)
            // This comes after setPlayIcon, so a content item with showLoader set ends with the
            // pause icon and the playing indicator shown.
            setBadgeVisible(content.showLoader)
        }
    }
}
