// Stand-in for the app's backend: the endpoints of the login screens (see BackendServer).
package noice.backend

object LoginRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
