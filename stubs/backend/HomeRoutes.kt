// Stand-in for the app's backend: the endpoints of the home screens (see BackendServer).
package noice.backend

object HomeRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
