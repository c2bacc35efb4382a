/*
 * Gson type token that captures a nullable Set<CoinPurchase> for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.coins.model.CoinPurchase

class CoinPurchaseSetToken : TypeToken<Set<CoinPurchase>?>() {}
