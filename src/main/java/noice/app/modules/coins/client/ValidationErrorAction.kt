/*
 * Holds a purchase, its transaction status, an optional validation error and a callback. Calling
 * the object later as a no-argument function repeats validateTransaction on the lifecycle with
 * exactly those arguments.
 */
package noice.app.modules.coins.client

import noice.app.enums.TransactionStatus
import noice.app.modules.coins.client.BillingClientLifecycle.Callback
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest

/**
 * Action invoked to retry validation after an error occurs.
 */
internal class ValidationErrorAction(
    private val lifecycle: BillingClientLifecycle,
    private val purchase: CoinPurchase,
    private val status: TransactionStatus,
    private val error: CoinValidationRequest.Error?,
    private val callback: Callback
) : () -> Unit {
    override fun invoke() {
        lifecycle.validateTransaction(purchase, status, error, callback)
    }
}
