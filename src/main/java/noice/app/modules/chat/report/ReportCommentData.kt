package noice.app.modules.chat.report

import com.google.gson.annotations.SerializedName

/** The report the server stored for a POST v1/report. */
data class ReportCommentData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("entityId") val entityId: String? = null,
    @SerializedName("entityType") val entityType: String? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("status") val status: String? = null
)
