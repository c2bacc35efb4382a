// Stand-in for the app's backend: the endpoints of the player screens (see BackendServer).
package noice.backend

object PlayerRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
