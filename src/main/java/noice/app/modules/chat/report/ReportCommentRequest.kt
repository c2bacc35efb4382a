package noice.app.modules.chat.report

/** Body of POST v1/report: what is reported and why. */
class ReportCommentRequest(
    val entityId: String?,
    val entityType: String?,
    val reason: String?,
    val description: String? = null
)
