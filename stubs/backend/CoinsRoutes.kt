// Stand-in for the app's backend: the endpoints of the coins screens (see BackendServer).
package noice.backend

object CoinsRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
