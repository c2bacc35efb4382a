/*
 * Sends the complete list of chosen genre ids under genreIds.
 */
package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

data class GenreUpdateRequest(
    @SerializedName("genreIds") val genreIds: List<String>
)
