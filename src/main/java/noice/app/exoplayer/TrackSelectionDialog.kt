/*
 * Chooses a download's video and audio tracks and returns them to a Callback as
 * TrackSelectionParameters. The dialog shows one TrackSelectionView per type present and builds
 * parameters when OK is pressed. AutoTrackSelector picks without any UI as soon as it is built.
 * Both start from the given parameters and replace overrides only for the types they handle.
 */
package noice.app.exoplayer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.ui.TrackSelectionView

/**
 * Lets the user pick the video and audio tracks to download; the choice is handed back as track
 * selection parameters.
 */
class TrackSelectionDialog : DialogFragment() {

    interface Callback {
        fun onTracksSelected(tracks: TrackSelectionParameters?)
    }

    private var titleId = 0
    private var tracks: Tracks = Tracks.EMPTY
    private var parameters: TrackSelectionParameters? = null
    private var allowAdaptiveSelections = false
    private var allowMultipleOverrides = false
    private var callback: Callback? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Holds views keyed by track type, in the order they were added. Only types that have groups
     * get an entry, and buildParameters changes only those types.
     */
    private val views = LinkedHashMap<Int, TrackSelectionView>()

    companion object {
        private val SUPPORTED_TRACK_TYPES = intArrayOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)

        // True when the tracks include at least one video or audio group, which means the dialog
        // would show something.
        fun hasContent(tracks: Tracks): Boolean = SUPPORTED_TRACK_TYPES.any { type -> tracks.groups.any { it.type == type } }

        fun newInstance(
            titleId: Int,
            tracks: Tracks,
            parameters: TrackSelectionParameters,
            allowAdaptiveSelections: Boolean,
            allowMultipleOverrides: Boolean,
            callback: Callback,
            onDismissListener: DialogInterface.OnDismissListener
        ): TrackSelectionDialog = TrackSelectionDialog().also {
            it.titleId = titleId
            it.tracks = tracks
            it.parameters = parameters
            it.allowAdaptiveSelections = allowAdaptiveSelections
            it.allowMultipleOverrides = allowMultipleOverrides
            it.callback = callback
            it.onDismissListener = onDismissListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val params = parameters
        for (type in SUPPORTED_TRACK_TYPES) {
            val groups = tracks.groups.filter { it.type == type }
            // A type with no groups gets no heading and no view, so its selection stays as it was.
            if (groups.isEmpty()) continue
            content.addView(TextView(context).apply {
                text = if (type == C.TRACK_TYPE_VIDEO) "Video" else "Audio"
            })
            val view = TrackSelectionView(context)
            view.setAllowAdaptiveSelections(allowAdaptiveSelections)
            view.setAllowMultipleOverrides(allowMultipleOverrides)
            // The view starts disabled if the current parameters disable its type. It is given
            // only the overrides whose track group belongs to this type's groups, and null
            // parameters give it none.
            view.init(
                groups,
                params?.disabledTrackTypes?.contains(type) == true,
                params?.overrides?.filterKeys { group -> groups.any { it.mediaTrackGroup == group } } ?: emptyMap<TrackGroup, TrackSelectionOverride>(),
                null,
                null
            )
            views[type] = view
            content.addView(view)
        }
        // OK sends the built parameters to the callback; Cancel only dismisses and never calls the
        // callback.
        return AlertDialog.Builder(context)
            .setTitle(titleId)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onTracksSelected(buildParameters()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun buildParameters(): TrackSelectionParameters? {
        // With no starting parameters there is nothing to build on, and the callback receives
        // null.
        val base = parameters ?: return null
        val builder = base.buildUpon()
        // Each type's old overrides are cleared first, so the view's overrides replace them. A
        // view with no overrides leaves its type with none.
        views.forEach { (type, view) ->
            builder.clearOverridesOfType(type)
            builder.setTrackTypeDisabled(type, view.isDisabled)
            view.overrides.values.forEach { builder.addOverride(it) }
        }
        return builder.build()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether OK or Cancel.
        onDismissListener?.onDismiss(dialog)
    }
}

/**
 * Picks download tracks without asking: per type, the group's best (highest bitrate) supported
 * track, unless the type is disabled. The choice is handed to the callback at once.
 */
class AutoTrackSelector(
    groups: List<Tracks.Group>,
    allowAdaptive: Boolean,
    parameters: TrackSelectionParameters,
    callback: TrackSelectionDialog.Callback
) {
    init {
        val builder = parameters.buildUpon()
        // Groups are collected by type so that one best track is chosen across all groups of a
        // type. Disabled types are skipped and keep their overrides.
        groups.groupBy { it.type }.forEach { (type, typeGroups) ->
            if (parameters.disabledTrackTypes.contains(type)) return@forEach
            var best: Pair<Tracks.Group, Int>? = null
            typeGroups.forEach { group ->
                for (i in 0 until group.length) {
                    if (!group.isTrackSupported(i)) continue
                    val current = best
                    // Unsupported tracks are skipped, and a tie keeps the earlier track. For
                    // example, supported bitrates 500000 and 800000 in one group and 1200000 in
                    // another make the 1200000 track win.
                    if (current == null || group.getTrackFormat(i).bitrate > current.first.getTrackFormat(current.second).bitrate) {
                        best = Pair(group, i)
                    }
                }
            }
            // A type with no supported track gets no override change.
            best?.let { (group, index) ->
                builder.clearOverridesOfType(type)
                // When adaptive is allowed, the override lists every supported track of the
                // winning group, so the best track only decides the group. Otherwise the override
                // holds just that one index.
                val indices = if (allowAdaptive) (0 until group.length).filter { group.isTrackSupported(it) } else listOf(index)
                builder.addOverride(TrackSelectionOverride(group.mediaTrackGroup, indices))
            }
        }
        // The callback fires inside the constructor, as soon as the object is created.
        callback.onTracksSelected(builder.build())
    }
}
