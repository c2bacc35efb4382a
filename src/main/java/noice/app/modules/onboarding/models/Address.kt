/*
 * An id, name and type, with parentId naming another entry by its id.
 */
package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("parentId") val parentId: String? = null
)
