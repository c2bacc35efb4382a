/*
 * Shows a fixed menu of three rows for the room whose id LiveTrigger last recorded. Each row sends
 * a LiveTrigger event that opens the raised hands, the participant list or the block list. When no
 * room is recorded, the page shows only the no-room message.
 */
package unnamed

import android.os.Bundle
import android.view.View
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom

/** The host's tools for the room last opened: raised hands, participants and the block list. */
class ManageParticipantsFragment : LiveListPage() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = getString(R.string.manage_participants_title)
        val roomId = LiveTrigger.lastRoomId
        if (roomId == null) {
            showRows(emptyList(), getString(R.string.manage_participants_no_room))
            return
        }
        // Only the id and title are set on this LiveRoom, and it is passed to the raised-hands
        // event.
        val room = LiveRoom(id = roomId, title = LiveTrigger.lastRoomTitle)
        // The empty emptyText has no effect because this list is never empty, so no message shows.
        showRows(listOf(
            LiveRow("requests", getString(R.string.speaker_requests_title, ""), onClick = {
                LiveTrigger.send(LiveTrigger.Event.OpenSpeakerRequest(room))
            }),
            LiveRow("participants", getString(R.string.participants_title, ""), onClick = {
                LiveTrigger.send(LiveTrigger.Event.OpenAllParticipants(LiveTrigger.Quadruple(roomId, null, room.title, null), "Manage_Participants_Page"))
            }),
            LiveRow("blocked", getString(R.string.block_list_title), onClick = {
                LiveTrigger.send(LiveTrigger.Event.OpenLiveBlockList(roomId))
            })
        ), "")
    }
}
