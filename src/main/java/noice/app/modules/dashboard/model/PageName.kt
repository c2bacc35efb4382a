package noice.app.modules.dashboard.model

/** Title and metadata of a themed page, looked up by its slug. */
data class PageName(
    val id: String? = null,
    val slug: String? = null,
    val title: String? = null,
    val description: String? = null
)
