// Stand-in for the app's backend: the endpoints of the engagement screens (see BackendServer):
// the Play Integrity challenge and the integrity report of a device.
package noice.backend

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.Base64

object EngagementRoutes : RouteSet {
    private val random = SecureRandom()

    override fun register(server: BackendServer) {
        val state = server.state

        // A fresh nonce for the caller (web-safe Base64 of 24 random bytes), kept until it is used.
        server.route("GET", "/user-api/device/generate-challenge") { req ->
            server.authorized(req) { claims ->
                val nonce = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(ByteArray(24).also { random.nextBytes(it) })
                server.state.collection("integrityChallenges").add(JsonObject().apply {
                    addProperty("userId", claims.get("id").asString)
                    addProperty("nonce", nonce)
                    addProperty("issuedAt", System.currentTimeMillis())
                })
                server.ok(JsonObject().apply { addProperty("nonce", nonce) })
            }
        }

        // The device's report: unsupported devices send isSupported false and no token; a supported
        // one sends the token of an open challenge, which is used up. The state is stored per user.
        server.route("POST", "/user-api/device/verify-integrity") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val supported = req.body.get("isSupported")?.takeIf { !it.isJsonNull }?.asBoolean
                    ?: return@authorized server.error(400, "isSupported is required")
                val token = req.body.get("integrityToken")?.takeIf { !it.isJsonNull }?.asString
                val integrityState = when {
                    !supported -> "unsupported"
                    token.isNullOrEmpty() -> return@authorized server.error(400, "integrityToken is required")
                    else -> {
                        val challenges = state.collection("integrityChallenges")
                        val open = synchronized(challenges) { challenges.firstOrNull { it.get("userId").asString == userId } }
                            ?: return@authorized server.error(400, "No open challenge")
                        challenges.remove(open)
                        "unevaluated"
                    }
                }
                val reports = state.collection("deviceIntegrity")
                synchronized(reports) {
                    reports.removeIf { it.get("userId").asString == userId }
                    reports.add(JsonObject().apply {
                        addProperty("userId", userId)
                        addProperty("isSupported", supported)
                        addProperty("state", integrityState)
                    })
                }
                server.ok(JsonObject().apply { addProperty("state", integrityState) })
            }
        }
    }
}
