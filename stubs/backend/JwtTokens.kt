// Stand-in for the app's backend: JWT-shaped tokens (HS256) issued by stubs/backend.
package noice.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Issues and checks tokens "header.payload.signature" (base64url JSON, HMAC-SHA256). */
class JwtTokens {
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val encoder = Base64.getUrlEncoder().withoutPadding()
    private val decoder = Base64.getUrlDecoder()

    /** A token for [userId] of [type] ("guest" or "user"), valid for [ttlSeconds]. */
    fun issue(userId: String, type: String, ttlSeconds: Long = 3600): String {
        val now = System.currentTimeMillis() / 1000
        val header = JsonObject().apply { addProperty("alg", "HS256"); addProperty("typ", "JWT") }
        val payload = JsonObject().apply {
            addProperty("id", userId)
            addProperty("type", type)
            addProperty("iat", now)
            addProperty("exp", now + ttlSeconds)
        }
        val head = encoder.encodeToString(header.toString().toByteArray())
        val body = encoder.encodeToString(payload.toString().toByteArray())
        return "$head.$body.${sign("$head.$body")}"
    }

    /** The claims of a valid, unexpired token, or null. */
    fun verify(token: String): JsonObject? {
        val parts = token.split(".")
        if (parts.size != 3) return null
        val expected = sign("${parts[0]}.${parts[1]}")
        if (!MessageDigest.isEqual(expected.toByteArray(), parts[2].toByteArray())) return null
        val claims = try {
            JsonParser.parseString(String(decoder.decode(parts[1]))).asJsonObject
        } catch (e: Exception) {
            return null
        }
        val exp = claims.get("exp")?.asLong ?: return null
        return if (exp >= System.currentTimeMillis() / 1000) claims else null
    }

    fun newRefreshToken(): String = ByteArray(24).also { SecureRandom().nextBytes(it) }.let { encoder.encodeToString(it) }

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        return encoder.encodeToString(mac.doFinal(data.toByteArray()))
    }
}
