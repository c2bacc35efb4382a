// Stand-in for the app's backend: the endpoints of the catalog screens (see BackendServer):
// catalog details with their episodes, live radios, one content (episode or paid item), user actions
// (follow, like...), shares, playlists and ads.
package noice.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * State: `catalogs` and `episodes` (seeded), `userActions` (userId, entityId, entityType,
 * entitySubType, action, actionValue, createdAt), `shares`, `playlists`, `playlistContents`
 * (playlistId, contentId, addedAt) and `ads` (adsEntityType, adsEntityValue, showAds, config);
 * an episode's progress is read from the player area's `playbackEvents`.
 */
object CatalogRoutes : RouteSet {
    override fun register(server: BackendServer) {

        server.route("GET", "/catalog-api/catalog/{catalogId}") { req ->
            val state = server.state
            val userId = server.caller(req)?.get("id")?.asString
            val catalog = find(state.collection("catalogs"), req.pathParams.getValue("catalogId"))
                ?: return@route server.error(404, "Catalog not found")
            val id = catalog.get("id").asString
            var episodes = episodesOf(state, id)
            if (req.query["sort"].equals("DESC", true)) episodes = episodes.reversed()
            val limit = req.query["limit"]?.toIntOrNull() ?: episodes.size
            val offset = req.query["offset"]?.toIntOrNull()
                ?: ((req.query["page"]?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * limit
            val page = episodes.drop(offset).take(limit)
            server.ok(catalog.deepCopy().apply {
                add("contents", JsonArray().apply { page.forEach { add(withMeta(state, it, userId)) } })
                add("meta", community(state, id, userId).apply { addProperty("contentCount", episodes.size) })
            })
        }

        // Live radios: every radio catalog, as a radio playing its stream (`data`).
        server.route("GET", "/catalog-api/catalog/radio/live") { _ ->
            val radios = synchronized(server.state.collection("catalogs")) { server.state.collection("catalogs").filter { str(it, "type") == "radio" } }
            server.ok(JsonArray().apply { radios.forEach { add(it.deepCopy().apply { add("catalogId", get("id")); add("url", get("data")) }) } })
        }

        // One content: an episode with its meta, or a paid content as the caller sees it (hasPurchased).
        server.route("GET", "/catalog-api/content/{contentId}") { req ->
            val id = req.pathParams.getValue("contentId")
            val userId = server.caller(req)?.get("id")?.asString
            find(server.state.collection("episodes"), id)?.let { return@route server.ok(withMeta(server.state, it, userId)) }
            val paid = find(server.state.collection("paidContents"), id) ?: return@route server.error(404, "Content not found")
            server.ok(if (userId == null) paid else CoinsRoutes.contentFor(server, userId, paid))
        }

        // A user action (follow, like, dislike, ...): one per user, entity and action, the last value wins.
        server.route("POST", "/community-api/v1/user-action") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val action = str(req.body, "action") ?: return@authorized server.error(400, "action is required")
                val entityId = str(req.body, "entityId") ?: return@authorized server.error(400, "entityId is required")
                val actions = server.state.collection("userActions")
                synchronized(actions) {
                    actions.removeIf { str(it, "userId") == userId && str(it, "entityId") == entityId && str(it, "action").equals(action, true) }
                    actions.add(JsonObject().apply {
                        addProperty("userId", userId)
                        addProperty("entityId", entityId)
                        addProperty("entityType", str(req.body, "entityType"))
                        addProperty("entitySubType", str(req.body, "entitySubType"))
                        addProperty("action", action)
                        addProperty("actionValue", req.body.get("actionValue")?.takeIf { !it.isJsonNull }?.asDouble ?: 1.0)
                        addProperty("createdAt", now())
                    })
                }
                server.ok(community(server.state, entityId, userId))
            }
        }

        // What the app shares (entity) and where to (channel: the app the user picked).
        server.route("POST", "/community-api/v1/user-action/share") { req ->
            server.authorized(req) { claims ->
                val entityId = str(req.body, "entityId") ?: return@authorized server.error(400, "entityId is required")
                val share = JsonObject().apply {
                    addProperty("id", UUID.randomUUID().toString())
                    addProperty("userId", claims.get("id").asString)
                    addProperty("entityId", entityId)
                    addProperty("entityType", str(req.body, "entityType"))
                    addProperty("entitySubType", str(req.body, "entitySubType"))
                    addProperty("socialMediaType", str(req.body, "channel"))
                    addProperty("endTime", str(req.body, "endTime"))
                    addProperty("createdAt", now())
                }
                server.state.collection("shares").add(share)
                server.ok(share)
            }
        }

        server.route("POST", "/playlist-api/playlist") { req ->
            server.authorized(req) { claims ->
                val fields = multipartFields(req)
                val title = fields["title"]?.trim().orEmpty()
                if (title.isEmpty()) return@authorized server.error(400, "title is required")
                val playlist = JsonObject().apply {
                    addProperty("id", UUID.randomUUID().toString())
                    addProperty("userId", claims.get("id").asString)
                    addProperty("title", title)
                    addProperty("description", fields["description"])
                    addProperty("isPublic", fields["isPublic"]?.toBoolean() ?: true)
                    addProperty("createdAt", now())
                }
                server.state.collection("playlists").add(playlist)
                server.ok(playlistView(server.state, playlist))
            }
        }

        server.route("PUT", "/playlist-api/playlist/{id}") { req ->
            server.authorized(req) { claims ->
                val playlist = find(server.state.collection("playlists"), req.pathParams.getValue("id"))
                    ?: return@authorized server.error(404, "Playlist not found")
                if (str(playlist, "userId") != claims.get("id").asString) return@authorized server.error(403, "Not your playlist")
                val fields = multipartFields(req)
                fields["title"]?.trim()?.takeIf { it.isNotEmpty() }?.let { playlist.addProperty("title", it) }
                fields["description"]?.let { playlist.addProperty("description", it) }
                fields["isPublic"]?.let { playlist.addProperty("isPublic", it.toBoolean()) }
                server.ok(playlistView(server.state, playlist))
            }
        }

        server.route("GET", "/playlist-api/playlist/me") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val limit = req.query["limit"]?.toIntOrNull() ?: 20
                val page = (req.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
                val mine = server.state.collection("playlists").filter { str(it, "userId") == userId }
                    .sortedByDescending { str(it, "createdAt") }
                server.ok(JsonArray().apply { mine.drop((page - 1) * limit).take(limit).forEach { add(playlistView(server.state, it)) } })
            }
        }

