// Stand-in for the app's backend: the endpoints of the catalog screens (see BackendServer).
package noice.backend

object CatalogRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
