// Stand-in for the app's backend: the endpoints of the live screens (see BackendServer).
package noice.backend

object LiveRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
