/*
 * A country entry whose JSON dial_code becomes countryCode, the value phone login sends.
 */
package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("name") val name: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("dial_code") val countryCode: String? = null
)