        server.route("GET", "/playlist-api/playlist/{id}") { req ->
            val playlist = find(server.state.collection("playlists"), req.pathParams.getValue("id"))
                ?: return@route server.error(404, "Playlist not found")
            server.ok(playlistView(server.state, playlist))
        }

        // page is the number of items to skip (the app sends skip as "page").
        server.route("GET", "/playlist-api/playlist/{playlistId}/content") { req ->
            val id = req.pathParams.getValue("playlistId")
            find(server.state.collection("playlists"), id) ?: return@route server.error(404, "Playlist not found")
            val skip = req.query["page"]?.toIntOrNull() ?: 0
            val limit = req.query["limit"]?.toIntOrNull() ?: 20
            val userId = server.caller(req)?.get("id")?.asString
            server.ok(JsonArray().apply {
                playlistEpisodes(server.state, id).drop(skip).take(limit).forEach { add(withMeta(server.state, it, userId)) }
            })
        }

        // Adds (isActive true) or removes (isActive false) one episode; adding it twice answers 605.
        server.route("POST", "/playlist-api/playlist/{id}/content") { req ->
            server.authorized(req) { claims ->
                val state = server.state
                val id = req.pathParams.getValue("id")
                val playlist = find(state.collection("playlists"), id) ?: return@authorized server.error(404, "Playlist not found")
                if (str(playlist, "userId") != claims.get("id").asString) return@authorized server.error(403, "Not your playlist")
                val contentId = str(req.body, "contentId") ?: return@authorized server.error(400, "contentId is required")
                find(state.collection("episodes"), contentId) ?: return@authorized server.error(404, "Content not found")
                val active = req.body.get("isActive")?.takeIf { !it.isJsonNull }?.asBoolean ?: true
                val entries = state.collection("playlistContents")
                synchronized(entries) {
                    val present = entries.any { str(it, "playlistId") == id && str(it, "contentId") == contentId }
                    if (active) {
                        if (present) return@authorized server.error(605, "Content already in playlist")
                        entries.add(JsonObject().apply {
                            addProperty("playlistId", id); addProperty("contentId", contentId); addProperty("addedAt", now())
                        })
                    } else {
                        entries.removeIf { str(it, "playlistId") == id && str(it, "contentId") == contentId }
                    }
                }
                val ids = playlistEpisodes(state, id).map { it.get("id").asString }
                server.ok(JsonObject().apply {
                    addProperty("playlistId", id)
                    add("contentIds", JsonArray().apply { ids.forEach { add(it) } })
                    addProperty("totalContent", ids.size)
                })
            }
        }

