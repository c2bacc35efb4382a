/*
 * Wraps each Play Billing purchase in a CoinPurchase, keeping the list order.
 */
package unnamed

import com.android.billingclient.api.Purchase
import noice.app.modules.coins.model.CoinPurchase

object PurchaseMapper {
    fun toCoinPurchases(purchases: List<Purchase>): List<CoinPurchase> = purchases.map { CoinPurchase(it) }
}
