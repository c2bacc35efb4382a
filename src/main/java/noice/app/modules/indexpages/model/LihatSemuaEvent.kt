package noice.app.modules.indexpages.model

/** Opens the "see all" page of one segment. */
data class LihatSemuaEvent(
    val id: String?,
    val screenName: String?,
    val type: String?,
    val title: String?,
    val previousScreen: String? = null
)
