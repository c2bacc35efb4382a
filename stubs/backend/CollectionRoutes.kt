// Stand-in for the app's backend: the endpoints of the collection screens (see BackendServer).
package noice.backend

object CollectionRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
