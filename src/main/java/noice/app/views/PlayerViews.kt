package noice.app.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import noice.app.R
import noice.app.model.ExoNotificationData
import org.greenrobot.eventbus.EventBus
import unnamed.EventMessage
import unnamed.ResultListener

/**
 * The player sheet's top bar: back, title, the audio/video switch and the menu.
 */
class PlayerToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val back = ImageButton(context).apply {
        setImageResource(R.drawable.ic_arrow_down_white)
        setBackgroundColor(Color.TRANSPARENT)
        contentDescription = context.getString(R.string.player_close)
    }
    private val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 16f
    }
    private val streamSwitch = LinearLayout(context).apply { orientation = HORIZONTAL }
    private val audio = TextView(context).apply { text = context.getString(R.string.player_audio); setPadding(16, 8, 16, 8) }
    private val video = TextView(context).apply { text = context.getString(R.string.player_video); setPadding(16, 8, 16, 8) }
    private val menu = ImageButton(context).apply {
        setImageResource(R.drawable.ic_more_white)
        setBackgroundColor(Color.TRANSPARENT)
        contentDescription = context.getString(R.string.player_menu)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(back)
        addView(title, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        streamSwitch.addView(audio)
        streamSwitch.addView(video)
        addView(streamSwitch)
        addView(menu)
        setSelected("STREAM_TYPE_AUDIO")
    }

    fun setBackClick(action: () -> Unit) = back.setOnClickListener { action() }
    fun setOnAudioClick(action: (View) -> Unit) = audio.setOnClickListener { action(it) }
    fun setOnVideoClick(action: (View) -> Unit) = video.setOnClickListener { action(it) }
    fun setThreeDotListener(action: () -> Unit) = menu.setOnClickListener { action() }
    fun setToolbarBackground(color: Int) = setBackgroundColor(color)
    fun setStreamSwitchVisibility(visibility: Int) { streamSwitch.visibility = visibility }
    fun setToolbarTitle(text: String?) { title.text = text }
    fun setMenuVisible(visible: Boolean) { menu.visibility = if (visible) VISIBLE else GONE }
    fun setTitleGravity(gravity: Int) { title.gravity = gravity }

    /** The switch is offered only for media with a video the user may watch. */
    fun setMedia(data: ExoNotificationData?) {
        video.visibility = if (data?.hasPlayableVideo() == true) VISIBLE else GONE
        setMenuVisible(true)
    }

    /** Marks the stream type shown. */
    fun setSelected(streamType: String) {
        val isVideo = streamType == "STREAM_TYPE_VIDEO"
        audio.setTextColor(if (isVideo) Color.GRAY else Color.WHITE)
        video.setTextColor(if (isVideo) Color.WHITE else Color.GRAY)
    }

    /** The user picked a stream type: it is applied at once. */
    fun selectStreamType(streamType: String) {
        setSelected(streamType)
        EventBus.getDefault().post(EventMessage(streamType, 215, extra = true))
    }
}

/** Holds a companion ad; tells its listener whether an ad image is shown. */
class CompanionAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val slot = FrameLayout(context)
    private var imageListener: ResultListener<Boolean>? = null

    init {
        addView(slot, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        slot.setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                imageListener?.onResult(true)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (slot.childCount == 0) imageListener?.onResult(false)
            }
        })
    }

    fun getSlot(): FrameLayout = slot

    fun reset() {
        slot.removeAllViews()
        imageListener?.onResult(false)
    }

    fun setImageListener(listener: ResultListener<Boolean>) {
        imageListener = listener
    }
}

/** A full-size loading cover for the ad area. */
class AdLoaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    fun showLoading() { visibility = VISIBLE }
    fun hide() { visibility = GONE }
    fun setLayoutBackground(colorRes: Int) = setBackgroundResource(colorRes)
}

/** A short message at the bottom of a view. */
object CustomToast {
    class Builder {
        private var anchor: View? = null
        private var message: String = ""

        fun setAnchor(view: View) = apply { anchor = view }
        fun setMessage(text: String) = apply { message = text }

        fun show() {
            val view = anchor ?: return
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
        }
    }
}
