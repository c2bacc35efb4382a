package unnamed

import com.google.gson.annotations.SerializedName

/** A stored preference value with the time it was saved. */
data class StoredPrefValue(
    @SerializedName("value") val value: String? = null,
    @SerializedName("savedAt") val savedAt: Long = 0L
)
