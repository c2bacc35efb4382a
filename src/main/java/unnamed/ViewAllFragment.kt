/*
 * Lists every live room from the live page's segments and opens a room's detail page on tap; a
 * subclass reuses the whole flow under another title. On view creation the fragment reads the
 * previous screen and extra data from arguments built by the companion's args. It then collects
 * the segment request's resource flow and shows loading, rows or the error message for each
 * emission.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.live.event.LiveTrigger

/** All live rooms of the live page's segments; a tap opens the room's detail page. */
open class ViewAllFragment : LiveListPage() {

    /**
     * Subclasses override only this to change the heading; onViewCreated reads it once.
     */
    protected open val titleRes: Int get() = R.string.live_all_rooms_title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = getString(titleRes)
        val previousScreen = arguments?.getString(ARG_PREVIOUS_SCREEN)
        @Suppress("DEPRECATION")
        val extraData = arguments?.getParcelable<ExtraData>(ARG_EXTRA_DATA)
        // This runs in the view's lifecycle scope, so collection stops when the view is destroyed,
        // even if the fragment itself lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            liveApiFlow<ApiResponse<List<HomeSegment>>> {
                ApiFacade.getHomeSegments(hashMapOf("page" to "livestream"))
            }.collect { resource ->
                showLoading(resource.status == Status.LOADING)
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Rooms from all segments are flattened into one list, and duplicate ids
                        // are dropped, keeping the first. For example, segments [a, b] and [b, c]
                        // give a, b, c. Rooms with a null id count as one id, so only the first of
                        // them remains.
                        val rooms = resource.data?.data.orEmpty().flatMap { it.content.orEmpty() }.distinctBy { it.id }
                        showRows(rooms.map { row(it, previousScreen, extraData) }, getString(R.string.live_rooms_empty))
                    }
                    Status.ERROR -> showMessage(resource.message)
                    Status.LOADING -> Unit
                }
            }
        }
    }

    /**
     * A room with status "live" gets the live-now text as its subtitle; any other status shows its
     * scheduled time. A null id becomes an empty key and a null title an empty title.
     */
    private fun row(room: HomeContent, previousScreen: String?, extraData: ExtraData?) = LiveRow(
        key = room.id ?: "",
        title = room.title ?: "",
        subtitle = if (room.status == "live") getString(R.string.live_now) else room.scheduledTime,
        onClick = {
            LiveTrigger.send(LiveTrigger.Event.OpenLiveDetailPage(room.id, room.title, "Live_AllRoom", previousScreen, extraData))
        }
    )

    companion object {
        const val ARG_PREVIOUS_SCREEN = "previousScreen"
        const val ARG_EXTRA_DATA = "extraData"

        // JelajahFragment builds its arguments here too, so both fragments read the same keys.
        fun args(previousScreen: String?, extraData: ExtraData?) = Bundle().apply {
            putString(ARG_PREVIOUS_SCREEN, previousScreen)
            putParcelable(ARG_EXTRA_DATA, extraData)
        }

        fun newInstance(previousScreen: String?, extraData: ExtraData?): ViewAllFragment =
            ViewAllFragment().apply { arguments = args(previousScreen, extraData) }
    }
}

/** The newer live listing ("Jelajah", explore): the same rooms under its own title. */
class JelajahFragment : ViewAllFragment() {
    override val titleRes: Int get() = R.string.live_explore_title

    companion object {
        fun newInstance(previousScreen: String?, extraData: ExtraData?): JelajahFragment =
            JelajahFragment().apply { arguments = ViewAllFragment.args(previousScreen, extraData) }
    }
}