        server.route("GET", "/ads-api/v1/ads/adsEntityType/{type}/adsEntityValue/{value}") { req ->
            val ad = server.state.collection("ads").firstOrNull {
                str(it, "adsEntityType") == req.pathParams["type"] && str(it, "adsEntityValue") == req.pathParams["value"]
            }
            server.ok(JsonObject().apply {
                addProperty("showAds", ad?.get("showAds")?.asBoolean ?: false)
                ad?.get("config")?.let { add("config", it.deepCopy()) }
            })
        }
    }

    private fun str(o: JsonObject, key: String): String? = o.get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun find(list: List<JsonObject>, id: String): JsonObject? = synchronized(list) { list.firstOrNull { str(it, "id") == id } }

    private fun episodesOf(state: BackendState, catalogId: String): List<JsonObject> =
        synchronized(state.collection("episodes")) {
            state.collection("episodes").filter { str(it, "catalogId") == catalogId }.sortedBy { str(it, "publishedAt") }
        }

    private fun playlistEpisodes(state: BackendState, playlistId: String): List<JsonObject> {
        val entries = state.collection("playlistContents")
        val ids = synchronized(entries) { entries.filter { str(it, "playlistId") == playlistId }.mapNotNull { str(it, "contentId") } }
        return ids.mapNotNull { find(state.collection("episodes"), it) }
    }

    /** An episode with its catalog's title, the caller's actions on it and the caller's progress in it. */
    private fun withMeta(state: BackendState, episode: JsonObject, userId: String?): JsonObject =
        episode.deepCopy().apply {
            val catalog = str(episode, "catalogId")?.let { find(state.collection("catalogs"), it) }
            if (catalog != null && !has("catalogTitle")) addProperty("catalogTitle", str(catalog, "title"))
            add("meta", community(state, episode.get("id").asString, userId).apply {
                addProperty("timeElapsed", progress(state, episode.get("id").asString, userId))
            })
        }

    /** Where the caller's last listening event of the episode left it (seconds); 0 before any. */
    private fun progress(state: BackendState, episodeId: String, userId: String?): Int {
        val events = state.collection("playbackEvents")
        val last = synchronized(events) {
            events.lastOrNull { str(it, "userId") == userId && it.getAsJsonObject("payload")?.let { p -> str(p, "entityId") } == episodeId }
        }
        return last?.getAsJsonObject("payload")?.get("timeElapsed")?.asInt ?: 0
    }

    internal fun playlistView(state: BackendState, playlist: JsonObject): JsonObject = playlist.deepCopy().apply {
        add("meta", JsonObject().apply { addProperty("contentCount", playlistEpisodes(state, str(playlist, "id")!!).size) })
    }

    /** Counts of everyone's actions on the entity (on top of the seed's counts), and the caller's own. */
    private fun community(state: BackendState, entityId: String, userId: String?): JsonObject {
        val actions = state.collection("userActions")
        val onEntity = synchronized(actions) { actions.filter { str(it, "entityId") == entityId } }
        val base = find(state.collection("catalogs"), entityId)?.getAsJsonObject("meta")?.getAsJsonObject("aggregations")
        fun count(key: String, action: String): Int = (base?.get(key)?.asInt ?: 0) +
            onEntity.count { str(it, "action").equals(action, true) && (it.get("actionValue")?.asDouble ?: 0.0) > 0 }
        return JsonObject().apply {
            addProperty("entityId", entityId)
            add("aggregations", JsonObject().apply {
                addProperty("followers", count("followers", "follow"))
                addProperty("likes", count("likes", "like"))
                addProperty("dislikes", count("dislikes", "dislike"))
            })
            add("userActions", JsonArray().apply {
                onEntity.filter { userId != null && str(it, "userId") == userId }.forEach { a ->
                    add(JsonObject().apply {
                        listOf("action", "actionValue", "entityId", "entityType", "entitySubType", "userId", "createdAt").forEach { k -> a.get(k)?.let { v -> add(k, v) } }
                    })
                }
            })
        }
    }

    /** The text fields of a multipart/form-data body. */
    private fun multipartFields(req: BackendRequest): Map<String, String> {
        val boundary = req.headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
            ?: return emptyMap()
        return req.rawBody.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, headerEnd))?.groupValues?.get(1) ?: return@mapNotNull null
            if (part.substring(0, headerEnd).contains("filename=")) return@mapNotNull null
            name to part.substring(headerEnd + 4).removeSuffix("\r\n")
        }.toMap()
    }

    private fun now(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}
