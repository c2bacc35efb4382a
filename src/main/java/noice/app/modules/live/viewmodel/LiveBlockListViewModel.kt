/*
 * Loads a room's block list and unblocks users, turning repository results into changes to a
 * shared BlockListUiState and one-off events on a shared flow. fetchBlockList stores the room id
 * and passes each emitted resource to BlockListCollector. unBlockUser reuses that stored id, so it
 * should follow a fetch. Both collectors report through onEvent, which launches a separate
 * coroutine per event.
 */
package noice.app.modules.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.enums.Moderate
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.rest.Resource
import unnamed.BlockListUiState
import unnamed.BlockedUser
import unnamed.DataEnvelope
import unnamed.LiveBlockRepository
import unnamed.ResourceStatus

class LiveBlockListViewModel(private val repository: LiveBlockRepository) : ViewModel() {

    /**
     * Changed in place through its setters from the IO-dispatched collector, with commit() closing
     * each status branch.
     */
    var uiState = BlockListUiState()
    /**
     * Empty until the first fetch; holds only the most recently fetched room.
     */
    private var roomId = ""

    fun fetchBlockList(roomId: String, map: HashMap<String, String>, loadMore: Boolean) =
        viewModelScope.launch(Dispatchers.IO) {
            // Set before collecting, so an unblock issued while the list is still loading already
            // targets this room.
            this@LiveBlockListViewModel.roomId = roomId
            repository.getBlockList(roomId, map).collect(BlockListCollector(this@LiveBlockListViewModel, loadMore))
        }

    /**
     * Default settings give no replay, so events emitted while nothing collects are dropped rather
     * than delivered later.
     */
    val events = MutableSharedFlow<Event>()
    /**
     * Returns the launched Job at once; callers never wait for the event to be delivered.
     */
    fun onEvent(event: Event) = viewModelScope.launch { events.emit(event) }

    fun promptUnblockUser(item: BlockedUser) {
        onEvent(Event.UnblockUserPrompt(item))
    }

    fun unBlockUser(item: BlockedUser) = viewModelScope.launch(Dispatchers.IO) {
        // The moderator id and reason are carried over from the blocked entry and are both null
        // when it has no moderation.
        val moderation = Moderation(item.moderation?.moderatorId, Moderate.ALLOWED.action, item.moderation?.reason)
        // Updates the user's entry in the room last fetched; a missing user id is sent as an empty string.
        repository.unblockUser(roomId, moderation, item.userId ?: "").asFlow()
            .collect(UnblockCollector(this@LiveBlockListViewModel, item))
    }

    sealed class Event {
        data class BlockListFetched(val blockList: List<ModeratedUser>?, val loadMore: Boolean, val error: String?) : Event()
        data class UnblockUserPrompt(val item: BlockedUser) : Event()
        data class ModerateUser(
            val success: Boolean,
            val error: String? = null,
            val item: BlockedUser? = null
        ) : Event()
        data class Loading(val loading: Boolean) : Event()
        /**
         * Sent after every block-list status, including LOADING.
         */
        object Completed : Event()
    }

    // Applies block-list results to the UI state; any status other than success or loading is reported as an error.
    private class BlockListCollector(private val model: LiveBlockListViewModel, private val loadMore: Boolean) : FlowCollector<Resource<DataEnvelope<List<ModeratedUser>>>?> {
        override suspend fun emit(resource: Resource<DataEnvelope<List<ModeratedUser>>>?) {
            with(model.uiState) {
                when (resource?.status) {

                    ResourceStatus.SUCCESS -> {
                        val data = resource?.data
                        // A null or empty page clears the items (unless it is a load-more) and sends
                        // no BlockListFetched event, so the page count keeps its previous value.
                        if (data?.data != null && data.data.isNotEmpty()) {
                            setPageCount(data.meta?.total)
                            model.onEvent(Event.BlockListFetched(data.data, loadMore, null))
                        } else if (!loadMore) setItems(arrayListOf())

                        setLoading(false)
                        model.onEvent(Event.Completed)
                        commit()
                    }

                    ResourceStatus.LOADING -> {
                        setLoading(true)
                        model.onEvent(Event.Completed)
                        commit()
                    }
                    else -> {
                        // A null resource has a null status and ends up here; a missing message is
                        // sent as an empty string, so the error field is never null on this path.
                        model.onEvent(Event.BlockListFetched(null, loadMore, resource?.message ?: ""))
                        setLoading(false)
                        model.onEvent(Event.Completed)
                        commit()
                    }
                }
            }
        }
    }

    /**
     * Reports unblock progress only through events and never touches uiState. Success carries the
     * item, and failure carries only the message.
     */
    private class UnblockCollector(private val model: LiveBlockListViewModel, private val item: BlockedUser) :
        FlowCollector<Resource<DataEnvelope<Any?>>?> {
        override suspend fun emit(resource: Resource<DataEnvelope<Any?>>?) {
            with(model) {
                when (resource?.status) {

                    ResourceStatus.SUCCESS -> {
                        model.onEvent(Event.ModerateUser(true, item = item))
                    }

                    ResourceStatus.LOADING -> {
                        // No matching Loading(false) is sent from this collector; the ModerateUser
                        // event is the only end signal.
                        model.onEvent(Event.Loading(true))
                    }
                    else -> {
                        // A null resource is also reported here as a failure, with a null message.
                        model.onEvent(Event.ModerateUser(false, resource?.message))
                    }
                }
            }
        }
    }
}
