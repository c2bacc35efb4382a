// Stand-in for the app's backend: the list of route sets stubs/backend serves.
package noice.backend

/** A group of endpoints of one area. */
interface RouteSet {
    fun register(server: BackendServer)
}

/** Every area's routes; add yours (stubs/backend/<Area>Routes.kt) to this list. */
object BackendRoutes {
    val all: List<RouteSet> = listOf(
        CoreRoutes,
        HomeRoutes,
        PlayerRoutes,
        CatalogRoutes,
        CollectionRoutes,
        LoginRoutes,
        CoinsRoutes,
        LiveRoutes,
        EngagementRoutes,
        DownloadRoutes
    )
}
