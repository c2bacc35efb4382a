package noice.app.modules.coins.client

import com.android.billingclient.api.ConsumeResult
import noice.app.modules.coins.model.CoinPurchase

/**
 * Coroutine variant for single product consumption.
 */
suspend fun BillingClientLifecycle.consumeProductCoroutine(purchase: CoinPurchase): Result<ConsumeResult> =
    consumeProductAsync(purchase)
