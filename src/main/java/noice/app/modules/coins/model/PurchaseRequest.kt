package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName

/**
 * Body of POST transaction/purchase: spends coins on one content (entityType "content") or on a
 * subscription package (packageId set).
 */
data class PurchaseRequest(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("entityType") val entityType: String?,
    @SerializedName("entitySubType") val entitySubType: String?,
    @SerializedName("packageId") val packageId: String? = null,
)
