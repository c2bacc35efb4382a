package noice.app.modules.coins.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import unnamed.ApiResponse
import unnamed.BaseViewModel
import unnamed.CoinsRepository
import unnamed.ComponentFactory

/**
 * State of the unlock sheet (the content, its price, the user's balance) and the server-side
 * purchase of one content with coins.
 */
class PurchaseEntityViewModel(private val repository: CoinsRepository) : BaseViewModel() {

    /** For hosts whose view model factory only makes no-argument view models. */
    constructor() : this(ComponentFactory.get(CoinsRepository::class.java))

    var content by mutableStateOf<Content?>(null)
        private set
    var balanceText by mutableStateOf("-")
        private set
    var hasEnoughCoins by mutableStateOf(false)
        private set

    fun prepare(content: Content?) {
        this.content = content
    }

    fun updateBalance(balance: String, hasEnough: Boolean) {
        balanceText = balance
        hasEnoughCoins = hasEnough
    }

    fun purchase(request: PurchaseRequest): LiveData<Resource<ApiResponse<PurchaseResponse>>?> =
        repository.purchase(request)
}
