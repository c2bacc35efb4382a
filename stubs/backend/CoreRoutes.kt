// Stand-in for the app's backend: the start's endpoints (guest token, token refresh, logout,
// user details, API config) and the CDN files.
package noice.backend

import com.google.gson.JsonObject
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID

object CoreRoutes : RouteSet {
    override fun register(server: BackendServer) {

        // Guest token: one guest account per device (deviceId, else uniqueId).
        server.route("POST", "/user-api/v2/auth/token") { req ->
            val device = req.body.get("deviceId")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }
                ?: req.body.get("uniqueId")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }
                ?: return@route server.error(400, "deviceId is required")
            var isNew = false
            val userId = server.state.devices.computeIfAbsent(device) {
                isNew = true
                val id = UUID.randomUUID().toString()
                server.state.users[id] = JsonObject().apply {
                    addProperty("id", id)
                    addProperty("displayName", "Guest")
                    addProperty("type", "guest")
                    req.body.get("deviceName")?.takeIf { !it.isJsonNull }?.let { add("deviceName", it) }
                }
                id
            }
            server.ok(loginResponse(server, userId, "guest", isNew))
        }

        // New access token for a refresh token handed out earlier.
        server.route("POST", "/user-api/user/refreshToken") { req ->
            val refresh = req.body.get("refreshToken")?.takeIf { !it.isJsonNull }?.asString
            val userId = refresh?.let { server.state.refreshTokens.remove(it) }
                ?: return@route server.error(401, "Session expired", 601)
            val type = server.state.users[userId]?.get("type")?.asString ?: "user"
            server.ok(loginResponse(server, userId, type, false))
        }

        server.route("POST", "/user-api/user/logout") { req ->
            server.authorized(req) { claims ->
                val id = claims.get("id").asString
                server.state.refreshTokens.entries.removeIf { it.value == id }
                server.ok(true)
            }
        }

        // The caller's own profile.
        server.route("GET", "/user-api/user") { req ->
            server.authorized(req) { claims -> server.ok(server.state.users[claims.get("id").asString]) }
        }

        server.route("GET", "/user-api/user/{id}") { req ->
            server.authorized(req) {
                val user = server.state.users[req.pathParams.getValue("id")] ?: return@authorized server.error(404, "User not found")
                server.ok(user)
            }
        }

        // Public key and IV the app encrypts purchase payloads with; made once per server.
        val keys = CoinsRoutes.serverKeys(server)
        server.route("GET", "/config-api/api-config") { req ->
            server.authorized(req) {
                server.ok(JsonObject().apply {
                    addProperty("publicKey", keys.publicKey)
                    addProperty("iv", keys.ivText)
                })
            }
        }

        // CDN files.
        server.route("GET", "/cdn/remote-configs/noice-configs.prod.android.json") {
            server.raw(server.state.document("appCdnConfig") ?: JsonObject())
        }
        server.route("GET", "/cdn/prod/bitmovin-analytics.json") {
            server.raw(server.state.document("bitmovinAnalytics") ?: JsonObject())
        }
        server.route("GET", "/cdn/prod/countries.json") {
            server.raw(server.state.document("countries") ?: com.google.gson.JsonArray())
        }
    }

    /** The app's LoginResponse: access token (JWT with the user id), refresh token, user. */
    fun loginResponse(server: BackendServer, userId: String, type: String, isNewUser: Boolean): JsonObject {
        val refresh = server.tokens.newRefreshToken()
        server.state.refreshTokens[refresh] = userId
        return JsonObject().apply {
            addProperty("token", server.tokens.issue(userId, type))
            addProperty("refreshToken", refresh)
            add("user", server.state.users[userId]?.deepCopy())
            add("data", JsonObject().apply { addProperty("isNewUser", isNewUser) })
        }
    }
}
