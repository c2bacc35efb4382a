/*
 * Holds a room's pending speaker requests as a Compose state list, pages through them, and exposes
 * loading as LiveData. getSpeakerRequest and searchSpeakerRequest share page and hasMore. A call
 * without isRefresh restarts at page 1, and a refresh call fetches the next page. Each successful
 * page advances the counter and appends to the list. updateSpeakerRequest removes a participant
 * once the repository accepts the new hand status, and inviteUsers logs one analytics event per
 * selected user before sending one invite with all their ids.
 */
package noice.app.modules.live.viewmodel

import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.search.model.SearchResult
import unnamed.AnalyticsLogger
import unnamed.ResourceStatus
import unnamed.SpeakerRepository
import unnamed.SpeakerRequestSource

class SpeakerRequestViewModel(
    private val speakerRepository: SpeakerRepository
) : ViewModel() {

    val speakerRequests = mutableStateListOf<RoomParticipant>()
    val loadingState = MutableLiveData(false)

    val speakerRequestSource = SpeakerRequestSource()
    var page = 1
    val pageSize = 25
    /**
     * Becomes false once a page returns fewer than pageSize items; refresh calls then stop without
     * fetching until a non-refresh call resets it.
     */
    private var hasMore = true

    /**
     * isRefresh true loads the next page; false restarts at page 1. Only a SUCCESS emission with
     * data or an ERROR clears loadingState, so other statuses leave it true.
     */
    fun getSpeakerRequest(roomId: String, isRefresh: Boolean = false) = viewModelScope.launch {
        loadingState.value = true

        if (!isRefresh) {
            page = 1
            hasMore = true
        }

        if (!hasMore) { loadingState.value = false; return@launch }

        val queryMap = HashMap<String, String>().apply {
            put("page", page.toString())
            put("limit", pageSize.toString())
        }

        speakerRequestSource.fetch(queryMap, roomId).collect { result ->
            if (result?.status == ResourceStatus.SUCCESS && result.data?.data != null) {
                // With pageSize 25, a page of 10 items marks the end, while exactly 25 keeps
                // paging; if the total is 50, page 3 returns 0 items and then ends it.
                if ((result.data.data.size) < pageSize) hasMore = false

                // Page 1 replaces the list so a restart drops stale entries; later pages append.
                if (page == 1) speakerRequests.clear()
                speakerRequests.addAll(result.data.data)

                loadingState.value = false
                // Advanced only after a successful page, so an error leaves the same page to be
                // requested by the next refresh call.
                page++
            } else if (result?.status == ResourceStatus.ERROR) {
                loadingState.value = false
            }
        }
    }

    /**
     * Shares page and hasMore with getSpeakerRequest, so start a new query with isRefresh false to
     * reset paging; a null or empty query omits q.
     */
    fun searchSpeakerRequest(roomId: String, isRefresh: Boolean = false, query: String? = null) = viewModelScope.launch {
        loadingState.value = true

        val queryMap = HashMap<String, String>().apply {
            if (!query.isNullOrEmpty()) put("q", query)
        }

        if (!isRefresh) {
            page = 1
            hasMore = true
        }

        if (!hasMore) { loadingState.value = false; return@launch }

        queryMap["page"] = page.toString()
        queryMap["limit"] = pageSize.toString()

        speakerRequestSource.fetch(queryMap, roomId).collect { result ->
            if (result?.status == ResourceStatus.SUCCESS && result.data?.data != null) {
                if ((result.data.data.size) < pageSize) hasMore = false

                if (page == 1) speakerRequests.clear()
                speakerRequests.addAll(result.data.data)

                loadingState.value = false
                page++
            } else if (result?.status == ResourceStatus.ERROR) {
                loadingState.value = false
            }
        }
    }


    fun updateSpeakerRequest(
        roomId: String,
        participant: RoomParticipant,
        status: String
    ) = viewModelScope.launch {
        val updateRaiseHand = UpdateRaiseHand(status)

        speakerRepository.updateHand(updateRaiseHand, roomId, participant.user?.id ?: "")
            .collect { result ->
                if (result?.status == ResourceStatus.SUCCESS && result.data?.data != null) {
                    // Matches by user id rather than by object, so a different instance for the
                    // same user still removes the listed entry.
                    speakerRequests.find { it.user?.id == participant.user?.id }?.let {
                        speakerRequests.remove(it)
                    }
                } else if (result?.status == ResourceStatus.ERROR) {
                }
            }
    }

    fun inviteUsers(
        roomTitle: String,
        roomId: String,
        searchResultSelected: ArrayList<SearchResult>,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) = viewModelScope.launch {
        val userIds = ArrayList<String>()

        // Each selected user gets its own analytics event; a missing user id is sent as an empty
        // string both in the event and in the invite list.
        searchResultSelected.forEach { searchResult ->
            val userId = searchResult?.user?.id ?: ""
            userIds.add(userId)

            val params = Bundle().apply {
                putString("roomName", roomTitle)
                putString("roomId", roomId)
                putString("speakerUserId", userId)
                putString("speakerUsername", searchResult?.user?.userName ?: "")
                putString("speakerName", searchResult?.user?.displayName ?: "")
            }
            AnalyticsLogger.logEvent("live_speaker_invited", params)
        }

        val inviteUser = InviteUser(userIds)
        // The callbacks fire only on SUCCESS with data or on ERROR; other statuses call neither.
        speakerRepository.invite(inviteUser, roomId).collect { result ->
            if (result?.status == ResourceStatus.SUCCESS && result.data?.data != null) {
                onSuccess()
            } else if (result?.status == ResourceStatus.ERROR) {
                onFailure()
            }
        }
    }

}
