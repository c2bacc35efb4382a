package noice.app.modules.media.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key repeats its property name, so renaming a property does not change its key.
 */
data class QueueObject(
    @SerializedName("entitySubType")
    val entitySubType: String,
    @SerializedName("nextFromTitle")
    val nextFromTitle: String,
    @SerializedName("pageSource")
    val pageSource: String,
    @SerializedName("current")
    val current: QueueItem,
    @SerializedName("manualList")
    val manualList: List<QueueItem>,
    @SerializedName("autoList")
    val autoList: List<QueueItem>,
    @SerializedName("entityType")
    val entityType: String? = null
)
