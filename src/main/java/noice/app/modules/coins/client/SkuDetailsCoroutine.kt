package noice.app.modules.coins.client

import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.querySkuDetails

/**
 * Coroutine variant for SKU details query.
 */
suspend fun BillingClientLifecycle.skuDetailsCoroutine(params: SkuDetailsParams): SkuDetailsResult =
    billingClient.querySkuDetails(params)
