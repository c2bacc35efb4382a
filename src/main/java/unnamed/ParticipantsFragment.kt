/*
 * Lists a room's participants through the LiveListPage base: a flow from liveApiFlow drives the
 * loading state, then either rows or an error message. Room, host and title come from the
 * arguments newInstance sets, and each participant becomes a LiveRow whose tap sends an
 * OpenUserPage live trigger.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.RoomParticipant

/** Everyone in a room: host, speakers and listeners; a tap opens the user's page. */
class ParticipantsFragment : LiveListPage() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing room id is sent as an empty string rather than stopping the load.
        val roomId = args.getString(ARG_ROOM_ID) ?: ""
        val hostId = args.getString(ARG_HOST_ID)
        titleView.text = getString(R.string.participants_title, args.getString(ARG_ROOM_TITLE) ?: "")
        viewLifecycleOwner.lifecycleScope.launch {
            liveApiFlow<ApiResponse<ArrayList<RoomParticipant>>> {
                // Only page 1 with a limit of 100 is requested.
                ApiFacade.getAllParticipants(roomId, hashMapOf("page" to "1", "limit" to "100"))
            }.collect { resource ->
                showLoading(resource.status == Status.LOADING)
                when (resource.status) {
                    // A null body or null list shows the empty text.
                    Status.SUCCESS -> showRows(resource.data?.data.orEmpty().map { row(it, hostId) }, getString(R.string.participants_empty))
                    Status.ERROR -> showMessage(resource.message)
                    Status.LOADING -> Unit
                }
            }
        }
    }

    private fun row(participant: RoomParticipant, hostId: String?): LiveRow {
        val user = participant.user
        // Example: type "speaker" with a user id equal to hostId still gets the host label, while
        // every other row shows its raw type.
        val isHost = participant.type == "host" || (user?.id != null && user.id == hostId)
        // key falls back from user id to participant id to an empty string.
        return LiveRow(
            key = user?.id ?: participant.id ?: "",
            title = user?.displayName ?: user?.userName ?: "",
            subtitle = if (isHost) getString(R.string.participant_host) else participant.type,
            onClick = {
                LiveTrigger.send(LiveTrigger.Event.OpenUserPage(user?.id, arguments?.getString(ARG_SOURCE) ?: "Live_Participants"))
            }
        )
    }

    companion object {
        private const val ARG_ROOM_ID = "roomId"
        private const val ARG_HOST_ID = "hostId"
        private const val ARG_ROOM_TITLE = "roomTitle"
        private const val ARG_SOURCE = "source"

        /** role (the viewer's role in the room) does not change the list; source is the page it was opened from. */
        fun newInstance(roomId: String, hostId: String, roomTitle: String?, role: String?, source: String?): ParticipantsFragment =
            ParticipantsFragment().apply {
                // source is read back from these arguments when a row is tapped, defaulting to
                // Live_Participants when null.
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_HOST_ID, hostId)
                    putString(ARG_ROOM_TITLE, roomTitle)
                    putString(ARG_SOURCE, source)
                }
            }
    }
}
