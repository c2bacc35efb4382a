/*
 * Drives gift sending in a live stream room, keeping selection, quantity, wallet and loading flags
 * in the gift state shared through StreamState. The UI sets the quantity, checks affordability,
 * and calls onProceedClick, which emits the current selection as an event; sendGift then builds a
 * GiftRequest, collects the repository flow and updates state per status. Results and UI actions
 * reach observers through one event stream.
 */
package noice.app.modules.live.stream.feature.gift

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.stream.common.StreamState
import unnamed.GiftHolder
import unnamed.GiftRepository
import unnamed.LiveRoomTracker
import unnamed.Status
import unnamed.WalletController
import unnamed.orZero

class GiftViewModel(
    private val repository: GiftRepository,
    private val analytics: LiveRoomTracker,
    val streamState: StreamState
) : ViewModel() {

    /**
     * With default settings there is no replay, so events emitted while no one collects are lost.
     */
    private val eventFlow = MutableSharedFlow<Event>()
    val events = eventFlow.asSharedFlow()

    /**
     * Read once at construction, so this stays the instance StreamState held at that moment.
     */
    val giftState = streamState.giftState

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            state: StreamState,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored, so this factory only ever builds GiftViewModel.
                return assistedFactory.create2(state) as T
            }
        }
    }

    interface AssistedFactory {
        fun create2(streamState: StreamState): GiftViewModel
    }

    sealed interface Event {
        object GiftSent : Event
        data class Error(val error: String) : Event
        data class OnSendGiftProceedClick(
            val item: GiftHolder?,
            val quantity: String?
        ) : Event
    }

    fun getWallet() = viewModelScope.launch {
        WalletController.refreshWallet()
    }

    // The total price (gift price times quantity) must not exceed the wallet balance.
    fun canAffordGift(item: GiftHolder?, quantity: String?): Boolean {
        val gift = item?.gift
        // Example: price 50 with quantity "3" costs 150; a null or non-numeric quantity counts as
        // 1, and a missing gift costs 0, so it always passes.
        val cost = (gift?.price ?: 0) * (quantity?.toIntOrNull() ?: 1)
        val coins = giftState.wallet?.balance ?: 0
        return cost <= coins
    }

    /**
     * Emitting inside viewModelScope lets non-suspending callers send events; the Job is returned.
     */
    fun onEvent(event: Event) = viewModelScope.launch {
        eventFlow.emit(event)
    }

    fun onProceedClick() {
        onEvent(
            Event.OnSendGiftProceedClick(
                giftState.selectedItem,
                giftState.sendGiftQuantity
            )
        )
    }

    fun sendGift(
        roomId: String,
        item: GiftHolder?,
        quantity: String?,
        messageId: String,
        tag: String?
    ) = viewModelScope.launch {
        val giftId = item?.gift?.id
        val giftName = item?.gift?.name ?: ""
        // Uses the same fallback to 1 as canAffordGift, so the checked cost and the sent quantity
        // agree.
        val quantity1 = quantity?.toIntOrNull() ?: 1
        val paidCoins = giftState.wallet?.paidCoins.orZero()
        val bonusCoins = giftState.wallet?.bonusCoins.orZero()
        val giftRequest = GiftRequest(
            giftId,
            messageId,
            giftName,
            quantity1,
            paidCoins,
            bonusCoins
        )
        // Stored before the request starts; it becomes null when no item is given.
        giftState.sendingGiftTriplet = item?.let { Triple(it, quantity1.toString(), messageId) }

        repository.sendGift(roomId, giftRequest, tag).collect { resource ->
            when (resource?.status) {
                // The wallet in the response, when present, replaces the controller's wallet after
                // the event and log.
                Status.SUCCESS -> {
                    giftState.buttonActionLoading = false
                    onEvent(Event.GiftSent)
                    analytics.logGiftSent(streamState.liveRoom, giftState, false, null, streamState.source)
                    resource?.data?.data?.wallet?.let {
                        WalletController.setWallet(it)
                    }
                }
                Status.LOADING -> {
                    giftState.buttonActionLoading = true
                }
                else -> {
                    giftState.buttonActionLoading = false
                    onEvent(Event.Error(resource?.message ?: ""))
                    analytics.logGiftSent(
                        streamState.liveRoom,
                        giftState,
                        false,
                        resource?.message ?: "",
                        streamState.source
                    )
                }
            }
        }
    }

    /**
     * Stored unchecked; later readers parse it and fall back to 1.
     */
    fun setQuantity(quantity: String) {
        giftState.sendGiftQuantity = quantity
    }
}
