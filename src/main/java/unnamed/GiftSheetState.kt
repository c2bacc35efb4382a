/*
 * Holds the observable state of a gift-sending sheet: the item list, current selection, loading
 * flags, quantity to send and wallet balance. Constructor arguments only seed the starting values.
 * After that, each property is read and written through bindableDelegate with its generated BR id,
 * so data-binding layouts observing this BaseObservable can refresh when a value changes.
 */
package unnamed

import androidx.databinding.BaseObservable
import noice.app.modules.coins.model.Wallet

class GiftSheetState(
    initItems: ArrayList<GiftItemViewState> = arrayListOf(),
    selectedItem: GiftItemViewState? = null,
    selectedIndex: Int? = 0,
    defaultItem: GiftItemViewState? = null,
    loading: Boolean = true,
    buttonActionLoading: Boolean = false,
    sendGiftQuantity: String? = "1",
    totalApiMetaCount: Int? = null,
    wallet: Wallet? = null,
    walletCoins: String? = null,
    sendingGiftTriplet: Triple<GiftItemViewState, String, String>? = null,
) : BaseObservable() {

    // Each property notifies its binding id when it is set.
    var items: ArrayList<GiftItemViewState> by bindableDelegate(BR.items, initItems)

    var selectedItem: GiftItemViewState? by bindableDelegate(BR.selectedItem, selectedItem)

    /**
     * Defaults to 0 while selectedItem defaults to null, and nothing here keeps the two in step.
     */
    var selectedIndex: Int? by bindableDelegate(BR.selectedIndex, selectedIndex)

    var defaultItem: GiftItemViewState? by bindableDelegate(BR.defaultItem, defaultItem)

    var loading: Boolean by bindableDelegate(BR.loading, loading)

    var buttonActionLoading: Boolean by bindableDelegate(BR.buttonActionLoading, buttonActionLoading)

    /**
     * Kept as a String defaulting to "1", so callers must parse it before doing arithmetic.
     */
    var sendGiftQuantity: String? by bindableDelegate(BR.sendGiftQuantity, sendGiftQuantity)

    var totalApiMetaCount: Int? by bindableDelegate(BR.totalApiMetaCount, totalApiMetaCount)

    var wallet: Wallet? by bindableDelegate(BR.wallet, wallet)

    var walletCoins: String? by bindableDelegate(BR.walletCoins, walletCoins)

    var sendingGiftTriplet: Triple<GiftItemViewState, String, String>? by bindableDelegate(
        BR.sendingGiftTriplet,
        sendingGiftTriplet
    )
}
