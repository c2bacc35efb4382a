/*
 * Gson type token that captures a nullable Pair<String, Int> for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import kotlin.Pair

class PairStringIntegerToken : TypeToken<Pair<String, Int>?>() {}
