package noice.app.model

import com.google.gson.JsonElement

/** The variant of an experiment this user is in, with its payload. */
data class Variant(val variantName: String, val payload: JsonElement? = null) {
    val value: String get() = variantName

    fun matchesValue(name: String): Boolean = variantName == name
}
