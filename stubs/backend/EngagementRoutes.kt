// Stand-in for the app's backend: the endpoints of the engagement screens (see BackendServer).
package noice.backend

object EngagementRoutes : RouteSet {
    override fun register(server: BackendServer) {
    }
}
