package unnamed

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.Snapshot
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel

/** The raised hands of a room; the host accepts or declines each. */
class SpeakerRequestFragment : LiveListPage() {

    private val viewModel: SpeakerRequestViewModel by viewModels()
    private val roomId: String get() = arguments?.getString(ARG_ROOM_ID) ?: ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = getString(R.string.speaker_requests_title, arguments?.getString(ARG_ROOM_TITLE) ?: "")
        viewModel.loadingState.observe(viewLifecycleOwner) { showLoading(it == true) }
        viewLifecycleOwner.lifecycleScope.launch {
            // No Compose UI runs on this screen to apply the view model's list changes; snapshotFlow sees them once applied.
            val writes = Snapshot.registerGlobalWriteObserver { view.post { Snapshot.sendApplyNotifications() } }
            try { awaitCancellation() } finally { writes.dispose() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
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
                if (dy > 0 && !recyclerView.canScrollVertically(1) && viewModel.loadingState.value != true) {
                    viewModel.getSpeakerRequest(roomId, isRefresh = true)
                }
            }
        })
        if (savedInstanceState == null) viewModel.getSpeakerRequest(roomId)
    }

    companion object {
        private const val ARG_ROOM_ID = "roomId"
        private const val ARG_ROOM_TITLE = "roomTitle"

        fun newInstance(roomId: String, roomTitle: String): SpeakerRequestFragment =
            SpeakerRequestFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_ROOM_TITLE, roomTitle)
                }
            }
    }
}
