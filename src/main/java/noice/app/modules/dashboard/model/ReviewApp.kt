package noice.app.modules.dashboard.model

/** Whether the app review prompt is due, and whether the user already reviewed. */
data class ReviewApp(
    val showReview: Boolean? = null,
    val reviewed: Boolean? = null
)
