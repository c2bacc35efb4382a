// Stand-in for the app's backend: the endpoints of the login screens (see BackendServer): phone OTP
// request and verify, login, profile completion, genres and the user preference. The codes it
// sends are kept in the "otpRequests" collection and printed to the log, as an SMS gateway would
// deliver them.
package noice.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

object LoginRoutes : RouteSet {
    private const val OTP_TTL_SECONDS = 300
    private const val MAX_WRONG_CODES = 5
    private val random = SecureRandom()

    override fun register(server: BackendServer) {

        // Sends a one-time code to the phone number: a new request id for each code.
        server.route("POST", "/user-api/v2/auth/otp") { req ->
            val phone = str(req.body, "phoneNumber")?.takeIf { it.length >= 6 && it.all(Char::isDigit) }
                ?: return@route server.error(400, "Invalid phone number")
            val country = str(req.body, "countryCode")?.takeIf { it.isNotBlank() }
                ?: return@route server.error(400, "countryCode is required")
            val code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000))
            val request = JsonObject().apply {
                addProperty("requestId", UUID.randomUUID().toString())
                addProperty("phoneNumber", phone)
                addProperty("countryCode", country)
                addProperty("otp", code)
                addProperty("expiresAt", System.currentTimeMillis() + OTP_TTL_SECONDS * 1000L)
                addProperty("wrongCodes", 0)
            }
            server.state.collection("otpRequests").add(request)
            println("[backend] OTP for $country $phone: $code")
            server.ok(JsonObject().apply {
                add("requestId", request.get("requestId"))
                addProperty("expiresIn", OTP_TTL_SECONDS)
            })
        }

        // Checks the code of a request; a right code gives a one-use token for user/login.
        server.route("POST", "/user-api/v2/auth/verify") { req ->
            val requests = server.state.collection("otpRequests")
            val request = synchronized(requests) { requests.firstOrNull { str(it, "requestId") == str(req.body, "requestId") } }
            if (request == null || request.get("expiresAt").asLong < System.currentTimeMillis() ||
                str(request, "phoneNumber") != str(req.body, "phoneNumber") ||
                str(request, "countryCode") != str(req.body, "countryCode")
            ) {
                return@route server.error(400, "OTP has expired, please request a new one")
            }
            if (str(request, "otp") != str(req.body, "otp")) {
                val wrong = request.get("wrongCodes").asInt + 1
                request.addProperty("wrongCodes", wrong)
                if (wrong >= MAX_WRONG_CODES) requests.remove(request)
                return@route server.error(400, "Wrong OTP code")
            }
            requests.remove(request)
            val token = server.tokens.newRefreshToken()
            server.state.collection("phoneVerifications").add(JsonObject().apply {
                addProperty("token", token)
                add("phoneNumber", request.get("phoneNumber"))
                add("countryCode", request.get("countryCode"))
            })
            server.ok(JsonObject().apply { addProperty("token", token) })
        }

        // Login with a provider token. Only phone tokens issued by verify can be checked here
        // (Google's and Facebook's services are absent). A new phone number registers a user.
        server.route("POST", "/user-api/user/login") { req ->
            val type = str(req.body, "type")
            if (type != "phone") return@route server.error(401, "Cannot verify $type token")
            val verifications = server.state.collection("phoneVerifications")
            val verification = synchronized(verifications) { verifications.firstOrNull { str(it, "token") == str(req.body, "token") } }
                ?.also { verifications.remove(it) }
                ?: return@route server.error(401, "Invalid login token")
            val phone = str(verification, "phoneNumber")
            val country = str(verification, "countryCode")
            val users = server.state.users
            var userId = users.values.firstOrNull { str(it, "phoneNumber") == phone && str(it, "countryCode") == country }
                ?.let { str(it, "id") }
            val isNew = userId == null
            if (userId == null) {
                userId = UUID.randomUUID().toString()
                users[userId] = JsonObject().apply {
                    addProperty("id", userId)
                    addProperty("type", "user")
                    addProperty("phoneNumber", phone)
                    addProperty("countryCode", country)
                    addProperty("isOnboardingComplete", false)
                }
            }
            str(req.body, "appsFlyerId")?.let { users[userId]?.addProperty("appsFlyerId", it) }
            server.ok(CoreRoutes.loginResponse(server, userId, "user", isNew).apply { addProperty("isRegistered", isNew) })
        }

        // Profile completion: display name, date of birth (yyyy-MM-dd) and the onboarding flag.
        server.route("PUT", "/user-api/user") { req ->
            server.authorized(req) { claims ->
                val user = server.state.users[claims.get("id").asString] ?: return@authorized server.error(404, "User not found")
                if (str(user, "type") == "guest") return@authorized server.error(403, "Guests have no profile")
                val name = req.body.get("displayName")
                if (name != null && (name.isJsonNull || name.asString.isBlank())) return@authorized server.error(400, "displayName is required")
                val dob = str(req.body, "dob")
                if (dob != null && !isPastDate(dob)) return@authorized server.error(400, "Invalid date of birth")
                name?.let { user.addProperty("displayName", it.asString.trim()) }
                dob?.let { user.addProperty("dob", it) }
                req.body.get("isOnboardingComplete")?.takeIf { !it.isJsonNull }?.let { user.addProperty("isOnboardingComplete", it.asBoolean) }
                server.ok(true)
            }
        }

        // Genres; selected=1 gives only the caller's chosen ones.
        server.route("GET", "/catalog-api/genre") { req ->
            server.authorized(req) { claims ->
                val chosen = chosenGenres(server, claims.get("id").asString)
                val genres = server.state.collection("genres").map { it.deepCopy().apply { addProperty("isSelected", str(it, "id") in chosen) } }
                server.ok(if (req.query["selected"] == "1") genres.filter { str(it, "id") in chosen } else genres)
            }
        }

        server.route("POST", "/catalog-api/genre") { req ->
            server.authorized(req) { claims ->
                val ids = (req.body.get("genreIds") as? JsonArray)?.map { it.asString }
                    ?: return@authorized server.error(400, "genreIds is required")
                val known = server.state.collection("genres").mapNotNull { str(it, "id") }.toSet()
                if (ids.any { it !in known }) return@authorized server.error(400, "Unknown genre")
                val user = server.state.users[claims.get("id").asString] ?: return@authorized server.error(404, "User not found")
                user.add("genreIds", JsonArray().apply { ids.distinct().forEach { add(it) } })
                server.ok(true)
            }
        }

        // The user's chosen entities of one type (onboarding saves the genres: entityType "genre").
        server.route("PUT", "/catalog-api/user-preference") { req ->
            server.authorized(req) { claims ->
                val type = str(req.body, "entityType") ?: return@authorized server.error(400, "entityType is required")
                val ids = (req.body.get("entityIds") as? JsonArray)?.map { it.asString }
                    ?: return@authorized server.error(400, "entityIds is required")
                val user = server.state.users[claims.get("id").asString] ?: return@authorized server.error(404, "User not found")
                user.add("${type}Ids", JsonArray().apply { ids.distinct().forEach { add(it) } })
                server.ok(true)
            }
        }
    }

    private fun chosenGenres(server: BackendServer, userId: String): Set<String> =
        (server.state.users[userId]?.get("genreIds") as? JsonArray)?.map { it.asString }?.toSet() ?: emptySet()

    private fun isPastDate(value: String): Boolean = try {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { isLenient = false }
        format.parse(value)!!.time < System.currentTimeMillis()
    } catch (e: ParseException) {
        false
    }

    private fun str(o: JsonObject, key: String): String? = o.get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
