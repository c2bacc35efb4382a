// Stand-in for the app's backend: the endpoints of the collection, search, profile-settings and
// notification screens (see BackendServer).
package noice.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * State: the catalog area's `catalogs`, `episodes`, `userActions` (follow/like) and `playlists`;
 * `userHistory` (id, userId, term, entityId, entityType, createdAt: term "content" = played
 * episodes, "selectedSearchTerm" = opened search results), `userNotifications` (id, userId, title,
 * body, isRead, createdAt), `notificationTypes` and `notificationPreferences` (userId, disabledTypes).
 */
object CollectionRoutes : RouteSet {
    private const val SEARCH_TERM = "selectedSearchTerm"

    override fun register(server: BackendServer) {

        // The caller's collection: playlists, followed catalogs of one type, or liked episodes.
        server.route("GET", "/community-api/v1/user-actions/collection") { req ->
            server.authorized(req) { claims ->
                val state = server.state
                val userId = claims.get("id").asString
                val subType = req.query["entitySubType"]
                val items: List<JsonObject> = when (req.query["entityType"]) {
                    "playlist" -> synchronized(state.collection("playlists")) {
                        state.collection("playlists").filter { str(it, "userId") == userId }
                    }.sortedByDescending { str(it, "createdAt") }.map { p ->
                        CatalogRoutes.playlistView(state, p).apply { if (!has("user")) add("user", state.users[userId]?.deepCopy()) }
                    }
                    "catalog" -> actedOn(state, userId, "follow").mapNotNull { find(state.collection("catalogs"), it) }
                        .filter { subType == null || str(it, "type") == subType }
                    else -> actedOn(state, userId, req.query["action"] ?: "like").mapNotNull { episode(state, it) }
                }
                server.ok(page(items, req))
            }
        }

        // Continue listening: the caller's played episodes, last played first, each once.
        server.route("GET", "/playback-api/v1/content-playback/recent") { req ->
            server.authorized(req) { claims ->
                val played = history(server.state, claims.get("id").asString, "content")
                    .mapNotNull { str(it, "entityId") }.distinct().mapNotNull { episode(server.state, it) }
                server.ok(page(played, req))
            }
        }

        // History of one kind; "selectedSearchTerm" is the recent searches, as search results.
        server.route("GET", "/user-history-api/v1/history/{term}") { req ->
            server.authorized(req) { claims ->
                val state = server.state
                val term = req.pathParams.getValue("term")
                val entries = history(state, claims.get("id").asString, term)
                val items = if (term == SEARCH_TERM) {
                    entries.mapNotNull { h -> result(state, str(h, "entityId"), str(h, "entityType"))?.apply { addProperty("historyId", str(h, "id")) } }
                } else {
                    entries.mapNotNull { str(it, "entityId") }.distinct().mapNotNull { episode(state, it) }
                }
                server.ok(page(items, req))
            }
        }

        // A search result the user opened: it goes to the top of the recent searches.
        server.route("POST", "/user-history-api/v1/history/$SEARCH_TERM") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val id = str(req.body, "id") ?: return@authorized server.error(400, "id is required")
                val type = str(req.body, "type") ?: return@authorized server.error(400, "type is required")
                result(server.state, id, type) ?: return@authorized server.error(404, "Not found")
                val all = server.state.collection("userHistory")
                synchronized(all) {
                    all.removeIf { str(it, "userId") == userId && str(it, "term") == SEARCH_TERM && str(it, "entityId") == id }
                    all.add(JsonObject().apply {
                        addProperty("id", UUID.randomUUID().toString())
                        addProperty("userId", userId)
                        addProperty("term", SEARCH_TERM)
                        addProperty("entityId", id)
                        addProperty("entityType", type)
                        addProperty("createdAt", now())
                    })
                }
                server.ok(true)
            }
        }

        server.route("DELETE", "/user-history-api/v1/history/{term}") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val term = req.pathParams.getValue("term")
                val all = server.state.collection("userHistory")
                val removed = synchronized(all) { all.removeIf { str(it, "userId") == userId && str(it, "term") == term } }
                server.ok(removed)
            }
        }

        server.route("DELETE", "/user-history-api/v1/history/{term}/{id}") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val all = server.state.collection("userHistory")
                val removed = synchronized(all) {
                    all.removeIf {
                        str(it, "userId") == userId && str(it, "term") == req.pathParams["term"] && str(it, "id") == req.pathParams["id"]
                    }
                }
                if (removed) server.ok(true) else server.error(404, "Not found")
            }
        }

        // Catalogs, episodes and users whose title (or name) holds the query, any case.
        server.route("GET", "/search-api/search") { req ->
            val state = server.state
            val query = req.query["query"]?.trim().orEmpty().lowercase(Locale.ROOT)
            if (query.isEmpty()) return@route server.error(400, "query is required")
            fun matches(o: JsonObject, vararg keys: String) = keys.any { str(o, it)?.lowercase(Locale.ROOT)?.contains(query) == true }
            val type = req.query["type"]?.takeIf { it.isNotEmpty() && it != "all" }
            val hits = ArrayList<JsonObject>()
            if (type == null || type == "catalog") synchronized(state.collection("catalogs")) {
                state.collection("catalogs").filter { matches(it, "title") }.mapNotNullTo(hits) { result(state, str(it, "id"), "catalog") }
            }
            if (type == null || type == "content") synchronized(state.collection("episodes")) {
                state.collection("episodes").filter { matches(it, "title") }.mapNotNullTo(hits) { result(state, str(it, "id"), "content") }
            }
            if (type == null || type == "user") {
                state.users.values.filter { str(it, "type") != "guest" && matches(it, "displayName", "userName") }
                    .mapNotNullTo(hits) { result(state, str(it, "id"), "user") }
            }
            server.ok(page(hits, req))
        }

        server.route("GET", "/notification-api/v1/user-notification/me") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val mine = synchronized(server.state.collection("userNotifications")) {
                    server.state.collection("userNotifications").filter { str(it, "userId") == userId }
                }.sortedByDescending { str(it, "createdAt") }
                val offset = req.query["offset"]?.toIntOrNull() ?: 0
                val limit = req.query["limit"]?.toIntOrNull() ?: mine.size
                server.ok(mine.drop(offset).take(limit))
            }
        }

        // Marks the given notifications (all of the caller's when ids is null) read or unread.
        server.route("PUT", "/notification-api/v1/user-notification/me") { req ->
            server.authorized(req) { claims ->
                val targets = notificationsOf(server, claims, req.body)
                val read = req.body.get("isRead")?.takeIf { !it.isJsonNull }?.asBoolean ?: true
                targets.forEach { it.addProperty("isRead", read) }
                server.ok(targets.size)
            }
        }

        server.route("DELETE", "/notification-api/v1/user-notification/me") { req ->
            server.authorized(req) { claims ->
                val targets = notificationsOf(server, claims, req.body)
                val all = server.state.collection("userNotifications")
                synchronized(all) { all.removeAll { t -> targets.any { it === t } } }
                server.ok(targets.size)
            }
        }

        server.route("GET", "/notification-api/v1/notification-type") { req ->
            server.authorized(req) { server.ok(server.state.collection("notificationTypes")) }
        }

        server.route("GET", "/notification-api/v1/notification-preference/me") { req ->
            server.authorized(req) { claims -> server.ok(preference(server, claims.get("id").asString)) }
        }

        server.route("PUT", "/notification-api/v1/notification-preference/me") { req ->
            server.authorized(req) { claims ->
                val disabled = req.body.get("disabledTypes") as? JsonArray ?: return@authorized server.error(400, "disabledTypes is required")
                val known = server.state.collection("notificationTypes").mapNotNull { str(it, "id") }.toSet()
                if (disabled.any { it.isJsonNull || it.asString !in known }) return@authorized server.error(400, "Unknown notification type")
                val pref = preference(server, claims.get("id").asString)
                pref.add("disabledTypes", disabled.deepCopy())
                server.ok(pref)
            }
        }

        // Deletes the caller's account with everything the stand-in keeps for it.
        server.route("DELETE", "/user-api/user") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val state = server.state
                state.users.remove(userId)
                state.refreshTokens.entries.removeIf { it.value == userId }
                state.devices.entries.removeIf { it.value == userId }
                listOf("userActions", "playlists", "userHistory", "userNotifications", "notificationPreferences").forEach { name ->
                    val list = state.collection(name)
                    synchronized(list) { list.removeIf { str(it, "userId") == userId } }
                }
                server.ok(true)
            }
        }
    }

    private fun str(o: JsonObject, key: String): String? = o.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun find(list: List<JsonObject>, id: String?): JsonObject? =
        synchronized(list) { list.firstOrNull { id != null && str(it, "id") == id } }

    /** Ids of the entities the user has the action on (a positive value), latest first. */
    private fun actedOn(state: BackendState, userId: String, action: String): List<String> {
        val actions = state.collection("userActions")
        return synchronized(actions) {
            actions.filter {
                str(it, "userId") == userId && str(it, "action").equals(action, true) &&
                    (it.get("actionValue")?.takeIf { v -> v.isJsonPrimitive }?.asDouble ?: 1.0) > 0
            }.sortedByDescending { str(it, "createdAt") }.mapNotNull { str(it, "entityId") }
        }
    }

    private fun history(state: BackendState, userId: String, term: String): List<JsonObject> {
        val all = state.collection("userHistory")
        return synchronized(all) { all.filter { str(it, "userId") == userId && str(it, "term") == term } }
            .sortedByDescending { str(it, "createdAt") }
    }

    /** An episode with its catalog's title and type. */
    private fun episode(state: BackendState, id: String): JsonObject? {
        val episode = find(state.collection("episodes"), id)?.deepCopy() ?: return null
        find(state.collection("catalogs"), str(episode, "catalogId"))?.let { catalog ->
            if (!episode.has("catalogTitle")) episode.addProperty("catalogTitle", str(catalog, "title"))
            if (!episode.has("catalogType")) episode.addProperty("catalogType", str(catalog, "type"))
            if (!episode.has("catalog")) episode.add("catalog", catalog.deepCopy())
        }
        return episode
    }

    /** One search result (the app's SearchResult): id, type and the entity under its type's name. */
    private fun result(state: BackendState, id: String?, type: String?): JsonObject? {
        val entity: JsonElement = when (type) {
            "catalog" -> find(state.collection("catalogs"), id)?.deepCopy()
            "content" -> id?.let { episode(state, it) }
            "user" -> id?.let { state.users[it] }?.deepCopy()
            else -> null
        } ?: return null
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("type", type)
            add(type, entity)
        }
    }

    /** `page` (from 1) and `limit` from the query; all items without them. */
    private fun page(items: List<JsonObject>, req: BackendRequest): JsonArray {
        val limit = req.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: items.size.coerceAtLeast(1)
        val page = (req.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return JsonArray().apply { items.drop((page - 1) * limit).take(limit).forEach { add(it) } }
    }

    private fun notificationsOf(server: BackendServer, claims: JsonObject, body: JsonObject): List<JsonObject> {
        val userId = claims.get("id").asString
        val ids = (body.get("ids") as? JsonArray)?.mapNotNull { if (it.isJsonNull) null else it.asString }?.toSet()
        val all = server.state.collection("userNotifications")
        return synchronized(all) { all.filter { str(it, "userId") == userId && (ids == null || str(it, "id") in ids) } }
    }

    private fun preference(server: BackendServer, userId: String): JsonObject {
        val all = server.state.collection("notificationPreferences")
        return synchronized(all) {
            all.firstOrNull { str(it, "userId") == userId } ?: JsonObject().apply {
                addProperty("userId", userId)
                add("disabledTypes", JsonArray())
                all.add(this)
            }
        }
    }

    private fun now(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}
