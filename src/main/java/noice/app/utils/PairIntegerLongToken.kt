/*
 * Gson type token that captures a nullable Pair<Int, Long> for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import kotlin.Pair

class PairIntegerLongToken : TypeToken<Pair<Int, Long>?>() {}
