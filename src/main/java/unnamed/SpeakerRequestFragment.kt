/*
 * Lists a room's raised hands and lets the host accept, decline, search or page through them, and
 * invite users to speak. Rows are built from the view model's snapshot-state list, observed
 * through snapshotFlow. For that to emit, a global write observer applies snapshot changes on the
 * main thread while the view lives. Invitations load one page of the room's users, let the host
 * pick in a multi-choice dialog, and hand the picks to the view model.
 */
package unnamed

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.Snapshot
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel
import noice.app.modules.search.model.SearchResult

/** The raised hands of a room; the host searches them by name, accepts or declines each, and invites users to speak. */
class SpeakerRequestFragment : LiveListPage() {

    private val viewModel: SpeakerRequestViewModel by viewModels()
    /**
     * A missing argument gives an empty room id, which is then sent in every request.
     */
    private val roomId: String get() = arguments?.getString(ARG_ROOM_ID) ?: ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = getString(R.string.speaker_requests_title, arguments?.getString(ARG_ROOM_TITLE) ?: "")
        viewModel.loadingState.observe(viewLifecycleOwner) { showLoading(it == true) }
        val search = view.requireViewById<EditText>(R.id.liveListSearch)
        search.visibility = View.VISIBLE
        // Any editor action on the field starts a search; the action type is not checked.
        search.setOnEditorActionListener { _, _, _ -> viewModel.searchSpeakerRequest(roomId, query = search.text.toString()); true }
        view.requireViewById<Button>(R.id.liveListInvite).apply { visibility = View.VISIBLE; setOnClickListener { pickInvitees() } }
        viewLifecycleOwner.lifecycleScope.launch {
            // No Compose UI runs on this screen to apply the view model's list changes; snapshotFlow sees them once applied.
            val writes = Snapshot.registerGlobalWriteObserver { view.post { Snapshot.sendApplyNotifications() } }
            // The observer stays registered until the view's lifecycle scope is cancelled, then
            // the finally block disposes it.
            try { awaitCancellation() } finally { writes.dispose() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // toList copies the state list, so snapshotFlow compares plain lists and emits only
            // when the contents differ. Each emission rebuilds every row.
            snapshotFlow { viewModel.speakerRequests.toList() }.collect { requests ->
                showRows(requests.map { participant ->
                    LiveRow(
                        key = participant.user?.id ?: "",
                        title = participant.user?.displayName ?: participant.user?.userName ?: "",
                        subtitle = participant.user?.userName?.let { "@$it" },
                        action = getString(R.string.live_accept),
                        onAction = { viewModel.updateSpeakerRequest(roomId, participant, "accepted") },
                        secondAction = getString(R.string.live_decline),
                        onSecondAction = { viewModel.updateSpeakerRequest(roomId, participant, "rejected") }
                    )
                }, getString(R.string.speaker_requests_empty))
            }
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next load starts only when scrolling down has reached the bottom and no load
                // is already running.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && viewModel.loadingState.value != true) {
                    viewModel.searchSpeakerRequest(roomId, isRefresh = true, query = search.text.toString())
                }
            }
        })
        // Data is requested only on first creation. After recreation, the view model keeps its
        // list.
        if (savedInstanceState == null) viewModel.getSpeakerRequest(roomId)
    }

    /** The room's users to pick from; the picked ones are invited to speak. */
    private fun pickInvitees() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first 100 users are offered. LOADING values are ignored.
            liveApiFlow<ApiResponse<ArrayList<RoomParticipant>>> {
                ApiFacade.getUserList(hashMapOf("page" to "1", "limit" to "100"), roomId)
            }.collect { resource ->
                if (resource.status == Status.SUCCESS) invite(resource.data?.data.orEmpty().mapNotNull { it.user })
                else if (resource.status == Status.ERROR) showMessage(resource.message)
            }
        }
    }

    private fun invite(users: List<User>) {
        // The checked flags share indexes with users, so index i in the dialog is users[i].
        val picked = BooleanArray(users.size)
        AlertDialog.Builder(requireContext())
            .setMultiChoiceItems(users.map { it.displayName ?: it.userName ?: "" }.toTypedArray(), picked) { _, i, on -> picked[i] = on }
            .setPositiveButton(R.string.live_invite) { _, _ ->
                val selected = ArrayList(users.filterIndexed { i, _ -> picked[i] }.map { SearchResult(type = "user", user = it) })
                viewModel.inviteUsers(arguments?.getString(ARG_ROOM_TITLE) ?: "", roomId, selected,
                    { showMessage(getString(R.string.live_invite_sent)) }, { showMessage(getString(R.string.live_invite_failed)) })
            }
            .setNegativeButton(R.string.live_cancel, null)
            .show()
    }

    companion object {
        private const val ARG_ROOM_ID = "roomId"
        private const val ARG_ROOM_TITLE = "roomTitle"

        /**
         * The room id and title travel as arguments, so they survive when the fragment is
         * recreated.
         */
        fun newInstance(roomId: String, roomTitle: String): SpeakerRequestFragment =
            SpeakerRequestFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_ROOM_TITLE, roomTitle)
                }
            }
    }
}
