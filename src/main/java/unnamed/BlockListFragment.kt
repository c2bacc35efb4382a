/*
 * Shows a room's blocked users in pages of 20 and lets each one be unblocked. fetch asks the view
 * model for a page. The results come back as events on a flow collected while the view is started,
 * and onEvent updates the local list and page counter before calling render. Unblocking takes
 * three steps: a row's action asks the view model for a prompt, the prompt event opens a confirm
 * dialog, and the ModerateUser result removes the user.
 */
package unnamed

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.viewmodel.LiveBlockListViewModel

/** Users blocked from a room, each with an unblock action. */
class BlockListFragment : LiveListPage() {

    private val viewModel: LiveBlockListViewModel by viewModels()
    /**
     * Missing arguments give an empty room id, which is still sent in the request.
     */
    private val roomId: String get() = arguments?.getString(ARG_ROOM_ID) ?: ""
    private val users = ArrayList<ModeratedUser>()
    /**
     * The next page to request. It starts at 1 and advances only when a fetch succeeds.
     */
    private var page = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = getString(R.string.block_list_title)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The loading state is collected in a child coroutine so the event collection
                // below runs alongside it. Both stop when the view drops below STARTED and restart
                // when it returns.
                launch { viewModel.uiState.state.collect { showLoading(it.loading) } }
                viewModel.events.collect { onEvent(it) }
            }
        }
        fetch(loadMore = false)
    }

    private fun fetch(loadMore: Boolean) {
        // A fresh load restarts from page 1; loading more reuses the counter that the last success
        // advanced.
        if (!loadMore) page = 1
        viewModel.fetchBlockList(roomId, hashMapOf("page" to page.toString(), "limit" to PAGE_SIZE.toString()), loadMore)
    }

    private fun onEvent(event: LiveBlockListViewModel.Event) {
        when (event) {
            is LiveBlockListViewModel.Event.BlockListFetched -> {
                if (event.error != null) {
                    showMessage(event.error)
                    return
                }
                // A first-page result replaces the list and a load-more appends to it. After two
                // successful fetches, page is 3.
                if (!event.loadMore) users.clear()
                users.addAll(event.blockList.orEmpty())
                page++
                render()
            }
            is LiveBlockListViewModel.Event.UnblockUserPrompt -> confirmUnblock(event.item)
            is LiveBlockListViewModel.Event.ModerateUser -> {
                showLoading(false)
                if (event.success) {
                    // Removal is by user id, so every row with the unblocked user's id disappears.
                    users.removeAll { it.userId == event.item?.userId }
                    render()
                } else {
                    showMessage(event.error ?: getString(R.string.general_error))
                }
            }
            is LiveBlockListViewModel.Event.Loading -> showLoading(event.loading)
            // When the list ends up empty, render runs so the empty message is shown.
            LiveBlockListViewModel.Event.Completed -> if (users.isEmpty()) render()
        }
    }

    private fun render() {
        showRows(users.map { user ->
            LiveRow(
                key = user.userId ?: "",
                title = user.user?.displayName ?: user.user?.userName ?: user.userId ?: "",
                subtitle = user.moderation?.reason,
                action = getString(R.string.live_unblock),
                onAction = { viewModel.promptUnblockUser(user) }
            )
        }, getString(R.string.block_list_empty))
    }

    /**
     * The unblock request is sent only from the dialog's positive button; cancelling leaves the
     * list as it is.
     */
    private fun confirmUnblock(user: BlockedUser) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.block_list_unblock_confirm, user.user?.displayName ?: user.user?.userName ?: ""))
            .setPositiveButton(R.string.live_unblock) { _, _ -> viewModel.unBlockUser(user) }
            .setNegativeButton(R.string.live_cancel, null)
            .show()
    }

    companion object {
        private const val ARG_ROOM_ID = "roomId"
        private const val PAGE_SIZE = 20

        /**
         * The room id travels in the arguments, so it survives the fragment being recreated.
         */
        fun newInstance(roomId: String): BlockListFragment = BlockListFragment().apply {
            arguments = Bundle().apply { putString(ARG_ROOM_ID, roomId) }
        }
    }
}
