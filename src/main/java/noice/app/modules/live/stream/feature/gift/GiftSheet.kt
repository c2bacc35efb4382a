/*
 * Lets a listener pick and pay for a gift in a room. The room comes parcelled in the arguments, is
 * wrapped in a StreamState, and that state goes to the view model's factory. The wallet observer
 * keeps the shown balance and the gift state's wallet up to date. The fetched gifts become radio
 * buttons that record the choice. Send goes through the view model, which emits an event back; the
 * sheet checks affordability, sends with a fresh message id and, on GiftSent, posts the
 * announcement that room pages filter by room id.
 */
package noice.app.modules.live.stream.feature.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.live.stream.common.StreamState
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.BaseBottomSheetDialogFragment
import unnamed.GiftItemViewState
import unnamed.GiftViewModelFactory
import unnamed.PubNubEventBus
import unnamed.Status
import unnamed.WalletController
import unnamed.liveApiFlow
import java.util.UUID

/**
 * A room's gift sheet: the room's gifts and the coins in the wallet. The chosen gift is sent only
 * when the wallet covers it; the backend takes the coins and the wallet it returns is shown.
 */
class GiftSheet : BaseBottomSheetDialogFragment() {
    @Suppress("DEPRECATION")
    private val streamState by lazy { StreamState(liveRoom = requireArguments().getParcelable(ARG_ROOM)) }
    private val viewModel: GiftViewModel by viewModels { GiftViewModel.provideFactory(GiftViewModelFactory, streamState) }
    private val roomId get() = streamState.liveRoom?.id ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_gifts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val state = viewModel.giftState
        val coins = view.requireViewById<TextView>(R.id.giftCoins)
        val items = view.requireViewById<RadioGroup>(R.id.giftItems)
        val message = view.requireViewById<TextView>(R.id.giftMessage)
        val send = view.requireViewById<Button>(R.id.giftSend)
        // A null wallet shows a balance of 0.
        WalletController.observeWallet(viewLifecycleOwner) { wallet ->
            state.wallet = wallet
            coins.text = getString(R.string.gift_coins, wallet?.balance ?: 0)
        }
        viewModel.getWallet()
        viewLifecycleOwner.lifecycleScope.launch {
            liveApiFlow<ApiResponse<List<Gift>>> { ApiFacade.getGifts(roomId, HashMap(), null) }.collect { resource ->
                state.loading = resource.status == Status.LOADING
                if (resource.status == Status.ERROR) message.text = resource.message
                state.items = ArrayList(resource.data?.data.orEmpty().map { GiftItemViewState(it) })
                items.removeAllViews()
                state.items.forEachIndexed { index, item ->
                    items.addView(RadioButton(requireContext()).apply {
                        text = getString(R.string.gift_item, item.gift?.name ?: "", item.gift?.price ?: 0)
                        // Stores both the item and its index in the gift state; the send event
                        // reads the choice from there.
                        setOnClickListener { state.selectedItem = item; state.selectedIndex = index }
                    })
                }
            }
        }
        send.setOnClickListener { viewModel.onProceedClick() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is GiftViewModel.Event.OnSendGiftProceedClick -> when {
                        // With no gift chosen, Send does nothing.
                        event.item == null -> Unit
                        !viewModel.canAffordGift(event.item, event.quantity) -> message.text = getString(R.string.gift_not_enough_coins)
                        else -> viewModel.sendGift(roomId, event.item, event.quantity, UUID.randomUUID().toString(), event.item.gift?.config?.animation?.type)
                    }
                    GiftViewModel.Event.GiftSent -> {
                        message.text = getString(R.string.gift_sent)
                        // The announcement is posted only after the backend has confirmed the
                        // gift.
                        publishSentGift()
                    }
                    is GiftViewModel.Event.Error -> message.text = event.error
                }
            }
        }
    }

    /**
     * Announces the gift just paid (GiftSheetState.sendingGiftTriplet: gift, quantity, message id)
     * on the room's channel, where the room's gift slides pick it up. No PubNub service is reached
     * here: the message goes to the app's own PubNubEventBus.
     */
    private fun publishSentGift() {
        val (item, quantity, messageId) = viewModel.giftState.sendingGiftTriplet ?: return
        val gift = item.gift
        PubNubEventBus.post(
            GiftMessage(
                id = messageId, roomId = roomId, sender = PrefUtils.getUser(), giftName = gift?.name,
                quantity = quantity.toIntOrNull(), animation = gift?.config?.animation
            )
        )
    }

    companion object {
        private const val ARG_ROOM = "room"

        /**
         * The room is parcelled into the arguments and read back by streamState.
         */
        fun newInstance(room: LiveRoom) = GiftSheet().apply { arguments = bundleOf(ARG_ROOM to room) }
    }
}
