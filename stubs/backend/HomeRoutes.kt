// Stand-in for the app's backend: the endpoints of the home screens (see BackendServer): home
// banners, home segments (paged, per page and experiment), segment lists, page names and filters.
package noice.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object HomeRoutes : RouteSet {
    override fun register(server: BackendServer) {

        // Banners of one target (home, podcast, ...).
        server.route("GET", "/segment-api/banner/name/{target}") { req ->
            val target = req.pathParams.getValue("target")
            server.ok(server.state.collection("homeBanners").filter { it.str("target") == target })
        }

        // One page of the segments of a page: offset is the page number (from 1), limit the page
        // size; segments tied to an experiment come only to the variant the request names; a page
        // listed in homeOutages answers 503; a page filter's value (other than "all") keeps the
        // segments of that genre.
        server.route("GET", "/segment-api/segment") { req ->
            val page = req.query["page"] ?: return@route server.error(400, "page is required")
            server.state.collection("homeOutages").firstOrNull { it.str("page") == page }?.let {
                return@route server.error(503, it.str("message") ?: "Service unavailable")
            }
            if (page == "livestream") return@route LiveRoutes.liveSegments(server)
            val offset = req.query["offset"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val limit = req.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: 10
            val variants = experiments(req.query["experiment"])
            val all = segments(server).filter { it.str("target") == page }.filter { segment ->
                val experiment = segment.getAsJsonObject("experiment") ?: return@filter true
                variants[experiment.str("name")] == experiment.str("variant")
            }.filter { segment -> req.query["filter"].let { it == null || it == "all" || segment.str("genreId") == it } }
            val slice = all.drop((offset - 1) * limit).take(limit)
            paged(server, slice, all.size)
        }

        // Segments of a named list (topranking, trendingepisode, genre, a theme page) or the
        // segment with that id; other query parameters must match the segment's own fields.
        server.route("GET", "/segment-api/segment/list") { req ->
            val filter = req.query["filter"] ?: return@route server.error(400, "filter is required")
            val conditions = req.query.filterKeys { it != "filter" && it != "page" && it != "limit" }
            val list = segments(server).filter { segment ->
                (segment.str("id") == filter || segment.getAsJsonArray("lists")?.any { it.asString == filter } == true) &&
                    conditions.all { (key, value) -> segment.str(key) == value }
            }
            paged(server, list, list.size)
        }

        // Every item of one segment ("lihat semua"), paged by page (from 1) and limit.
        server.route("GET", "/segment-api/segment/{id}") { req ->
            val segment = segments(server).firstOrNull { it.str("id") == req.pathParams["id"] }
                ?: return@route server.error(404, "Segment not found")
            val page = req.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val limit = req.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: 10
            val content = segment.getAsJsonArray("content") ?: JsonArray()
            val copy = segment.deepCopy()
            copy.add("content", JsonArray().apply { content.drop((page - 1) * limit).take(limit).forEach { add(it) } })
            paged(server, listOf(copy), content.size())
        }

        // A themed page's name by its slug (or id).
        server.route("GET", "/segment-api/page/name/{pageValue}") { req ->
            val value = req.pathParams.getValue("pageValue")
            val page = server.state.collection("homePages").firstOrNull { it.str("slug") == value || it.str("id") == value }
                ?: return@route server.error(404, "Page not found")
            server.ok(page)
        }

        // The filter chips of a page.
        server.route("GET", "/segment-api/page-filter") { req ->
            val page = req.query["page"] ?: return@route server.error(400, "page is required")
            server.ok(server.state.collection("pageFilters").filter { it.str("page") == page })
        }
    }

    private fun segments(server: BackendServer): List<JsonObject> =
        server.state.collection("homeSegments").toList().sortedBy { it.get("order")?.asInt ?: Int.MAX_VALUE }

    /** experimentName -> variant from the request's JSON list; an unreadable list names none. */
    private fun experiments(json: String?): Map<String?, String?> = try {
        JsonParser.parseString(json ?: "[]").asJsonArray.associate { e ->
            val o = e.asJsonObject
            o.str("experimentName") to o.str("variant")
        }
    } catch (e: Exception) {
        emptyMap()
    }

    private fun paged(server: BackendServer, list: List<JsonObject>, total: Int): BackendResponse =
        server.raw(JsonObject().apply {
            add("data", server.gson.toJsonTree(list))
            add("meta", JsonObject().apply { addProperty("totalCount", total) })
        })

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
