// Stand-in for the app's backend: the in-memory state behind stubs/backend (see BackendServer).
package noice.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The backend's data: users by id, devices (install id -> guest user id), and the documents the
 * seed file gives (CDN config, countries, ...). Areas keep further collections in [collections].
 */
class BackendState private constructor(val seed: JsonObject) {
    val users = ConcurrentHashMap<String, JsonObject>()
    val devices = ConcurrentHashMap<String, String>()
    val refreshTokens = ConcurrentHashMap<String, String>()
    val collections = ConcurrentHashMap<String, MutableList<JsonObject>>()

    init {
        seed.getAsJsonArray("users")?.forEach { u ->
            val user = u.asJsonObject.deepCopy()
            users[user.get("id").asString] = user
        }
    }

    /** A top-level document of the seed (a deep copy), or null. */
    fun document(name: String): JsonElement? = seed.get(name)?.deepCopy()

    fun collection(name: String): MutableList<JsonObject> =
        collections.getOrPut(name) {
            java.util.Collections.synchronizedList(
                (seed.get(name) as? JsonArray)?.map { it.asJsonObject.deepCopy() }?.toMutableList() ?: mutableListOf()
            )
        }

    companion object {
        fun load(file: File, gson: Gson): BackendState {
            val json = if (file.exists()) JsonParser.parseString(file.readText()).asJsonObject else JsonObject()
            return BackendState(json)
        }
    }
}
