package noice.app.model.appconfig

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** A remote-config experiment assignment: the variant's name and its payload. */
data class FirebaseVariant(
    @SerializedName("variant") val variant: String? = null,
    @SerializedName("payload") val payload: JsonElement? = null
)
