package noice.app.modules.dashboard.model

/** A banner at the top of the home feed; a tap follows its route or link. */
data class HomeBanner(
    val id: String? = null,
    val title: String? = null,
    val image: String? = null,
    val link: String? = null,
    val route: Route? = null
)
