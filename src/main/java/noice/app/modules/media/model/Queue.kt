package noice.app.modules.media.model

import com.google.gson.annotations.SerializedName

/**
 * Each field's serialized key, given by SerializedName, repeats the property name.
 */
data class Queue(
    @SerializedName("userId")
    private val userId: String,
    @SerializedName("queueObject")
    val queueObject: QueueObject
)
